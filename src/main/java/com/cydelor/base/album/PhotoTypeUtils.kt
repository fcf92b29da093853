package com.cydelor.base.album

/**
 * Item types of the album grid, as PhotoInfo.getType() reports them: 1 photo, 2 video, 4 date row,
 * 8 camera cell, 32 refresh row, 64 bottom padding box. Other types come from Property.items.
 */
object PhotoTypeUtils {
    const val TYPE_PHOTO = 1
    const val TYPE_VIDEO = 2
    const val TYPE_DATE = 4
    const val TYPE_CAMERA = 8
    const val TYPE_REFRESH = 32
    const val TYPE_CONSTRAINT_BOX = 64

    private val knownTypes = setOf(TYPE_PHOTO, TYPE_VIDEO, TYPE_DATE, TYPE_CAMERA, TYPE_REFRESH, TYPE_CONSTRAINT_BOX)

    /** A still photo (not a video or a row of the grid's own). */
    @JvmStatic
    fun isPhotoType(type: Int): Boolean = type == TYPE_PHOTO

    /** Only still photos go through face detection. */
    @JvmStatic
    fun isFaceDetectable(type: Int): Boolean = type == TYPE_PHOTO

    /** Types the gallery builds its own cells for; the rest are built by Property.items. */
    @JvmStatic
    fun isKnownType(type: Int): Boolean = type in knownTypes
}
