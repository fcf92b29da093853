/*
 * Describes a clip's time window by start and end time, plus a native id and a sync flag, with
 * value equality over all four fields. Parcel writes go start, end, id, then the flag as an int.
 * CREATOR must read in that same order or the fields shift.
 */
package com.lanrovo.videobase.param

import android.os.Parcel
import android.os.Parcelable

class ClipParam(
    val startTime: Long = 0L,
    val endTime: Long = 0L,
    val nativeId: Int = -1,
    private val syncClipSuitEffect: Boolean = false
) : IEditParam {

    /**
     * This is a plain difference with no ordering check: start 1000 and end 4000 give 3000, and
     * the defaults give 0.
     */
    fun getDuration() = endTime - startTime

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ClipParam) {
            return false
        }
        if (startTime != other.startTime) {
            return false
        }
        if (endTime != other.endTime) {
            return false
        }
        if (nativeId != other.nativeId) {
            return false
        }
        return syncClipSuitEffect == other.syncClipSuitEffect
    }

    override fun hashCode(): Int {
        var result = startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + nativeId
        // The Boolean is mapped to 1 or 0 here, the same encoding writeToParcel uses.
        result = 31 * result + if (syncClipSuitEffect) 1 else 0
        return result
    }

    override fun toString(): String {
        return "ClipParam(startTime=$startTime, endTime=$endTime, nativeId=$nativeId, syncClipSuitEffect=$syncClipSuitEffect)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(startTime)
        parcel.writeLong(endTime)
        parcel.writeInt(nativeId)
        parcel.writeInt(if (syncClipSuitEffect) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClipParam> = ClipParamCreator()
    }

    private class ClipParamCreator : Parcelable.Creator<ClipParam> {
        override fun createFromParcel(parcel: Parcel): ClipParam {
            // The flag comes back true for any nonzero int, so only 0 reads as false.
            return ClipParam(parcel.readLong(), parcel.readLong(), parcel.readInt(), parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<ClipParam?> {
            return arrayOfNulls(size)
        }
    }
}
