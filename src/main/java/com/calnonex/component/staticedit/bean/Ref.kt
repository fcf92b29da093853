/*
 * Holds a reference's id, type and two optional float-array constraint sets, and can be passed in
 * a Parcel. CREATOR reads the fields in the same order writeToParcel writes them.
 */
package com.calnonex.component.staticedit.bean

import android.os.Parcel
import android.os.Parcelable
import com.calnonex.component.base.component.static_edit.icellview.IRef

data class Ref(
    override val content_constraints: FloatArray?,
    override val id: String?,
    override val ref_content_constraints: FloatArray?,
    override val type: String?
) : IRef, Parcelable {
    /**
     * The copy reuses the same FloatArray instances, so changing an element through either object
     * also shows in the other.
     */
    override fun copy(): Ref {
        return Ref(
            id = this.id,
            type = this.type,
            content_constraints = this.content_constraints,
            ref_content_constraints = this.ref_content_constraints
        )
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloatArray(content_constraints)
        parcel.writeString(id)
        parcel.writeFloatArray(ref_content_constraints)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Ref> {
        override fun createFromParcel(parcel: Parcel): Ref {
            // createFloatArray returns null where a null array was written, so null constraints
            // stay null after the round trip.
            return Ref(
                parcel.createFloatArray(),
                parcel.readString(),
                parcel.createFloatArray(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Ref?> {
            return arrayOfNulls(size)
        }
    }
}
