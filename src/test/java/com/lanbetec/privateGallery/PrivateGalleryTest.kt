package com.lanbetec.privateGallery

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.cydelor.base.AppSpUtils
import com.cydelor.base.constance.AppPaths
import com.cydelor.base.other.AppDataBase
import com.cydelor.gallery.R
import com.lanbetec.privateGallery.fragments.GalleryPasswordFragment
import com.lanbetec.privateGallery.fragments.PrivateGalleryFragment
import com.lanbetec.privateGallery.preview.PreviewDialog
import com.lanbetec.privateGallery.views.GalleryInfoListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import touch.TouchKit
import videomaker.music.mv.AppHost
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import kotlin.concurrent.thread

/**
 * The vault's PIN is set (with its recovery mail bound on the local server) and then checked; a photo the
 * app made is picked (its check mark shows), moved from the device's gallery into the vault and exported out of it again,
 * then previewed full screen and deleted from the vault; every control is pressed by touch.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PrivateGalleryTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            AppHost.startServer()
        }
    }

    /** The device's media store (test double): one photo, no videos. */
    class MediaStoreDouble : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(projection ?: arrayOf(MediaStore.MediaColumns._ID))
            val photo = photo ?: return cursor
            if (uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI) {
                cursor.addRow(arrayOf<Any>(photo.path, 1L, 1, 7, "Made", photo.name, 64, 64))
            }
            return cursor
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /** No screen links to the vault: the start command's host opens it by its class name, and keeps a picture of it. */
    @Suppress("UNCHECKED_CAST")
    private fun vault() = AppHost.run(1, 500, Intent(RuntimeEnvironment.getApplication(), PrivateGalleryActivity::class.java))
        .single().controller as ActivityController<PrivateGalleryActivity>

    private fun type(activity: PrivateGalleryActivity, id: Int, text: String) {
        activity.findViewById<EditText>(id).setText(text)
        assertNull(AppHost.settle(1000))
    }

    private fun click(view: View) {
        assertTrue(TouchKit.tap(view))
        assertNull(AppHost.settle(1500))
    }

    private fun page(activity: PrivateGalleryActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.private_gallery_container)

    private fun firstItemSelector(list: GalleryInfoListView): View {
        val recycler = list.getChildAt(0) as RecyclerView
        return recycler.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.iv_selector)
    }

    /** The colour at the middle of a view as it is drawn. */
    private fun middle(view: View) = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        .also { view.draw(Canvas(it)) }.getPixel(view.width / 2, view.height / 2)

    @Test
    fun pinIsSetAndCheckedThenAMadePhotoMovesIntoTheVaultAndOut() {
        val app = RuntimeEnvironment.getApplication()
        // set: four digits, then the recovery mail twice; the server binds it and the vault opens
        val firstController = vault()
        val first = firstController.get()
        assertTrue(page(first) is GalleryPasswordFragment)
        type(first, R.id.et_password, "1234")
        type(first, R.id.et_email, "me@example.com")
        click(first.findViewById(R.id.tv_save_email))
        type(first, R.id.et_input_email_again, "me@example.com")
        click(first.findViewById(R.id.tv_save_email_again))
        assertNull(AppHost.settle(1000))
        assertEquals("1234", AppSpUtils.privateGalleryPassword)
        assertEquals("me@example.com", AppSpUtils.privateGalleryEmail)
        assertTrue(page(first) is PrivateGalleryFragment)
        firstController.pause().stop().destroy()

        // check: a wrong PIN keeps the vault shut, the right one opens it
        val vault = vault().get()
        type(vault, R.id.et_password, "0000")
        assertTrue(page(vault) is GalleryPasswordFragment)
        assertEquals("", vault.findViewById<EditText>(R.id.et_password).text.toString())
        type(vault, R.id.et_password, "1234")
        assertTrue(page(vault) is PrivateGalleryFragment)

        // a photo the app made, in the device's gallery
        val made = File(AppPaths.getAlbumDirectory(app), "made.jpg").apply { parentFile!!.mkdirs() }
        FileOutputStream(made).use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        photo = made
        Robolectric.setupContentProvider(MediaStoreDouble::class.java, MediaStore.AUTHORITY)

        // in: add -> the gallery's photos -> select -> move
        click(vault.findViewById(R.id.infoFirstPanel))
        val picker = vault.findViewById<GalleryInfoListView>(R.id.info_list_view)
        assertNotNull(picker)
        val unpicked = middle(firstItemSelector(picker))
        click(firstItemSelector(picker))
        assertNotEquals("a picked item shows its check mark", unpicked, middle(firstItemSelector(picker)))
        click(vault.findViewById(R.id.info_title_text))
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_move))
        assertNull(AppHost.settle(2000))
        val dao = AppDataBase.getInstance(app).privateGalleryDao()
        var kept = emptyList<File>()
        thread { kept = dao.getAll().map { File(it.resourcePath) } }.join()
        assertEquals(1, kept.size)
        assertTrue(kept[0].exists() && kept[0].path.startsWith(app.filesDir.path + "/private_gallery/"))
        assertFalse(made.exists())
        assertTrue(page(vault) is PrivateGalleryFragment)

        // out: select it in the vault and export it to the app's album
        click(vault.findViewById(R.id.count_text))
        click(firstItemSelector(vault.findViewById(R.id.infoList)))
        click(vault.findViewById(R.id.infoSecondPanel))
        assertNull(AppHost.settle(1500))
        val exported = File(AppPaths.getAlbumDirectory(app)).listFiles()!!.filter { it.name.startsWith(kept[0].nameWithoutExtension + "_") }
        assertEquals(1, exported.size)
        assertEquals(kept[0].length(), exported[0].length())

        // preview: a tap on the kept photo shows it full screen; back closes it
        val cells = vault.findViewById<GalleryInfoListView>(R.id.infoList).getChildAt(0) as RecyclerView
        click(cells.findViewHolderForAdapterPosition(0)!!.itemView)
        val preview = ShadowDialog.getLatestDialog() as PreviewDialog
        assertEquals(vault.window.decorView.width, preview.window!!.decorView.width)
        click(preview.findViewById(R.id.first_image))
        assertFalse(preview.isShowing)

        // delete: select it, delete, confirm; it leaves the vault
        click(vault.findViewById(R.id.count_text))
        click(firstItemSelector(vault.findViewById(R.id.infoList)))
        click(vault.findViewById(R.id.infoThirdPanel))
        click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton))
        assertNull(AppHost.settle(1500))
        assertFalse(kept[0].exists())
        thread { kept = dao.getAll().map { File(it.resourcePath) } }.join()
        assertEquals(0, kept.size)
    }

    @Test
    fun aPhotoThatCannotBeCopiedGetsNoVaultEntry() {
        val app = RuntimeEnvironment.getApplication()
        // a vault set up before: its PIN and recovery mail are stored; the right PIN opens it
        AppSpUtils.privateGalleryPassword = "1234"
        AppSpUtils.privateGalleryEmail = "me@example.com"
        val vault = vault().get()
        type(vault, R.id.et_password, "1234")
        assertTrue(page(vault) is PrivateGalleryFragment)

        // the device's gallery still lists a photo whose file is gone, so its copy fails
        photo = File(AppPaths.getAlbumDirectory(app), "gone.jpg")
        Robolectric.setupContentProvider(MediaStoreDouble::class.java, MediaStore.AUTHORITY)
        click(vault.findViewById(R.id.infoFirstPanel))
        click(firstItemSelector(vault.findViewById(R.id.info_list_view)))
        // ClickUtils' last tap outlives a test while the device's clock starts again with each: the
        // title is tapped again, as time passes, until the move dialog shows
        AppHost.waitFor("the move dialog", 120_000) {
            click(vault.findViewById(R.id.info_title_text))
            ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_move) != null ||
                false.also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)) }
        }
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_move))
        assertNull(AppHost.settle(2000))
        val dao = AppDataBase.getInstance(app).privateGalleryDao()
        var kept = emptyList<String>()
        thread { kept = dao.getAll().map { it.resourcePath } }.join()
        assertEquals("no vault entry points at a copy that was never made", emptyList<String>(), kept)
    }
}

/** The photo the media store double lists. */
private var photo: File? = null
