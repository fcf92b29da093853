/*
 * Walks the app from launch to home, through its pop-ups, tabs and title-row screens, a template's
 * detail and the gallery, pressing controls with TouchKit. look records each screen reached. It
 * first lets the main looper run, then writes one line per shown view and a picture under
 * target/screens/walk, and adds TouchKit's audit findings. press and visit add a fault when a tap
 * fails or no activity follows. Faults pile up in a list instead of failing at once, and the
 * closing assertEquals reports all of them together.
 */
package videomaker.music.mv

import android.Manifest
import android.app.Activity
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cydelor.base.ViewIds
import com.cydelor.base.view.banner.HomeBannerDialog
import com.cydelor.home.databinding.ProgressBinding
import com.cydelor.home.main.HomeActivity
import com.cydelor.other.R as OtherR
import org.junit.Assert.assertEquals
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
import java.io.File
import java.time.Duration

/**
 * The screens within three touches of the start on a phone of 360 x 740 dp: from the launcher to home, its pop-ups,
 * tabs and title row, a template's detail and the gallery. Each screen's shown views (size and place) and picture go
 * to target/screens/walk/; the walk fails on a control a finger can't press (0 px, off the screen, covered) or a
 * way in that a touch does not reach.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class ScreenWalkTest {
    private val faults = mutableListOf<String>()
    /**
     * Counts look calls; the value before the increment prefixes each file name, so the files sort
     * in visiting order.
     */
    private var shown = 0

    private fun look(name: String, root: View) {
        // Advances the main looper by half a second and runs what is due, so work posted to the
        // main thread, such as layout passes, has run before views are measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val dir = File("target/screens/walk").apply { mkdirs() }
        // The first call, named privacy, gives 00_privacy; two digits keep names sorting by order
        // while fewer than 100 screens are looked at.
        val base = "%02d_%s".format(shown++, name)
        // Only views whose isShown is true (visible, with every ancestor visible, and attached)
        // are listed, parents before their children.
        File(dir, "$base.txt").writeText(all(root).filter { it.isShown }.joinToString("\n") { v ->
            val at = IntArray(2).also { v.getLocationInWindow(it) }
            // A view whose id has no resolvable entry name is written with the number; a view with
            // no id is written as -.
            val id = if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("${v.id}") else "-"
            "$id ${v.javaClass.simpleName} at ${at[0]},${at[1]} ${v.width}x${v.height}"
        })
        AppHost.picture(root, File(dir, "$base.png"))
        // Each audit finding is prefixed with the screen's name, so the final message says where
        // it was found.
        faults += TouchKit.audit(root).map { "$name: $it" }
    }

    /**
     * A null view counts as unreachable, the same as a failed tap; the fault is added and false is
     * returned, so callers skip the steps that depend on it.
     */
    private fun press(what: String, v: View?): Boolean = (v != null && TouchKit.tap(v)).also { if (!it) faults += "$what: not reached by a touch" }

    /** Presses [control] and looks at the screen it opens. */
    private fun visit(name: String, control: View?): Activity? {
        if (!press(name, control)) return null
        // A null from settle is recorded as no screen opened and ends the visit with null.
        val intent = AppHost.settle(5000) ?: return null.also { faults += "$name: no screen opened" }
        // Robolectric does not start the named activity itself, so it is built from the
        // component's class name and taken through setup (create, start, resume, visible) before
        // the look; a null component throws here.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
            .also { look(name, it.window.decorView) }
    }

    /**
     * The view first, then each child's subtree in child order.
     */
    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun everyScreenWithinThreeTouchesOfTheStartCanBeWorkedByAFinger() {
        AppHost.startServer()
        AppHost.online()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        // The data directory gets free and available blocks equal to its total, so a check for
        // free space passes.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144)
        AppHost.photos(Color.RED, Color.BLUE)
        // The last screen run started is home; the cast throws if it is another activity.
        val home = AppHost.run().last().activity as HomeActivity
        // The content view's first child is the root of the ProgressBinding layout; !! throws if
        // it was not inflated through data binding.
        val binding = DataBindingUtil.getBinding<ProgressBinding>(home.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!
        // No pop-up is read until the pager's adapter holds three items and the banner is shown.
        AppHost.waitFor("the catalogue") { binding.titleBinding.pager.adapter?.itemCount == 3 && binding.titleBinding.banner.isShown }

        // the pop-ups: the privacy consent, then the catalogue's activity group, whose image opens the promotion page
        val privacy = ShadowDialog.getLatestDialog()
        // If no dialog shows, this line throws instead of recording a fault.
        look("privacy", privacy.window!!.decorView)
        // Agree is pressed before the banner dialog is looked up.
        press("privacy's agree", privacy.findViewById(ViewIds.agreeButton))
        (home.supportFragmentManager.findFragmentByTag("home_banner_dialog") as HomeBannerDialog?)?.let { group ->
            look("activity_group", group.dialog!!.window!!.decorView)
            // Only when the banner fragment exists is its image pressed and the page it starts
            // looked at.
            visit("promotion", group.requireView().findViewById(ViewIds.image_url))
        }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it !== privacy }?.let { gift ->
            look("gift_box", gift.window!!.decorView)
            // A later dialog that is still showing and is not the privacy one is taken as the gift
            // box and closed before home is looked at.
            press("gift box's close", gift.findViewById(com.cydelor.home.R.id.close_button))
        }

        // home, each of its tabs, and the title row's screens
        look("home", home.window.decorView)
        val tabs = binding.titleBinding.tabLayout
        // Tab 0 is the one showing at the start, so pressing begins at 1; each reached tab looks
        // at the same decor view again.
        for (i in 1 until tabs.tabCount) if (press("tab $i", tabs.getTabAt(i)!!.view)) look("home_tab_$i", home.window.decorView)
        // Going back to tab 0 brings back the first tab's grid, which the template step reads.
        press("tab 0", tabs.getTabAt(0)!!.view)
        visit("my_videos", binding.contentBinding.centerImage)
        visit("subscribe", binding.contentBinding.rightImage)
        // The language dialog is looked at only when the settings screen opened and its language
        // row was pressed.
        visit("settings", binding.contentBinding.leftImage)?.let { settings ->
            if (press("language", settings.findViewById(OtherR.id.flLanguage))) {
                // The unsafe cast throws if no fragment has this tag, rather than adding a fault.
                val dialog = (settings as FragmentActivity).supportFragmentManager.findFragmentByTag("LanguageDialog") as DialogFragment
                look("language", dialog.dialog!!.window!!.decorView)
            }
        }

        // a template: its detail, and "use" opens the gallery
        val grid = home.findViewById<RecyclerView>(com.cydelor.home.R.id.group_list_rv)
        // The grid may have no child views until its items are bound.
        AppHost.waitFor("the first tab's templates") { grid.childCount > 0 }
        // The gallery is visited only if the detail screen opened; its use button is looked up in
        // the detail activity.
        visit("detail", grid.getChildAt(0))?.let { visit("gallery", it.findViewById(com.cydelor.home.R.id.detailUseButton)) }
        // Comparing with an empty string makes a failure message list every fault, one per line.
        assertEquals("", faults.joinToString("\n"))
    }
}
