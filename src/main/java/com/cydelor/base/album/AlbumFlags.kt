package com.cydelor.base.album

/**
 * Switches of the album screens. [faceTabSwitch] picks the gallery layout with the face (portrait)
 * tab; the gallery saves it with its state and restores it on recreation.
 */
object AlbumFlags {
    @JvmStatic
    var faceTabSwitch: Boolean = false
}
