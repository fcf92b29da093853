/*
 * Holds four optional edge constraints and moves them through a Parcel. writeToParcel writes left,
 * right, top, bottom in that order. createFromParcel reads them back in the same order into the
 * constructor's positional parameters. The two orders must stay matched, or edges come back
 * swapped.
 */
package com.calnonex.component.base.component

import android.os.Parcel
import android.os.Parcelable
import com.calnonex.component.base.component.static_edit.IStaticConstraint
import com.calnonex.component.base.component.static_edit.IStaticConstraintDetail

class StaticConstraint(
    override var left: IStaticConstraintDetail? = null,
    override var right: IStaticConstraintDetail? = null,
    override var top: IStaticConstraintDetail? = null,
    override var bottom: IStaticConstraintDetail? = null
) : IStaticConstraint, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeParcelable accepts null, so an unset edge is written as null and read back as null.
        parcel.writeParcelable(left, flags)
        parcel.writeParcelable(right, flags)
        parcel.writeParcelable(top, flags)
        parcel.writeParcelable(bottom, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "StaticConstraint(left=$left, right=$right, top=$top, bottom=$bottom)"
    }

    companion object CREATOR : Parcelable.Creator<StaticConstraint> {
        override fun createFromParcel(parcel: Parcel): StaticConstraint {
            return StaticConstraint(
                parcel.readParcelable(StaticConstraint::class.java.classLoader),
                parcel.readParcelable(StaticConstraint::class.java.classLoader),
                parcel.readParcelable(StaticConstraint::class.java.classLoader),
                parcel.readParcelable(StaticConstraint::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<StaticConstraint?> {
            return arrayOfNulls(size)
        }
    }
}
