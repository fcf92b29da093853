/*
 * Walks the app end to end by touch, from home's template list to the share screen. Each hop takes
 * the intent returned by AppHost.settle, checks its target or extras, and opens it with open. The
 * picked photo path and the style chosen in the list are carried forward and compared at each
 * later page. A second test starts FaceAigcActivity directly and checks that it starts the results
 * page only once.
 */
package com.lanbetec.magic

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calnonex.component.base.BaseGlobals
import com.cydelor.base.AppPreferences
import com.cydelor.base.bean.MagicAiTemplate
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.component.TaskState
import com.cydelor.gallery.GalleryResourceIds
import com.cydelor.gallery.R
import com.lanbetec.activity.aigcroop.AigcRoopOutputActivity
import com.lanbetec.facefusion.FaceAigcActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import touch.TouchKit
import java.time.Duration
import videomaker.music.mv.AppHost

/**
 * From the start: home's catalogue (the AIGC portrait, 501) → detail → use → face tips → gallery → a photo → the
 * style list → the style's detail → the portrait tasks → the results → save → the share screen, closed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MagicAiStyleActivityTest {
    /**
     * The server is started once for the whole class, before any test runs.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            AppHost.startServer()
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Needs an explicit component, because `component!!` throws for an implicit intent. asSubclass
     * rejects a class that is not an Activity. setup() drives the activity through create, start
     * and resume before the instance is returned.
     */
    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()

    @Test
    fun thePortraitOfHomesCatalogueGoesThroughTheStylesAndTasksToTheResults() {
        // Granting these up front means the gallery's permission checks pass without a dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        AppHost.photos(Color.rgb(224, 172, 138))
        AppHost.online()
        val home = AppHost.run().last().activity
        var templates: RecyclerView? = null
        // The view is looked up again on every poll. Waiting for more than 3 children ensures that
        // position 3 can exist.
        AppHost.waitFor("home's templates") {
            templates = home.findViewById(com.cydelor.home.R.id.group_list_rv); (templates?.childCount ?: 0) > 3
        }
        // the portrait is the fourth of the first tab's templates: the list scrolls it into view
        templates!!.scrollToPosition(3)
        // After scrolling, the view holder appears only once a later layout pass runs, so it is
        // polled for.
        AppHost.waitFor("the portrait's cell") { templates!!.findViewHolderForAdapterPosition(3) != null }
        assertTrue(TouchKit.tap(templates!!.findViewHolderForAdapterPosition(3)!!.itemView))
        val detail = open(AppHost.settle(3000)!!)
        assertTrue(TouchKit.tap(detail.findViewById(com.cydelor.home.R.id.detailUseButton)))
        val tips = open(AppHost.settle(3000)!!)
        assertTrue(TouchKit.tap(tips.findViewById(R.id.text_view)))
        val galleryIntent = AppHost.settle(3000)!!
        // Checks that the template the flow carried to the gallery is the catalogue's portrait,
        // category 501.
        assertEquals(501, galleryIntent.getParcelableExtra<TemplateItem>("key_gallery_template")!!.category)
        val grid = open(galleryIntent).findViewById<RecyclerView>(R.id.recyclerview)
        AppHost.waitFor("the photo") { grid.findViewHolderForAdapterPosition(0) != null }
        // The tap lands on the photo view inside the cell rather than on the cell itself.
        assertTrue(TouchKit.tap(grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(GalleryResourceIds.photo_view)))

        val listIntent = AppHost.settle(10_000)!!
        assertEquals(MagicAiStyleActivity::class.java.name, listIntent.component?.className)
        val picked = listIntent.getStringExtra("intent_magic_style_image_path")!!
        val styles = open(listIntent).findViewById<RecyclerView>(R.id.rv_style_list)
        // the server's styles of the template's gender (1), each a cover and a name
        AppHost.waitFor("styles") { styles.adapter!!.itemCount == 2 && styles.findViewHolderForAdapterPosition(1) != null }
        // Relies on the cell's child order: child 0 is the cover image and child 1 is the name
        // text.
        val second = styles.findViewHolderForAdapterPosition(1)!!.itemView as ViewGroup
        assertEquals("Violet Night", (second.getChildAt(1) as TextView).text.toString())
        // The cover loads asynchronously, so the test waits for a drawable before tapping.
        AppHost.waitFor("cover") { (second.getChildAt(0) as ImageView).drawable != null }
        assertTrue(TouchKit.tap(second))

        val detailIntent = AppHost.settle(5000)!!
        // Index 1 matches the second cell that was tapped.
        assertEquals(1, detailIntent.getIntExtra("intent_magic_style_item_pos", -1))
        val styleDetail = open(detailIntent) as MagicAiStyleDetailActivity
        val title = styleDetail.findViewById<TextView>(R.id.tv_style_group_name)
        AppHost.waitFor("style title") { title.text.toString() == "Violet Night" }
        assertEquals(listOf(picked), styleDetail.imagePaths)
        assertTrue(TouchKit.tap(styleDetail.findViewById(R.id.layout_unlock_ad)))

        // no ad fills: the free try goes on to the portrait tasks of the style, for the picked photo
        val tasksIntent = AppHost.settle(15_000)!!
        assertEquals(FaceAigcActivity::class.java.name, tasksIntent.component?.className)
        assertEquals(picked, tasksIntent.getStringExtra("imagePath"))
        val style = tasksIntent.getParcelableExtra<MagicAiTemplate>("ARG_FACEAIGC_PARAMS")!!
        // Expects group 22, gender 1 and skin 2 for the chosen style.
        assertEquals(listOf(22, 1, 2), listOf(style.groupId, style.gender, style.skin))
        val tasks = Robolectric.buildActivity(FaceAigcActivity::class.java, tasksIntent).setup()
        val resultsIntent = AppHost.settle(60_000)!!
        assertEquals(AigcRoopOutputActivity::class.java.name, resultsIntent.component?.className)
        // the tasks page closes itself once the results open; Android then destroys it (a later result starts nothing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(tasks.get().isFinishing)
        tasks.pause().stop().destroy()
        // Robolectric's queue hands out each started intent once, so this drains any stale starts
        // before the results page is used.
        while (shadowOf(app).nextStartedActivity != null) continue

        // a finished portrait is saved by a finger; the share screen shows it and its close ends it
        val results = open(resultsIntent) as AigcRoopOutputActivity
        // Waits up to 60 s for at least one selected task to reach Complete before saving.
        AppHost.waitFor("a finished portrait", 60_000) { results.selectedTasks.any { it.status == TaskState.Complete } }
        assertTrue(TouchKit.tap(results.findViewById(R.id.frameContainer)))
        val share = open(AppHost.settle(20_000)!!)
        // Exactly one photo reaches the share screen.
        assertEquals(1, share.intent.getStringArrayListExtra("intent_photo_path")!!.size)
        assertTrue(TouchKit.tap(share.findViewById(com.cydelor.edit.R.id.ivIconEnd)))
        assertTrue(share.isFinishing)
    }

    @Test
    fun theTasksPageOpensTheResultsOnce() {
        // Restarts the server and points aigcHost at the address it returns.
        BaseGlobals.aigcHost = AppHost.startServer()
        AppPreferences.getInstance().userId = "user-1"
        // single() also asserts that exactly one photo was provided.
        val photo = AppHost.photos(Color.rgb(224, 172, 138)).single().absolutePath
        // what the style's detail sends: four portraits of the style for the picked photo
        val style = MagicAiTemplate(22, 1, "", "", "Violet Night", arrayListOf(1, 2, 3, 4), 2)
        val intent = Intent(app, FaceAigcActivity::class.java).putExtra("face_fusion_from", "ARG_FROM_AIGCFACE_CHOOSE_STYLE")
            .putExtra("imagePath", photo).putExtra("ARG_FACEAIGC_PARAMS", style)
        // The controller is not kept, so the page is never destroyed here and any later start
        // would still be visible.
        Robolectric.buildActivity(FaceAigcActivity::class.java, intent).setup()
        assertEquals(AigcRoopOutputActivity::class.java.name, AppHost.settle(60_000)!!.component?.className)
        // the other portraits' results land within the half second before the page closes
        repeat(45) {
            Thread.sleep(60)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
        // Null means no second start was queued after the first results page.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
