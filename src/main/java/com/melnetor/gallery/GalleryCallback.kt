/*
 * Holds one process-wide, nullable Callback that any caller may set or read.
 */
package com.melnetor.gallery

import com.melnetor.gallery.callback.Callback

object GalleryCallback {
    var callback:Callback?=null
}
