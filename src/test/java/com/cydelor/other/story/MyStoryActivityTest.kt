package com.cydelor.other.story

import android.Manifest
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.cydelor.base.bean.MvClt
import com.cydelor.base.bean.StoryConfig
import com.cydelor.common.utils.PrefsUtils
import com.cydelor.edit.save.CombineShareActivity
import com.cydelor.other.R
import com.google.gson.Gson
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import videomaker.music.mv.AppHost

/**
 * J12: My videos lists a saved project (a folder with story_config.json) and a saved video (the prefs list);
 * the video opens the share screen, and delete mode removes the project with its folder.
 */
@RunWith(RobolectricTestRunner::class)
class MyStoryActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun thumb(file: File) = file.also { ImageIO.write(BufferedImage(72, 128, BufferedImage.TYPE_INT_RGB), "png", it) }

    @Test
    fun savedWorksAreListedOpenedAndDeleted() {
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
        )
        val project = File(app.filesDir, "my_story/1").apply { mkdirs() }
        val config = StoryConfig(
            rootPath = project.path, jsonPath = File(project, "my_story.json").apply { writeText("{}") }.path,
            thumbPath = thumb(File(project, "template_thumb.jpg")).path, videoRatio = 0.5625f
        )
        File(project, "story_config.json").writeText(Gson().toJson(config))
        val video = File(app.filesDir, "work.mp4").apply { writeBytes(ByteArray(16)) }
        val saved = MvClt().apply { path = video.path; thumb = thumb(File(app.filesDir, "work.png")).path; templateId = "t9"; category = 3 }
        PrefsUtils.set(app, "sp_face_ai_mystory_list", Gson().toJson(listOf(saved)))

        // Opened as home's title row opens it (this brand's settings hide their "My videos" row).
        ARouter.getInstance().build("/other/mystory").withString("open_from", "main").navigation(app)
        val opened = AppHost.settle(5000)!!
        assertEquals(MyStoryActivity::class.java.name, opened.component?.className)
        val activity = Robolectric.buildActivity(MyStoryActivity::class.java, opened).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_my_stories)
        val end = System.currentTimeMillis() + 10_000
        while (list.adapter!!.itemCount < 2 && System.currentTimeMillis() < end) AppHost.settle(100)
        assertEquals(2, list.adapter!!.itemCount)
        AppHost.settle(600)

        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.storyThumb).performClick()
        val share = AppHost.settle(3000)!!
        assertEquals(CombineShareActivity::class.java.name, share.component?.className)
        assertEquals(video.path, share.getStringExtra("key_mv_path"))
        assertEquals("t9", share.getStringExtra("template_id"))

        activity.findViewById<View>(R.id.aiv_delete).performClick()
        AppHost.settle(600)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.storyDelete).performClick()
        AppHost.settle(600)
        assertEquals(1, list.adapter!!.itemCount)
        assertFalse(project.exists())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.aiv_delete).visibility)
    }
}
