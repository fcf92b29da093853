package com.lanbetec.magic

import android.Manifest
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydelor.base.AppPreferences
import com.cydelor.base.album.PhotoInfo
import com.cydelor.base.bean.MagicAiTemplate
import com.cydelor.base.bean.TemplateExtra
import com.cydelor.base.bean.TemplateItem
import com.cydelor.gallery.R
import com.lanbetec.GallerySingleActivity
import com.lanbetec.activity.aigcroop.AigcRoopOutputActivity
import com.lanbetec.facefusion.FaceAigcActivity
import com.melnetor.gallery.GalleryCallback
import com.melnetor.gallery.messageevent.PhotoEvent
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import videomaker.music.mv.AppHost

/** J8: the AIGC style list, opened by the gallery for a portrait template, leads through the style's detail to its tasks. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MagicAiStyleActivityTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            AppHost.startServer()
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "no $what" }
            AppHost.settle(200)
        }
    }

    @Test
    fun aStyleOfTheListTakesThePickedPhotoThroughTheDetailToTheTasks() {
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
        )
        // the start names the user by its app-set id; the tasks are keyed and polled by it
        AppPreferences.getInstance().userId = "user-1"
        val image = BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until 240) for (x in 0 until 240) image.setRGB(x, y, if (x < 120) 0x00ff00 else 0x0000ff)
        val photo = File(app.cacheDir, "face.png").also { ImageIO.write(image, "png", it) }
        val template = TemplateItem(resId = 9, gender = 1, skin = 2).apply {
            extraObject = TemplateExtra("9:16", "9", 1, null, 501, null, null, null, null, null, null, null, null, null, false, null)
        }
        Robolectric.buildActivity(GallerySingleActivity::class.java, Intent().putExtra("key_gallery_template", template)).setup()
        GalleryCallback.callback!!.onPhotoEvent(PhotoEvent(PhotoInfo().apply { _id = 3; _data = photo.path; mName = photo.name }))

        val listIntent = AppHost.settle(10_000)!!
        assertEquals(MagicAiStyleActivity::class.java.name, listIntent.component?.className)
        val picked = listIntent.getStringExtra("intent_magic_style_image_path")!!
        val list = Robolectric.buildActivity(MagicAiStyleActivity::class.java, listIntent).setup().get()
        val styles = list.findViewById<RecyclerView>(R.id.rv_style_list)
        // the server's styles of gender 1, each a cover and a name
        waitFor("styles") { styles.adapter!!.itemCount == 2 && styles.findViewHolderForAdapterPosition(1) != null }
        val second = styles.findViewHolderForAdapterPosition(1)!!.itemView as ViewGroup
        assertEquals("Violet Night", (second.getChildAt(1) as TextView).text.toString())
        waitFor("cover") { (second.getChildAt(0) as ImageView).drawable != null }
        second.performClick()

        val detailIntent = AppHost.settle(5000)!!
        assertEquals(MagicAiStyleDetailActivity::class.java.name, detailIntent.component?.className)
        assertEquals(1, detailIntent.getIntExtra("intent_magic_style_item_pos", -1))
        val detail = Robolectric.buildActivity(MagicAiStyleDetailActivity::class.java, detailIntent).setup().get()
        val title = detail.findViewById<TextView>(R.id.tv_style_group_name)
        waitFor("style title") { title.text.toString() == "Violet Night" }
        assertEquals(listOf(picked), detail.imagePaths)
        detail.findViewById<View>(R.id.layout_unlock_ad).performClick()

        // no ad fills: the free try goes on to the portrait tasks of the style, for the picked photo
        val tasksIntent = AppHost.settle(15_000)!!
        assertEquals(FaceAigcActivity::class.java.name, tasksIntent.component?.className)
        assertEquals(picked, tasksIntent.getStringExtra("imagePath"))
        val style = tasksIntent.getParcelableExtra<MagicAiTemplate>("ARG_FACEAIGC_PARAMS")!!
        assertEquals(listOf(22, 1, 2), listOf(style.groupId, style.gender, style.skin))
        Robolectric.buildActivity(FaceAigcActivity::class.java, tasksIntent).setup()
        val results = AppHost.settle(60_000)!!
        assertEquals(AigcRoopOutputActivity::class.java.name, results.component?.className)
    }
}
