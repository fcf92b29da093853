/*
 * Holds the id, text and title of one quote, which Gson fills from the matching JSON keys, and
 * writes them to a Parcel as three strings in that order.
 */
package com.calnonex.component.base.component.res

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Quote(@SerializedName("id")var id:String,
            @SerializedName("text")var text:String = "",
            @SerializedName("title")var title:String = "") : Parcelable {
    companion object CREATOR : Parcelable.Creator<Quote> {
        override fun createFromParcel(parcel: Parcel): Quote {
            // A null string read back becomes an empty string, so all three fields are non-null
            // after reading.
            return Quote(parcel.readString() ?: "",parcel.readString() ?: "",parcel.readString() ?: "")
        }

        override fun newArray(size: Int): Array<Quote?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(id)
            writeString(text)
            writeString(title)
        }
    }

}
