/*
 * Carries a nullable list of image paths from JSON field "d", parcelled by Parcelize.
 */
package com.cydelor.base.bean

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class RoopImageData(
        @SerializedName("d")
        var imagePaths : ArrayList<String>?
): Parcelable
