/*
 * Holds a filter's resource path, encryption flag, time window, strength, native id, sub-type,
 * name and resource id, and serializes them to an Android Parcel. equals is not overridden, so
 * instances compare by identity.
 */
package com.lanrovo.videobase.param

import android.os.Parcel
import android.os.Parcelable

/**
 * The defaults make the filter span from 0 to Long.MAX_VALUE, with strength 100 and empty strings
 * for path, name and resource id.
 */
open class FilterParam(
    private val path: String = "",
    private val isEncrypt: Boolean = false,
    private val startTime: Long = 0L,
    private val endTime: Long = Long.MAX_VALUE,
    private val strength: Int = 100,
    private val nativeId: Int = -1,
    private val subType: Int = 1073,
    private val name: String = "",
    private val resId: String = ""
) : IEditParam {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        // The flag is written as 1 or 0, and the reader treats any nonzero value as true.
        parcel.writeInt(if (isEncrypt) 1 else 0)
        parcel.writeLong(startTime)
        parcel.writeLong(endTime)
        parcel.writeInt(strength)
        parcel.writeInt(nativeId)
        parcel.writeInt(subType)
        parcel.writeString(name)
        parcel.writeString(resId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FilterParam> = FilterParamCreator()
    }

    private class FilterParamCreator : Parcelable.Creator<FilterParam> {
        override fun createFromParcel(parcel: Parcel): FilterParam {
            return FilterParam(
                parcel.readString() ?: "",
                parcel.readInt() != 0,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString() ?: "",
                parcel.readString() ?: ""
            )
        }

        override fun newArray(size: Int): Array<FilterParam?> {
            return arrayOfNulls(size)
        }
    }
}
