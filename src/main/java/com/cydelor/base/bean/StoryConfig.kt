/*
 * Groups the paths, ids, video ratio and per-layer visibility settings of one story item, all
 * defaulted so a no-argument instance can be built, and makes it Parcelable and usable as a
 * ListItem.
 */
package com.cydelor.base.bean

import android.os.Parcelable

import com.cydelor.base.interfaces.ListItem

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize builds parcel code only from constructor properties, so extra comes back null after a
 * parcel round trip.
 */
@Parcelize
data class StoryConfig(var rootPath: String = "",
                       var materialId: String = "0",
                       var category: Int = 98,
                       var videoRatio: Float = 1.0f,
                       var jsonPath: String = "",
                       var thumbPath: String = "",
                       var floatSelectId: HashMap<String, String> = hashMapOf(),
                       var textLayerVisible: ArrayList<Boolean> = arrayListOf(),
                       var normalLayerVisible: HashMap<String, Boolean> = hashMapOf(),
                       var stickerLayerVisible: ArrayList<Boolean> = arrayListOf(),
                       var editParamPath: String = "",
                       var editActionPath: String = "",
                       var mVideoElement: ArrayList<StaticElement> = arrayListOf(),
                       ): Parcelable, ListItem {

    // Not part of the parcel
    var extra: MvClt? = null

}
