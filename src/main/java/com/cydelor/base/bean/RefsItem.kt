package com.cydelor.base.bean

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * The JSON key names are fixed by SerializedName, so renaming these properties keeps the wire
 * format.
 */
@Parcelize
data class RefsItem(
    @SerializedName("id")
    val id: String,
    @SerializedName("type")
    val type: String
) : Parcelable
