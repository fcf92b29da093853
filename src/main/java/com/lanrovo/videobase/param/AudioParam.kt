/*
 * Carries an audio source path and native id and compares by both. It moves through Android
 * Parcels by writing the path, then the id, and reading them back in that order.
 */
package com.lanrovo.videobase.param

import android.os.Parcel
import android.os.Parcelable

class AudioParam(
    private val path: String? = null,
    val nativeId: Int = -1
) : IEditParam {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AudioParam) {
            return false
        }
        if (path != other.path) {
            return false
        }
        return nativeId == other.nativeId
    }

    override fun hashCode(): Int {
        // A null path contributes 0, matching equals, which treats two null paths as equal. The id
        // is then folded in with the usual 31 multiplier.
        var result = path?.hashCode() ?: 0
        result = 31 * result + nativeId
        return result
    }

    override fun toString(): String {
        return "AudioParam(path=$path, nativeId=$nativeId)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeInt(nativeId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AudioParam> = AudioParamCreator()
    }

    private class AudioParamCreator : Parcelable.Creator<AudioParam> {
        override fun createFromParcel(parcel: Parcel): AudioParam {
            // A path written as null is read back as null, which the nullable constructor
            // parameter accepts.
            return AudioParam(parcel.readString(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<AudioParam?> {
            return arrayOfNulls(size)
        }
    }
}
