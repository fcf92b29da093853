/*
 * Carries a command name and an optional Bundle of arguments across processes as a Parcelable. The
 * string is written before the Bundle and is read back in that same order.
 */
package com.cydelor.moblie.universal_track.bean

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * @desc 跨进程指令
 */
open class CommendData() : Parcelable {

    var exeCommend: String? = null
    var commendData: Bundle? = null

    constructor(parcel: Parcel) : this() {
        exeCommend = parcel.readString()
        // The Bundle class's loader is used for reading, and a null Bundle written by
        // writeToParcel comes back as null.
        commendData = parcel.readBundle(Bundle::class.java.classLoader)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * For command "track" with {k=v} this builds "commend : track, params :  k : v,". Every entry,
     * including the last, ends with a comma, and the params part is left out when there is no
     * Bundle.
     */
    override fun toString(): String {
        val content = StringBuilder()
        content.append("commend : ").append(exeCommend).append(",")
        if (commendData!= null) {
            content.append(" params : ")
            for (key: String in commendData!!.keySet()) {
                content.append(" ").append(key).append (" : ")
                    .append(commendData!!.get(key))
                    .append ( "," )
            }
        }
        return content.toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(exeCommend)
        parcel.writeBundle(commendData)
    }

    companion object CREATOR : Parcelable.Creator<CommendData> {
        override fun createFromParcel(parcel: Parcel): CommendData {
            return CommendData(parcel)
        }

        override fun newArray(size: Int): Array<CommendData?> {
            return arrayOfNulls(size)
        }
    }
}
