/*
 * Identifies an applied effect by native id, tool id and priority. Equality and hashing cover all
 * three, and Parcel transfer writes and reads them in that same order.
 */
package com.lanrovo.videobase.param

import android.os.Parcel
import android.os.Parcelable

class EffectParam(
    val nativeId: Int = -1,
    private val toolId: Int = 0,
    private val priority: Int = 0
) : IEditParam {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is EffectParam) {
            return false
        }

        if (nativeId != other.nativeId) {
            return false
        }
        if (toolId != other.toolId) {
            return false
        }
        return priority == other.priority
    }

    override fun hashCode(): Int {
        // The hash starts from nativeId and multiplies by 31 before each add, so id 1, tool 2 and
        // priority 3 give (1*31+2)*31+3 = 1026. Equal objects therefore share a hash.
        var result = nativeId
        result = 31 * result + toolId
        result = 31 * result + priority
        return result
    }

    override fun toString(): String {
        return "EffectParam(nativeId=$nativeId, toolId=$toolId, priority=$priority)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(nativeId)
        parcel.writeInt(toolId)
        parcel.writeInt(priority)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EffectParam> = EffectParamCreator()
    }

    private class EffectParamCreator : Parcelable.Creator<EffectParam> {
        override fun createFromParcel(parcel: Parcel): EffectParam {
            // The three readInt calls map by position to nativeId, toolId and priority, the order
            // writeToParcel uses.
            return EffectParam(parcel.readInt(), parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<EffectParam?> {
            return arrayOfNulls(size)
        }
    }
}
