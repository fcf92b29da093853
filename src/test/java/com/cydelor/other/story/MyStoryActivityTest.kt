/*
 * Exercises the My videos screen using files and prefs laid out by hand: project folders holding
 * story_config.json, and a Gson list of saved videos under a prefs key. The tests check several
 * behaviours. Entries whose video file is missing are dropped. A video opens the share screen with
 * its path and template id. Delete mode removes a project folder. Repeated resumes still list each
 * work once. A face result saved from its preview appears in the list. openMyVideos is shared by
 * the tests: it grants media permissions, opens the screen by route, and waits for the list to
 * reach a given count.
 */
package com.cydelor.other.story

import android.Manifest
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.cydelor.base.AppPreferences
import com.cydelor.base.bean.MvClt
import com.cydelor.base.bean.StoryConfig
import com.cydelor.base.bean.TemplateItem
import com.cydelor.common.utils.PrefsUtils
import com.cydelor.edit.save.CombineSaveResActivity
import com.cydelor.edit.save.CombineShareActivity
import com.cydelor.gallery.databinding.PlayerBinding
import com.cydelor.other.R
import com.google.gson.Gson
import com.lanbetec.facefusion.FusionPreviewActivity
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import touch.TouchKit
import videomaker.music.mv.AppHost

/**
 * My videos lists a saved project (a folder with story_config.json) and a saved video (the prefs list);
 * the video opens the share screen, and delete mode removes the project with its folder. An AI-face video
 * saved from its preview joins the list.
 */
@RunWith(RobolectricTestRunner::class)
class MyStoryActivityTest {

    /**
     * Robolectric's application. Its filesDir and cacheDir hold every file the tests write.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Writes a 72 by 128 RGB image into the file and returns the same file, so it can be used
     * inline wherever a thumb path is needed.
     */
    private fun thumb(file: File) = file.also { ImageIO.write(BufferedImage(72, 128, BufferedImage.TYPE_INT_RGB), "png", it) }

    /**
     * The saved-video list as the raw JSON string stored under the prefs key, or an empty string
     * when nothing is stored.
     */
    private fun savedList() = PrefsUtils[app, "sp_face_ai_mystory_list", ""] as String

    @Test
    fun savedWorksAreListedOpenedAndDeleted() {
        // One project folder. Its config points at a json file and a thumb inside it, with a video
        // ratio of 0.5625.
        val project = File(app.filesDir, "my_story/1").apply { mkdirs() }
        val config = StoryConfig(
            rootPath = project.path, jsonPath = File(project, "my_story.json").apply { writeText("{}") }.path,
            thumbPath = thumb(File(project, "template_thumb.jpg")).path, videoRatio = 0.5625f
        )
        File(project, "story_config.json").writeText(Gson().toJson(config))
        // Sixteen zero bytes are enough, because the entry only needs its file to exist; the entry
        // whose file is missing is dropped below.
        val video = File(app.filesDir, "work.mp4").apply { writeBytes(ByteArray(16)) }
        val saved = MvClt().apply { path = video.path; thumb = thumb(File(app.filesDir, "work.png")).path; templateId = "t9"; category = 3 }
        // a video deleted outside the app: its entry goes from the list for good
        val gone = MvClt().apply { path = File(app.filesDir, "gone.mp4").path; thumb = thumb(File(app.filesDir, "gone.png")).path }
        // Both entries are stored, but gone.mp4 has no file. Loading the list therefore keeps two
        // works and rewrites the prefs without it.
        PrefsUtils.set(app, "sp_face_ai_mystory_list", Gson().toJson(listOf(saved, gone)))

        // Two works are expected: the project folder and work.mp4.
        val (activity, list) = openMyVideos(2)
        assertEquals(2, list.adapter!!.itemCount)
        assertFalse(savedList().contains("gone.mp4"))
        assertTrue(savedList().contains("work.mp4"))

        // Position 1 is the saved video. Tapping its thumb starts the share screen, passing the
        // video's path and its template id, t9.
        assertTrue(TouchKit.tap(list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.storyThumb)))
        val share = AppHost.settle(3000)!!
        assertEquals(CombineShareActivity::class.java.name, share.component?.className)
        assertEquals(video.path, share.getStringExtra("key_mv_path"))
        assertEquals("t9", share.getStringExtra("template_id"))

        // Turns on delete mode. Position 0 is the project, and deleting it removes its folder from
        // disk as well as its row.
        assertTrue(TouchKit.tap(activity.findViewById(R.id.aiv_delete)))
        assertTrue(TouchKit.tap(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.storyDelete)))
        // Gives the deletion 600 ms to finish before the count is read.
        AppHost.settle(600)
        assertEquals(1, list.adapter!!.itemCount)
        assertFalse(project.exists())
        // With one work left, the delete button stays visible.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.aiv_delete).visibility)
    }

    @Test
    fun resumingAgainWhileTheWorksLoadListsEachWorkOnce() {
        // Three hundred projects make the load long enough that the extra pause and resume pairs
        // below happen while it still runs.
        for (i in 1..300) {
            val project = File(app.filesDir, "my_story/$i").apply { mkdirs() }
            val json = File(project, "my_story.json").apply { writeText("{}") }
            File(project, "story_config.json").writeText(Gson().toJson(StoryConfig(rootPath = project.path, jsonPath = json.path, videoRatio = 0.5625f)))
        }
        // Grants the media permissions the screen checks before it lists the works.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        // resumed again (back from other screens) while the first load still runs
        val screen = Robolectric.buildActivity(MyStoryActivity::class.java).setup().pause().resume().pause().resume()
        AppHost.settle(5000)
        assertEquals(300, screen.get().findViewById<RecyclerView>(R.id.rv_my_stories).adapter!!.itemCount)
    }

    /** After a face swap: the face result's preview → save → My videos lists the saved video, which opens the share screen. */
    @Test
    fun anAiFaceVideoSavedFromItsPreviewIsListed() {
        AppHost.startServer()
        // a user without the watermark (the test's own setting): the result is copied to the album as it is
        AppPreferences.getInstance().setWatermarkEnabled(app, false)
        // The preview gets the result image's path and a template item. Its resId of 7 comes back
        // later as the share screen's template id, "7".
        val intent = Intent(app, FusionPreviewActivity::class.java)
            .putExtra("fusion_resource_path", thumb(File(app.cacheDir, "result.png")).path)
            .putExtra("key_mv_entry_info", TemplateItem(resId = 7, groupName = "faces"))
        val preview = Robolectric.buildActivity(FusionPreviewActivity::class.java, intent).setup().get()
        // The binding is made from the player view's parent, which gives access to thirdImage, the
        // view tapped here to save.
        val binding = PlayerBinding.bind(preview.findViewById<View>(com.cydelor.gallery.R.id.playerView).parent as View)
        assertTrue(TouchKit.tap(binding.thirdImage))
        // The save screen is built from the intent the tap started. The next settled intent
        // carries the saved video's path under key_mv_path.
        Robolectric.buildActivity(CombineSaveResActivity::class.java, AppHost.settle(3000)!!).setup()
        val savedPath = AppHost.settle(10_000)!!.getStringExtra("key_mv_path")!!

        // Only the saved video is expected; no project folders exist in this test.
        val (_, list) = openMyVideos(1)
        assertTrue(TouchKit.tap(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.storyThumb)))
        val share = AppHost.settle(3000)!!
        assertEquals(CombineShareActivity::class.java.name, share.component?.className)
        assertEquals(savedPath, share.getStringExtra("key_mv_path"))
        assertEquals("7", share.getStringExtra("template_id"))
    }

    companion object {
        /** Opens My videos as home's title row does (this brand's settings hide their row) and waits for [count] works. */
        fun openMyVideos(count: Int): Pair<MyStoryActivity, RecyclerView> {
            val app = RuntimeEnvironment.getApplication()
            // All four media permissions are granted, so the screen's permission check passes on
            // any of them.
            shadowOf(app).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
            )
            // The open_from value of main is the one home's title row passes.
            ARouter.getInstance().build("/other/mystory").withString("open_from", "main").navigation(app)
            val opened = AppHost.settle(5000)!!
            assertEquals(MyStoryActivity::class.java.name, opened.component?.className)
            val activity = Robolectric.buildActivity(MyStoryActivity::class.java, opened).setup().get()
            val list = activity.findViewById<RecyclerView>(R.id.rv_my_stories)
            // Polls for up to 10 seconds in 100 ms settles until the list holds count items, then
            // settles 600 ms more so the rows are bound. If the list is still short at the
            // deadline, it is returned as is and the caller's assertions catch it.
            val end = System.currentTimeMillis() + 10_000
            while (list.adapter!!.itemCount < count && System.currentTimeMillis() < end) AppHost.settle(100)
            AppHost.settle(600)
            return activity to list
        }
    }
}
