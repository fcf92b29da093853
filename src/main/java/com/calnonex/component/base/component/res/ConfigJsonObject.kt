/*
 * Holds a list of Quote entries, which Gson fills from the JSON key "text", and moves it across a
 * Parcel as a count followed by each quote in list order.
 */
package com.calnonex.component.base.component.res

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ConfigJsonObject(@SerializedName("text") var quoteList:MutableList<Quote>
                            = mutableListOf()) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ConfigJsonObject> {
        override fun createFromParcel(parcel: Parcel): ConfigJsonObject {
            // writeToParcel writes the count first, and it sets how many Quote records to read, so
            // a count of zero gives an empty list.
            val listSize=parcel.readInt()
            val quoteLists= mutableListOf<Quote>()
            for (i in 0 until listSize){
                quoteLists.add(Quote.createFromParcel(parcel))
            }
            return ConfigJsonObject(quoteLists)
        }

        override fun newArray(size: Int): Array<ConfigJsonObject?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
       return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            // The size must come before the quotes so that CREATOR knows where the list ends in
            // the Parcel.
            writeInt(quoteList.size)
            quoteList.forEach {
                it.writeToParcel(this,flags)
            }
        }
    }

}
