package com.lanbetec

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.cydelor.base.album.PhotoInfo
import com.cydelor.storagesdk.StorageManager
import com.melnetor.gallery.GalleryCallback
import com.melnetor.gallery.messageevent.PhotoEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * J4: the gallery screen picks a photo. A photo tapped in the grid reaches the screen through
 * GalleryCallback (as PhotoViewHolder sends it); an outside app's pick gets the photo back.
 */
@RunWith(RobolectricTestRunner::class)
class GalleryPickTest {

    @Before
    fun setUp() {
        // As the app's start does: settings store and media access.
        StorageManager.init(RuntimeEnvironment.getApplication())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
        )
    }

    private fun photo(): PhotoInfo {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "pick.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        return PhotoInfo().apply { _id = 7; _data = file.path; mName = file.name }
    }

    @Test
    fun pickForAnotherAppReturnsThePhoto() {
        val controller = Robolectric.buildActivity(
            GallerySingleActivity::class.java, Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        ).setup()
        val activity = controller.get()
        val info = photo()

        GalleryCallback.callback!!.onPhotoEvent(PhotoEvent(info))
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(Uri.fromFile(File(info._data)), shadowOf(activity).resultIntent.data)
    }

    @Test
    fun pickInsideTheAppKeepsTheScreenOpen() {
        val activity = Robolectric.buildActivity(GallerySingleActivity::class.java, Intent()).setup().get()

        GalleryCallback.callback!!.onPhotoEvent(PhotoEvent(photo()))

        assertFalse(activity.isFinishing)
    }
}
