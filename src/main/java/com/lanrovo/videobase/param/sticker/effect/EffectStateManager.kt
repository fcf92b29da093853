/*
 * Parcels an effect state as its ordinal, one int, and rebuilds it by its position in entries.
 */
package com.lanrovo.videobase.param.sticker.effect

import android.os.Parcel
import android.os.Parcelable

/**
 * The state an editor effect is in, as EffectStateParam carries it (written as its ordinal).
 */
enum class EffectStateManager : Parcelable {
    IDLE,
    ADDED,
    SELECTED,
    EDITING,
    DELETED;

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(ordinal)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EffectStateManager> = object : Parcelable.Creator<EffectStateManager> {
            // Example: EDITING is written as 3 and read back as entries[3], so adding a constant
            // above it would shift every later value.
            override fun createFromParcel(parcel: Parcel): EffectStateManager = entries[parcel.readInt()]

            override fun newArray(size: Int): Array<EffectStateManager?> = arrayOfNulls(size)
        }
    }
}
