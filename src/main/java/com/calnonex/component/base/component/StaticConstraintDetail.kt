/*
 * Holds a constant and a percentage, which default to 0 and 1, and parcels them as two floats.
 */
package com.calnonex.component.base.component

import android.os.Parcel
import android.os.Parcelable
import com.calnonex.component.base.component.static_edit.IStaticConstraintDetail

data class StaticConstraintDetail(
    override var constant: Float = 0f,
    override var percentage: Float = 1f
) : IStaticConstraintDetail, Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(constant)
        dest.writeFloat(percentage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StaticConstraintDetail> {
        override fun createFromParcel(parcel: Parcel): StaticConstraintDetail {
            // Kotlin evaluates arguments left to right, so the first float read becomes constant
            // and the second becomes percentage. This matches the order writeToParcel uses.
            return StaticConstraintDetail(parcel.readFloat(), parcel.readFloat())
        }

        override fun newArray(size: Int): Array<StaticConstraintDetail?> {
            return arrayOfNulls(size)
        }
    }
}
