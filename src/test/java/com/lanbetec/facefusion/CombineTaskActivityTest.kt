/*
 * Tests the face-swap flow around CombineTaskActivity against LocalServer. A photo goes to the
 * server as a task, the result opens FusionPreviewActivity, and its buttons lead to subscription
 * or to save. runTask builds the task page and advances the main looper, with short real sleeps,
 * until the page closes or a condition holds. AppHost.settle then yields each intent a screen
 * started, and open() builds it into an activity by class name. Other tests walk the whole path
 * from home, cover a server failure, and preview a picture result.
 */
package com.lanbetec.facefusion

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.cydelor.base.bean.TemplateExtra
import com.cydelor.base.bean.TemplateItem
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.edit.save.CombineSaveResActivity
import com.cydelor.gallery.GalleryResourceIds
import com.cydelor.gallery.R
import com.cydelor.gallery.databinding.PlayerBinding
import com.cydelor.other.subscribe.VibeSubscribeActivity
import com.cydelor.vibe.VibeApplication
import com.lanbetec.activity.FaceNoticeActivity
import com.lanbetec.opt.FaceTipDialog
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import touch.TouchKit
import videomaker.music.mv.AppHost

/**
 * Most tests run on a plain Application; the test from home's catalogue overrides it with
 * VibeApplication.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CombineTaskActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Puts the LocalServer address into the videomaker.server system property before each
        // test.
        System.setProperty("videomaker.server", LocalServer.start())
        AppContextProvider.init(app)
        // The page needs 50 MiB free on the data partition: 1 GiB here.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144)
        // ARouter is initialised against the test application before any screen is built.
        ARouter.init(app)
    }

    /** A 64x32 picture, left half red, right half blue. */
    private fun picture(): File {
        val image = BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until 32) for (x in 0 until 64) image.setRGB(x, y, if (x < 32) 0xff0000 else 0x0000ff)
        // The nanoTime suffix gives every call a new file.
        return File(app.cacheDir, "face_${System.nanoTime()}.png").also { ImageIO.write(image, "png", it) }
    }

    /**
     * The model argument is the eighth TemplateExtra value; the failure test passes model-fail so
     * its route can pick out the request.
     */
    private fun faceSwapTemplate(model: String) = TemplateItem(resId = 7).apply {
        groupName = "faces"
        extraObject = TemplateExtra(
            "9:16", "7", 1, null, 103, null, "project", model, "template",
            null, null, null, null, null, false, null
        )
    }

    /** Opens the task page on a face-swap template and a photo, and lets it run until it closes or [until] holds. */
    private fun runTask(model: String, photo: File, until: () -> Boolean = { false }): CombineTaskActivity {
        val intent = Intent(app, CombineTaskActivity::class.java)
            .putExtra("key_mv_entry_info", faceSwapTemplate(model))
            .putStringArrayListExtra("intent_photo_path", arrayListOf(photo.absolutePath))
        val activity = Robolectric.buildActivity(CombineTaskActivity::class.java, intent).setup().get()
        val end = System.currentTimeMillis() + 60_000
        // Each round advances the main looper by 500 ms and sleeps 20 ms of real time, so threads
        // outside the looper can progress. After 60 seconds the page is returned as it stands.
        while (!activity.isFinishing && !until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(20)
        }
        return activity
    }

    /** Photo → face-swap task on the local server → the result's preview → save; its watermark → subscription. */
    @Test
    fun faceSwapReachesItsPreviewAndGoesOnToSave() {
        val task = runTask("model", picture())

        val previewIntent = AppHost.settle(3000)!!
        assertEquals(FusionPreviewActivity::class.java.name, previewIntent.component?.className)
        // the stand-in's result is the uploaded picture mirrored: blue on the left
        val resultPath = previewIntent.getStringExtra("fusion_resource_path")!!
        // Pixel 4,16 lies in the red left half of the upload. Its low byte is the blue channel,
        // which is above 0xc0 only if the result came back mirrored.
        assertTrue(ImageIO.read(File(resultPath)).getRGB(4, 16) and 0xff > 0xc0)
        // LocalServer records each request it gets, so the face-fusion call can be checked.
        assertTrue(LocalServer.requests().any { it.path == "/style/v1/videoFaceFusion" })

        val preview = Robolectric.buildActivity(FusionPreviewActivity::class.java, previewIntent).setup().get()
        // The binding is built on playerView's parent to reach the preview's button images.
        val binding = PlayerBinding.bind(preview.findViewById<View>(R.id.playerView).parent as View)
        assertEquals(View.VISIBLE, binding.playerView.visibility)

        // secondImage leads to the subscription screen, tagged as opened from the watermark.
        assertTrue(TouchKit.tap(binding.secondImage))
        val subscribe = AppHost.settle(3000)!!
        assertEquals(VibeSubscribeActivity::class.java.name, subscribe.component?.className)
        assertEquals("AIfaceWatermark", subscribe.getStringExtra("open_from"))

        assertTrue(TouchKit.tap(binding.thirdImage))
        val save = AppHost.settle(3000)!!
        assertEquals(CombineSaveResActivity::class.java.name, save.component?.className)
        // The save screen gets the same result file, plus the template's id, group, category and
        // ratio as extras.
        assertEquals(resultPath, save.getStringExtra("fusion_resource_path"))
        assertEquals(7, save.getParcelableExtra<TemplateItem>("key_mv_entry_info")!!.resId)
        assertEquals("7", save.getStringExtra("template_id"))
        assertEquals("faces", save.getStringExtra("template_group"))
        assertEquals(103, save.getIntExtra("template_category", 0))
        // The expected ratio is computed from a freshly built template with the same values.
        assertEquals(faceSwapTemplate("model").calcVideoRatio, save.getFloatExtra("template_ratio", 0f))
        assertTrue(preview.isFinishing)
    }

    /**
     * From the start: home's catalogue → the face-swap template's detail → use → face tips → gallery, where a
     * photo without a face is refused (the face tip) and a face photo (skin tones) goes on to the task and its preview.
     */
    @Test
    @Config(application = VibeApplication::class, qualifiers = "w360dp-h640dp-xhdpi")
    fun faceSwapFromHomesCatalogueRefusesAFacelessPhotoAndPreviewsAFacePhoto() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        AppHost.photos(Color.BLUE, Color.rgb(224, 172, 138))
        AppHost.online()
        val home = AppHost.run().last().activity
        var templates: RecyclerView? = null
        AppHost.waitFor("home's templates") {
            // More than one row must be present, because the test taps row 1.
            templates = home.findViewById(com.cydelor.home.R.id.group_list_rv); (templates?.childCount ?: 0) > 1
        }
        assertTrue(TouchKit.tap(templates!!.getChildAt(1)))
        // open() builds whatever screen the intent names, here the detail page.
        val detail = open(AppHost.settle(3000)!!)
        assertTrue(TouchKit.tap(detail.findViewById(com.cydelor.home.R.id.detailUseButton)))
        val tips = open(AppHost.settle(3000)!!)
        assertEquals(FaceNoticeActivity::class.java, tips.javaClass)
        assertTrue(TouchKit.tap(tips.findViewById(R.id.text_view)))
        val galleryIntent = AppHost.settle(3000)!!
        // The gallery carries the catalogue's template, id 3001, whose model shows up in the final
        // request as model-3001.
        assertEquals(3001, galleryIntent.getParcelableExtra<TemplateItem>("key_gallery_template")!!.resId)
        val gallery = open(galleryIntent)
        val grid = gallery.findViewById<RecyclerView>(R.id.recyclerview)
        val photo = { i: Int -> grid.findViewHolderForAdapterPosition(i)?.itemView?.findViewById<View>(GalleryResourceIds.photo_view) }
        // Cell 1 holds the skin-toned photo, and its holder must exist before either cell is
        // tapped.
        AppHost.waitFor("the photos") { photo(1) != null }

        // Cell 0, the plain blue photo, brings up the face tip, and no screen is started within a
        // second.
        assertTrue(TouchKit.tap(photo(0)!!))
        AppHost.waitFor("the face tip") { ShadowDialog.getLatestDialog() is FaceTipDialog }
        assertNull(AppHost.settle(1000))
        assertTrue(TouchKit.tap(ShadowDialog.getLatestDialog().findViewById(R.id.face_tip_ok)))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // Cell 1, the skin-toned photo, starts the task page; the task and then its preview each
        // get a long wait.
        assertTrue(TouchKit.tap(photo(1)!!))
        val taskIntent = AppHost.settle(20_000)!!
        assertEquals(CombineTaskActivity::class.java.name, taskIntent.component?.className)
        open(taskIntent)
        val previewIntent = AppHost.settle(60_000)!!
        assertEquals(FusionPreviewActivity::class.java.name, previewIntent.component?.className)
        // The request's query names the catalogue template's model.
        assertTrue(LocalServer.requests().any { it.path == "/style/v1/videoFaceFusion" && it.query.contains("modelId=model-3001") })
    }

    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()

    @Test
    fun aFailedTaskIsShownOnTheTaskPageAndOpensNoPreview() {
        // the face-swap service is down for this model
        LocalServer.add(object : LocalServer.Route {
            override fun prefix() = "/style/v1/videoFaceFusion"
            // Answers 503 only when the query names model-fail; for any other request this route
            // gives null.
            override fun handle(request: LocalServer.Request) = if (request.query.contains("modelId=model-fail")) {
                LocalServer.Response(503, "text/plain", "down".toByteArray())
            } else null
        })
        // Reads the message view of the latest dialog, or null while no dialog is showing.
        val message = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.dialogMessage) }
        // runTask stops as soon as the error dialog appears, instead of waiting for the page to
        // close.
        val task = runTask("model-fail", picture()) { message() != null }

        assertEquals(app.getString(R.string.errorGeneric) + "(-3)", message()!!.text.toString())
        val dialog = ShadowDialog.getLatestDialog()
        // The failure starts no preview, and only confirming the dialog closes the task page.
        assertNull(AppHost.settle(1000))
        assertTrue(TouchKit.tap(dialog.findViewById<View>(R.id.dialogConfirm)))
        assertTrue(task.isFinishing)
    }

    @Test
    fun anAigcPictureIsPreviewedAsAPictureAndSavedWithItsSize() {
        // With aigc_creation as the source, the preview hides the player and shows the first image
        // instead.
        val intent = Intent(app, FusionPreviewActivity::class.java)
            .putExtra("fusion_resource_path", picture().absolutePath)
            .putExtra("key_mv_from", "aigc_creation")
        val preview = Robolectric.buildActivity(FusionPreviewActivity::class.java, intent).setup().get()
        val binding = PlayerBinding.bind(preview.findViewById<View>(R.id.playerView).parent as View)
        assertEquals(View.GONE, binding.playerView.visibility)
        assertEquals(View.VISIBLE, binding.firstImage.visibility)

        assertTrue(TouchKit.tap(binding.thirdImage))
        val save = AppHost.settle(3000)!!
        assertEquals("aigc_creation", save.getStringExtra("key_mv_from"))
        // The save intent carries the picture's 64x32 size as its preview resolution.
        assertEquals(Point(64, 32), save.getParcelableExtra<Point>("video_preview_resolution"))
    }
}
