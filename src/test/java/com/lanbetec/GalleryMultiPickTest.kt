/*
 * Opens GallerySingleActivity on templates with different photo counts and sends it a tapped photo
 * through GalleryCallback. It then checks the multi-photo tray and the slot map kept on
 * GalleryActivity.
 */
package com.lanbetec

import android.Manifest
import android.content.Intent
import android.os.Looper
import com.cydelor.base.album.PhotoInfo
import com.cydelor.base.bean.TemplateExtra
import com.cydelor.base.bean.TemplateItem
import com.cydelor.gallery.R
import com.cydelor.storagesdk.StorageManager
import com.melnetor.gallery.GalleryCallback
import com.melnetor.gallery.messageevent.PhotoEvent
import com.melnetor.gallery.version2.GalleryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The gallery opened for a template picks its photos through the helper the template calls
 * for: a template of two photos gets the multi-photo tray, which takes a tapped photo into its
 * first slot; a one-photo template gets no tray.
 */
@RunWith(RobolectricTestRunner::class)
class GalleryMultiPickTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Every test here builds the gallery only after this store and media permission setup.
        StorageManager.init(app)
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
        )
    }

    /**
     * The photo count goes in as the third TemplateExtra value; all other values are the same for
     * each template built here.
     */
    private fun template(photos: Int) = TemplateItem(resId = 9, packageUrl = "local/mv9").apply {
        extraObject = TemplateExtra(
            "9:16", "9", photos, null, 98, null, null, null, null,
            null, null, null, null, null, false, null
        )
    }

    private fun open(photos: Int): GallerySingleActivity {
        val intent = Intent(app, GallerySingleActivity::class.java)
            .putExtra("key_gallery_template", template(photos))
        // setup() takes the activity through create, start and resume. After that,
        // GalleryCallback.callback is expected to be set.
        return Robolectric.buildActivity(GallerySingleActivity::class.java, intent).setup().get()
    }

    @Test
    fun twoPhotoTemplateFillsTheTrayOnePhotoTemplateHasNone() {
        val activity = open(2)
        val tray = activity.findViewById<MvSelectPhotoAdjustView>(R.id.select_photo_multi_preview)
        // The file only has to exist, so three bytes are enough; its path and name go into the
        // PhotoInfo.
        val file = File(app.cacheDir, "multi.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }

        GalleryCallback.callback!!.onPhotoEvent(
            PhotoEvent(PhotoInfo().apply { _id = 11; _data = file.path; mName = file.name })
        )
        // Lets the main-thread work of the photo event finish before the tray is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(activity.isFinishing)
        assertEquals(1, tray.getSelectCount())
        // The photo's id, 11, lands in slot 0 of the static map.
        assertEquals(11, GalleryActivity.mSelectPhotoMap[0])

        // A second activity, built on a one-photo template, has no tray view at all.
        assertNull(open(1).findViewById(R.id.select_photo_multi_preview))
    }
}
