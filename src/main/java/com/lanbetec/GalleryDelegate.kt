package com.lanbetec

import android.content.Intent
import android.os.Bundle
import com.melnetor.gallery.messageevent.PhotoEvent

/** What a gallery page hands on to its selection helper (single, multi, face, combine...). */
interface GalleryDelegate {

    fun isRewardSupported(): Boolean

    fun isAdSupported(): Boolean

    fun getSelectedPaths(): List<String>?

    fun setPhotoPath(path: String)

    /** The edit page to open with the selected photos. */
    fun createEditRoute(intent: Intent?): GalleryJumpResult

    fun onPhotoSelected(info: PhotoEvent)

    fun finish()

    fun onActivityResult(resultCode: Int, data: Intent?)

    /** True when the helper took the back press. */
    fun onBackPressed(): Boolean

    fun onPause()

    fun onResume()

    fun onPortraitFaceLoading(isStart: Boolean, onDestroy: Boolean)

    fun onSaveInstanceState(outState: Bundle)
}
