/*
 * Pairs an index with a nullable typeface string behind ITypeface and parcels them as an Int
 * followed by a String, which CREATOR reads back in that order.
 */
package com.calnonex.component.staticedit.bean

import android.os.Parcel
import android.os.Parcelable
import com.calnonex.component.base.component.static_edit.icellview.ITypeface

data class Typeface(
    override var index: Int,
    override var typeface: String?
    ) : ITypeface {
        override fun copy(): Typeface {
            return Typeface(index, typeface)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(index)
            parcel.writeString(typeface)
        }

        /**
         * createFromParcel must keep the Int-then-String order of writeToParcel; a null typeface
         * comes back as null.
         */
        companion object CREATOR: Parcelable.Creator<Typeface>{
        override fun createFromParcel(parcel: Parcel): Typeface {
            return Typeface(
                parcel.readInt(),
                parcel.readString()
            )

        }

        override fun newArray(size: Int): Array<Typeface?> {
            return arrayOfNulls(size)
        }
    }
}
