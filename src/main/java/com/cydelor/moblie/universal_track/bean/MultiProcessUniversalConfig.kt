/*
 * Holds the app id, app name, debug flag and a Bundle of per-channel init settings used for
 * initialization across processes, and passes them as a Parcelable.
 */
package com.cydelor.moblie.universal_track.bean

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * @desc 跨进程初始化时的配置
 */
class MultiProcessUniversalConfig() : Parcelable {

    var appId: String? = null
    var appName: String? = null
    var isDebug = false
    var channelInitConfig: Bundle? = null

    constructor(parcel: Parcel) : this() {
        appId = parcel.readString()
        appName = parcel.readString()
        channelInitConfig = parcel.readBundle(Bundle::class.java.classLoader)
        // The flag is stored as one byte, so any non-zero byte reads as true. It is read last
        // because writeToParcel writes it after the Bundle.
        isDebug = parcel.readByte() != 0.toByte()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appId)
        parcel.writeString(appName)
        parcel.writeBundle(channelInitConfig)
        // Writes 1 for true and 0 for false. The write order differs from the order the properties
        // are declared in, so keep it matched to the constructor, not to the property list.
        parcel.writeByte(if (isDebug) 1 else 0.toByte())
    }

    companion object CREATOR : Parcelable.Creator<MultiProcessUniversalConfig> {
        override fun createFromParcel(parcel: Parcel): MultiProcessUniversalConfig {
            return MultiProcessUniversalConfig(parcel)
        }

        override fun newArray(size: Int): Array<MultiProcessUniversalConfig?> {
            return arrayOfNulls(size)
        }
    }
}
