/*
 * Drives GallerySingleActivity through the ways it is entered: a GET_CONTENT pick for another app,
 * a camera shot for another app, and a pick inside the app. It also checks the grid's own
 * rendering. Photo taps and the camera cell reach the screen by calling GalleryCallback.callback
 * directly, the way the view holders do. Results are read from the activity's shadow.
 */
package com.lanbetec

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.cydelor.base.album.PhotoInfo
import com.cydelor.gallery.GalleryResourceIds
import com.cydelor.storagesdk.StorageManager
import com.melnetor.gallery.GalleryCallback
import com.melnetor.gallery.messageevent.PhotoEvent
import com.melnetor.gallery.messageevent.ToCameraEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import videomaker.music.mv.AppHost
import java.io.File

/**
 * The gallery screen picks a photo. A photo tapped in the grid reaches the screen through
 * GalleryCallback (as PhotoViewHolder sends it); an outside app's pick gets the photo back. Each cell of the grid
 * shows its own photo.
 */
@RunWith(RobolectricTestRunner::class)
class GalleryPickTest {

    /** The device's media store (test double): no photos; it takes the row for a photo the camera is to write. */
    class CameraMediaStore : ContentProvider() {
        override fun onCreate() = true
        /**
         * Every query comes back empty, with the requested columns or only _ID, so the store lists
         * no photos.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(projection ?: arrayOf(MediaStore.MediaColumns._ID))
        /**
         * Any insert answers with the target uri plus id 1, so a row for the camera's photo can be
         * created.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, 1)
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Before
    fun setUp() {
        // As the app's start does: settings store and media access.
        StorageManager.init(RuntimeEnvironment.getApplication())
        // Grants both the older storage permission and the newer per-media read permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
        )
    }

    private fun photo(): PhotoInfo {
        // A real file is written so its path exists; only that path is compared later.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "pick.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        return PhotoInfo().apply { _id = 7; _data = file.path; mName = file.name }
    }

    @Test
    fun pickForAnotherAppReturnsThePhoto() {
        // GET_CONTENT with an image type is what marks this as a pick for another app.
        val controller = Robolectric.buildActivity(
            GallerySingleActivity::class.java, Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        ).setup()
        val activity = controller.get()
        val info = photo()

        GalleryCallback.callback!!.onPhotoEvent(PhotoEvent(info))
        // Runs what the photo event posted before the result is checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result's data is the file uri built from the photo's path.
        assertEquals(Uri.fromFile(File(info._data)), shadowOf(activity).resultIntent.data)
    }

    @Test
    fun aPhotoTakenForAnotherAppComesBackWhenTheCameraAnswersWithoutAnIntent() {
        // Registers the test store under the media authority, so the camera path's insert resolves
        // to it.
        Robolectric.setupContentProvider(CameraMediaStore::class.java, MediaStore.AUTHORITY)
        val activity = Robolectric.buildActivity(
            GallerySingleActivity::class.java, Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        ).setup().get()
        // the grid's camera cell, as CameraViewHolder sends it
        GalleryCallback.callback!!.onToCameraEvent(ToCameraEvent())
        // The camera is started for a result, and its intent carries the output uri the photo is
        // to be written to.
        val camera = shadowOf(activity).nextStartedActivityForResult.intent
        val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
        assertNotNull(output)

        // the camera app writes the photo to the output it was given and answers OK with no intent
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(output, shadowOf(activity).resultIntent.data)
    }

    @Test
    fun pickInsideTheAppKeepsTheScreenOpen() {
        // A plain intent with no action is a pick inside the app.
        val activity = Robolectric.buildActivity(GallerySingleActivity::class.java, Intent()).setup().get()

        GalleryCallback.callback!!.onPhotoEvent(PhotoEvent(photo()))

        // Checked right after the call, with no looper idle, so only the synchronous effect is
        // seen.
        assertFalse(activity.isFinishing)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun eachCellOfTheGridShowsItsOwnPhoto() {
        // Supplies two photos, a red one and a blue one, which the grid is expected to show in
        // that order.
        AppHost.photos(Color.RED, Color.BLUE)
        val activity = Robolectric.buildActivity(GallerySingleActivity::class.java, Intent()).setup().get()
        val grid = activity.findViewById<RecyclerView>(com.cydelor.gallery.R.id.recyclerview)
        // Colour of pixel 0,0 of the cell's bitmap; null while the holder isn't bound or its
        // drawable isn't a BitmapDrawable.
        fun shown(position: Int) = ((grid.findViewHolderForAdapterPosition(position)?.itemView
            ?.findViewById<ImageView>(GalleryResourceIds.photo_view)?.drawable as? BitmapDrawable)?.bitmap)?.getPixel(0, 0)
        // The check waits until both cells show a bitmap before it compares them.
        AppHost.waitFor("the grid's photos") { shown(0) != null && shown(1) != null }
        assertEquals(listOf(Color.RED, Color.BLUE), listOf(shown(0), shown(1)))
    }
}
