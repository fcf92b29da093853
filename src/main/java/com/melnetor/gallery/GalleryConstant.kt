/*
 * Shared adapter type keys, request codes and a preference key used by the gallery.
 */
package com.melnetor.gallery

object GalleryConstant {
    const val ADAPTER_TYPE_RECENT = "recent"
    const val ADAPTER_TYPE_CONTENT = "content"

    const val REQUEST_GALLERY = 0x101
    const val REQUEST_CAMERA = 0x102
    const val REQUEST_CODE_EDITOR = 0x65

    const val KEY_SHOW_AD = "gallery_key_show_ad"
}
