package com.cydelor.moblie.universal_track.trackchannel.config

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * @Description  firebase配置
 */
class FireBaseTrackConfig() : ITrackConfig, Parcelable {
  /**
   * Application ID for your Firebase App
   */
  var appId: String? = null

  /**
   * API key for your Firebase App
   */
  var apiKey: String? = null

  /**
   * Project ID for the Firebase App
   */
  var projectId: String? = null

  /**
   * Sender ID for Firebase Cloud Messaging
   */
  var senderId: String? = null

  /**
   * Default bucket to be used by Firebase Storage
   */
  var storageBucket: String? = null

  /**
   * Has a private setter, so outside this class it is filled only by the Parcel constructor.
   */
  var extras: Bundle? = null
    private set

  /**
   * Field order must match writeToParcel exactly: five strings, then the bundle. Any reordering
   * corrupts every later field.
   */
  constructor(parcel: Parcel) : this() {
    appId = parcel.readString()
    apiKey = parcel.readString()
    projectId = parcel.readString()
    senderId = parcel.readString()
    storageBucket = parcel.readString()
    // Values in extras are unparcelled with the Bundle class loader.
    extras = parcel.readBundle(Bundle::class.java.classLoader)
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(appId)
    parcel.writeString(apiKey)
    parcel.writeString(projectId)
    parcel.writeString(senderId)
    parcel.writeString(storageBucket)
    parcel.writeBundle(extras)
  }

  companion object CREATOR : Parcelable.Creator<FireBaseTrackConfig> {
    override fun createFromParcel(parcel: Parcel): FireBaseTrackConfig {
      return FireBaseTrackConfig(parcel)
    }

    override fun newArray(size: Int): Array<FireBaseTrackConfig?> {
      return arrayOfNulls(size)
    }
  }

}
