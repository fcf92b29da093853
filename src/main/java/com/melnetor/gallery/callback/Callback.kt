/*
 * Gathers the seven events that the gallery's views and adapters send to the gallery page. None of
 * them has a default body, so each implementer must define all seven, whether it handles that
 * event or not.
 */
package com.melnetor.gallery.callback

import com.melnetor.gallery.GalleryUtil
import com.melnetor.gallery.messageevent.EnsureDataValidEvent
import com.melnetor.gallery.messageevent.PhotoEvent
import com.melnetor.gallery.messageevent.TabInfoEvent
import com.melnetor.gallery.messageevent.ToCameraEvent

/** What the gallery's views and adapters report to the gallery page (GalleryCallback.callback). */
interface Callback {

    fun onPhotoFolderClick(bucketInfo: GalleryUtil.BucketInfo)

    fun onToCameraEvent(event: ToCameraEvent)

    fun onFolderAttach(show: Boolean)

    fun onPortraitFaceLoading(show: Boolean, isSyncMode: Boolean)

    fun onTabPageShowEvent(event: TabInfoEvent)

    fun onPhotoEvent(event: PhotoEvent)

    fun onEnsureDataValidEvent(event: EnsureDataValidEvent)
}
