/*
 * Carries a start value, a list of ResourceGroup records and a haveData flag through a Parcel, and
 * CREATOR reads them in the same order that writeToParcel writes them.
 */
package com.calnonex.component.base.component.res

import android.os.Parcel
import android.os.Parcelable

data class D(val start: Int, val groupList: MutableList<ResourceGroup>, val haveData: Boolean) : Parcelable {
    companion object CREATOR : Parcelable.Creator<D> {
        override fun createFromParcel(parcel: Parcel): D {
            val start=parcel.readInt()
            val groupSize=parcel.readInt()
            val list= mutableListOf<ResourceGroup>()
            for (index in 0 until groupSize){
                list.add(ResourceGroup.createFromParcel(parcel))
            }
            // The flag travels as an int, 1 for true and 0 for false, and any non-zero value reads
            // back as true.
            val haveData=parcel.readInt()!=0
            return D(start, list, haveData)
        }

        override fun newArray(size: Int): Array<D?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeInt(start)
            // The group count goes before the groups so that reading stops after exactly that many
            // ResourceGroup records.
            writeInt(groupList.size)
            groupList.forEach {
                it.writeToParcel(this,flags)
            }
            writeInt(if(haveData) 1 else 0)
        }
    }

}
