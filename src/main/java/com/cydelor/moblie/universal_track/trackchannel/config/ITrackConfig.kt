/*
 * Common Parcelable type for per-channel configs, so each one can be passed in a Parcel.
 */
package com.cydelor.moblie.universal_track.trackchannel.config

import android.os.Parcelable

interface ITrackConfig : Parcelable
