/*
 * Holds attribution fields as eight nullable strings so they can be passed between processes or
 * components as a Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. The two lists must
 * always change together.
 */
package com.cydelor.moblie.universal_track.bean

import android.os.Parcel
import android.os.Parcelable

class AdjustAttributionBean() : Parcelable {

    var trackerToken: String? = null
    var trackerName: String? = null
    var network: String? = null
    var campaign: String? = null
    var adgroup: String? = null
    var creative: String? = null
    var clickLabel: String? = null
    var adid: String? = null

    /**
     * Reads strings by position, so a field added or moved here without the same change in
     * writeToParcel puts every later value into the wrong property. A null string written out
     * comes back as null.
     */
    constructor(parcel: Parcel) : this() {
        trackerToken = parcel.readString()
        trackerName = parcel.readString()
        network = parcel.readString()
        campaign = parcel.readString()
        adgroup = parcel.readString()
        creative = parcel.readString()
        clickLabel = parcel.readString()
        adid = parcel.readString()
    }


    override fun describeContents(): Int {
        return 0
    }

    /**
     * Null fields print as the text null, so an empty bean gives
     * "trackerToken:null,trackerName:null,..." through to adid.
     */
    override fun toString(): String {
        return "trackerToken:" + trackerToken +
                ",trackerName:" + trackerName +
                ",network:" + network +
                ",campaign:" + campaign +
                ",adgroup:" + adgroup +
                ",creative:" + creative +
                ",clickLabel:" + clickLabel +
                ",adid:" + adid
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(trackerToken)
        parcel.writeString(trackerName)
        parcel.writeString(network)
        parcel.writeString(campaign)
        parcel.writeString(adgroup)
        parcel.writeString(creative)
        parcel.writeString(clickLabel)
        parcel.writeString(adid)
    }

    /**
     * Named CREATOR so that Android finds it as the static CREATOR field when it rebuilds
     * instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<AdjustAttributionBean> {
        override fun createFromParcel(parcel: Parcel): AdjustAttributionBean {
            return AdjustAttributionBean(parcel)
        }

        /**
         * The slots start as null for the caller to fill.
         */
        override fun newArray(size: Int): Array<AdjustAttributionBean?> {
            return arrayOfNulls(size)
        }
    }
}
