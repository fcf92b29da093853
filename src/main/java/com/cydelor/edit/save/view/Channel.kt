package com.cydelor.edit.save.view

/**
 * ic is a drawable resource id. An id equal to save_channel_large_icon switches to Glide loading.
 */
data class Channel(
    val id: Int, // also applied as the icon view's id
    val ic: Int,
    val title: String,
)
