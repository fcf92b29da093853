package com.cydelor.edit

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.widget.TextView
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.staticedit.StaticEditComponent
import com.cydelor.base.bean.StaticElement
import com.cydelor.gallery.GalleryResourceIds
import com.melnetor.gallery.version2.GalleryActivity
import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cydelor.base.bean.TemplateExtra
import com.cydelor.base.bean.TemplateItem
import com.cydelor.edit.save.CombineSaveResActivity
import com.cydelor.edit.save.CombineShareActivity
import com.cydelor.other.story.MyStoryActivityTest
import com.cydelor.edit.adjust.AdjustActivity
import com.cydelor.edit.filter.FilterActivity
import com.lanbetec.GallerySingleActivity
import com.lanbetec.facefusion.CombineTaskActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowMediaPlayer
import videomaker.music.mv.AppHost
import touch.TouchKit

/**
 * Photos picked in the gallery for a slideshow template reach the editor, which plays them in
 * the template; save hands the player to the save screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CombineEditActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun idleUntil(what: String, ms: Long = 30_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** A slideshow template of two photo layers, already on the device (a local template). */
    private fun slideshowTemplate(): TemplateItem {
        val dir = File(app.filesDir, "template/mv9").apply { mkdirs() }
        File(dir, "material.json").writeText("""{"url":"local/mv9"}""")
        File(dir, "layout.json").writeText(
            """{"aspect_ratio":"9:16","canvas_size":"90,160","version":1.0,"bg_color":"","layers":[
               {"id":"1","name":"1","type":"media","editable":1,"blend":0,"constraints":[0,0,0.5,0],
                "path":"1","start":0,"duration":0,"refs":[],"rotation":0,"refType":0},
               {"id":"2","name":"2","type":"media","editable":1,"blend":0,"constraints":[0.5,0,0,0],
                "path":"2","start":0,"duration":0,"refs":[],"rotation":0,"refType":0}]}"""
        )
        // the template's music: the music panel lists it (Default) beside the library, local and none
        File(dir, "music.wav").writeBytes(ByteArray(64))
        File(dir, "compose.json").writeText("""{"w":90,"h":160,"fps":10,"lifetime":1000,"layers":[{"type":"audio","path":"music.wav"}]}""")
        File(dir, "trigger.json").writeText("""{"version":1.0,"synchronizers":[{"layout_id":"1","anim_index":1,"anim_asset_id":"a1"},{"layout_id":"2","anim_index":2,"anim_asset_id":"a2"}]}""")
        return TemplateItem(resId = 9, packageUrl = "local/mv9", groupName = "trending").apply {
            extraObject = TemplateExtra("9:16", "9", 2, null, 100, null, null, null, null,
                null, null, null, null, null, false, null)
        }
    }

    /** The gallery lists the made photos; two taps pick them; the effect task lays them in; the editor opens and plays. */
    private fun pickIntoTheEditor(): Pair<GallerySingleActivity, CombineEditActivity> {
        AppHost.startServer()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        // the effect task needs 50 MiB free on the data partition: 1 GiB here
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144)
        AppHost.photos(Color.RED, Color.BLUE)
        val gallery = Robolectric.buildActivity(GallerySingleActivity::class.java,
            Intent(app, GallerySingleActivity::class.java).putExtra("key_gallery_template", slideshowTemplate())).setup().get()
        val grid = gallery.findViewById<RecyclerView>(com.cydelor.gallery.R.id.recyclerview)
        idleUntil("the photos in the grid") { grid.adapter?.itemCount ?: 0 >= 2 && grid.childCount >= 2 }
        for (i in 0 until 2) {
            assertTrue(TouchKit.tap(grid.findViewHolderForAdapterPosition(i)!!.itemView.findViewById(GalleryResourceIds.photo_view)))
            idleUntil("photo $i taken") { GalleryActivity.mSelectPhotoMap.size > i }
        }
        AppHost.screenshot(gallery, 20)
        assertTrue(TouchKit.tap(gallery.findViewById(com.cydelor.gallery.R.id.select_photo_sure)))
        // the effect task lays the photos into the template's layers and hands back to the gallery
        val taskIntent = AppHost.settle(20_000)!!
        assertEquals(CombineTaskActivity::class.java.name, taskIntent.component!!.className)
        val task = Robolectric.buildActivity(CombineTaskActivity::class.java, taskIntent).setup().get()
        idleUntil("the effect task") { task.isFinishing }
        shadowOf(gallery).receiveResult(taskIntent, shadowOf(task).resultCode, shadowOf(task).resultIntent)
        val editIntent = AppHost.settle(5_000)!!
        assertEquals(CombineEditActivity::class.java.name, editIntent.component!!.className)
        val editor = Robolectric.buildActivity(CombineEditActivity::class.java, editIntent).setup().get()
        val total = editor.findViewById<TextView>(R.id.tvValue)
        idleUntil("the player") { total.text.toString() == "00:01" }
        AppHost.screenshot(editor, 21)
        return gallery to editor
    }

    @Test
    fun pickedPhotosArePlayedFilteredAndSaved() {
        val (_, editor) = pickIntoTheEditor()
        val photos = editor.findViewById<RecyclerView>(EditIds.panelRecyclerView)
        assertEquals(2, photos.adapter!!.itemCount)

        assertEquals(listOf<String>(), TouchKit.audit(editor.window.decorView))
        // the panel plays the template's music (a second of it to the media player)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        // the music button opens the music panel over the editor; its library opens the cloud music list
        assertTrue(TouchKit.tap(editor.findViewById(R.id.ivBgMusic)))
        val list = editor.findViewById<RecyclerView>(EditIds.musicListView)
        idleUntil("the music panel") { list.isShown && (list.parent.parent as View).translationY == 0f }
        AppHost.screenshot(editor, 24)
        assertEquals(listOf<String>(), TouchKit.audit(editor.window.decorView))
        val library = (0 until list.childCount).map { list.getChildAt(it) as TextView }.first { it.text == "Library" }
        assertTrue(TouchKit.tap(library))
        val cloud = AppHost.settleForResult(editor, 3_000)!!
        assertEquals(578, cloud.requestCode)
        assertEquals("com.cydelor.edit.cloudmusic.CloudMusicActivity", cloud.intent.component!!.className)
        shadowOf(editor).receiveResult(cloud.intent, Activity.RESULT_CANCELED, null)
        // back from the library the panel stays; its close (the panel's first image) hides it and shows the music button again
        assertTrue(TouchKit.tap((list.parent.parent as android.view.ViewGroup).getChildAt(0)))
        idleUntil("the music button back") { editor.findViewById<View>(R.id.ivBgMusic).isShown }

        // the second photo's menu: filter opens the filter screen on the photos, whose done hands them back onto the layers
        assertTrue(TouchKit.tap(photos.findViewHolderForAdapterPosition(1)!!.itemView))
        val menu = shadowOf(app).latestPopupWindow!!.contentView
        assertTrue(TouchKit.tap(menu.findViewById(com.cydelor.base.R.id.tvFilter)))
        val filterIntent = AppHost.settle(3_000)!!
        assertEquals(FilterActivity::class.java.name, filterIntent.component!!.className)
        assertEquals(listOf("1", "2"), filterIntent.getParcelableArrayListExtra<StaticElement>("elementList")!!.map { it.layerId })
        val filter = Robolectric.buildActivity(FilterActivity::class.java, filterIntent).setup().get()
        idleUntil("the filter list") { filter.findViewById<View>(EditIds.filterListView).isShown }
        AppHost.screenshot(filter, 25)
        assertEquals(listOf<String>(), TouchKit.audit(filter.window.decorView))
        assertTrue(TouchKit.tap(filter.findViewById(EditIds.labelSelectImage)))
        idleUntil("the filter's save") { filter.isFinishing }
        val filtered = shadowOf(filter).resultIntent.getParcelableArrayListExtra<StaticElement>("elementList")!!
        shadowOf(editor).receiveResult(filterIntent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        val layers = ComponentFactory.instance.getStaticEditComponent() as StaticEditComponent
        idleUntil("the filtered photo on its layer") {
            layers.getEditParam().getLayerEditParam("2").inputBmpPath == filtered[1].localImageEffectPath
        }

        // a tap on the player adjusts the selected layer; the adjust screen's done saves it
        idleUntil("the new player") { editor.findViewById<View>(R.id.playerView).isClickable }
        assertTrue(TouchKit.tap(editor.findViewById(R.id.playerView)))
        val adjustIntent = AppHost.settle(3_000)!!
        assertEquals(AdjustActivity::class.java.name, adjustIntent.component!!.className)
        assertEquals("2", adjustIntent.getStringExtra("key_mv_layer"))
        val adjust = Robolectric.buildActivity(AdjustActivity::class.java, adjustIntent).setup().get()
        AppHost.screenshot(adjust, 26)
        assertEquals(listOf<String>(), TouchKit.audit(adjust.window.decorView))
        assertTrue(TouchKit.tap(adjust.findViewById(EditIds.labelSelectImage)))
        assertTrue(adjust.isFinishing)
        assertEquals(false, shadowOf(adjust).resultIntent.getBooleanExtra("key_mv_adjust_cancel", true))
        shadowOf(editor).receiveResult(adjustIntent, shadowOf(adjust).resultCode, shadowOf(adjust).resultIntent)

        // save: the save screen, from the editor
        idleUntil("the new player") { editor.findViewById<View>(R.id.editSave).isClickable }
        assertTrue(TouchKit.tap(editor.findViewById(R.id.editSave)))
        val save = AppHost.settle(3_000)!!
        assertEquals("com.cydelor.edit.save.CombineSaveResActivity", save.component!!.className)
        assertEquals("edit_page", save.getStringExtra("key_mv_from"))
        assertEquals("9", save.getStringExtra("template_id"))
    }

    @Test
    fun theSaveScreenExportsAVideoFileThatTheShareScreenShows() {
        val (_, editor) = pickIntoTheEditor()
        assertTrue(TouchKit.tap(editor.findViewById(R.id.editSave)))
        val saveIntent = AppHost.settle(3_000)!!
        val save = Robolectric.buildActivity(CombineSaveResActivity::class.java, saveIntent).setup().get()
        val progress = save.findViewById<android.widget.ProgressBar>(R.id.saveProgress)
        val shareIntent = AppHost.settle(60_000)!!
        assertEquals(CombineShareActivity::class.java.name, shareIntent.component!!.className)
        assertEquals(100, progress.progress)
        val video = File(shareIntent.getStringExtra("key_mv_path")!!)
        assertTrue(video.length() > 0)
        // the encoder (Robolectric's pass-through codec) got the frames, rows top-down: the first byte is the luma of
        // the blue photo, as the stand-in slide engine draws each layer's photo over the whole canvas (the template's
        // compose has no layer areas) and the second layer, blue, last
        assertEquals(41, video.readBytes()[0].toInt())
        // the export's end closes the editor
        assertTrue(editor.isFinishing)
        val share = Robolectric.buildActivity(CombineShareActivity::class.java, shareIntent).setup().get()
        assertEquals(video.path, share.intent.getStringExtra("key_mv_path"))
        assertTrue(!share.isFinishing)
        AppHost.screenshot(save, 22)
        AppHost.screenshot(share, 23)
        // My videos lists the exported project (its folder under my_story, with my_story.json)
        val (myVideos, works) = MyStoryActivityTest.openMyVideos(1)
        assertEquals(1, works.adapter!!.itemCount)
        AppHost.screenshot(myVideos, 27)
    }

    @Test
    fun anExportThatFailsClosesTheSaveScreenWithoutAShare() {
        AppHost.startServer()
        // a player that was never set up has nothing to export
        val player = ComponentFactory.instance.getPlayerComponent()!!.newPlayerManager()!!
        CombineExportHelper.prepare("trending", "9", player, null)
        val save = Robolectric.buildActivity(CombineSaveResActivity::class.java,
            Intent(app, CombineSaveResActivity::class.java).putExtra("key_mv_from", "edit_page")).setup().get()
        idleUntil("the save screen to close", 10_000) { save.isFinishing }
        assertEquals(null, AppHost.settle(1_000))
    }
}
