/*
 * Holds the Adjust SDK token and makes it Parcelable, so it can be written to a Parcel and rebuilt
 * from one.
 */
package com.cydelor.moblie.universal_track.trackchannel.config

import android.os.Parcel
import android.os.Parcelable

class AdjustTrackConfig() : ITrackConfig, Parcelable {
    /**
     * Adjust sdk的token
     */
    var token: String? = null

    /**
     * Reads back the single token string that writeToParcel writes. If fields are added, both
     * sides must keep the same order.
     */
    constructor(parcel: Parcel) : this() {
        token = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
    }

    companion object CREATOR : Parcelable.Creator<AdjustTrackConfig> {
        override fun createFromParcel(parcel: Parcel): AdjustTrackConfig {
            return AdjustTrackConfig(parcel)
        }

        override fun newArray(size: Int): Array<AdjustTrackConfig?> {
            return arrayOfNulls(size)
        }
    }

}
