/*
 * Covers two paths of the filter screen. The first test builds a solid 64×64 PNG, hands it to
 * FilterActivity as a StaticElement, taps the first filter group and then the first filter it
 * opens, and waits until the photo layout's current element holds a rendered bitmap. The second
 * drives FilterRecyclerAdapter by hand, reading the colour of its "none" cell before and after a
 * filter click. The `all` helper flattens the view tree, so cells are found wherever the lists
 * nest them.
 */
package com.cydelor.edit.filter

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydelor.base.bean.StaticElement
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.edit.EditIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import touch.TouchKit
import videomaker.music.mv.AppHost
import java.io.File
import java.time.Duration

/**
 * Filter: the filter screen opens on a made photo, and a filter a finger picks from the assets' list is applied to it (its
 * path stored on the photo and the photo rendered with it).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FilterActivityTest {

    @Test
    fun chosenFilterIsRenderedOntoThePhoto() {
        val context = RuntimeEnvironment.getApplication()
        AppContextProvider.init(context)
        // Kept to compare with the rendered centre pixel at the end; a filter that left this
        // colour unchanged would fail the test.
        val source = Color.rgb(40, 120, 200)
        val photo = File(context.filesDir, "filter_source.png")
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(source) }
            .compress(Bitmap.CompressFormat.PNG, 100, photo.outputStream())
        // The photo reaches the screen only through this path; the element travels as a parcelable
        // list under "elementList".
        val element = StaticElement().apply { localImageTargetPath = photo.path }
        val intent = Intent(context, FilterActivity::class.java)
            .putParcelableArrayListExtra("elementList", arrayListOf(element))

        val activity = Robolectric.buildActivity(FilterActivity::class.java, intent).setup().get()
        val list = activity.findViewById<View>(EditIds.filterListView)
        // The 30 s limit covers the screen's first load of the photo, before any list cell is
        // looked for.
        AppHost.waitFor("the photo list", 30_000) { list.visibility == View.VISIBLE }

        // the filters group opens its filters; a finger picks the first
        val cells = { all(list).filter { it.tag is FilterItem && it.isShown } }
        // `cells` walks the tree again on each call, so every poll sees views bound since the last
        // one, and the isShown filter drops hidden cells.
        AppHost.waitFor("the filters group") { cells().any { it.tag is FilterGroup } }
        assertTrue(TouchKit.tap(cells().first { it.tag is FilterGroup }))
        val looper = shadowOf(Looper.getMainLooper())
        // Each poll advances the main looper by 50 ms, so posted and delayed work can bind the
        // group's filters between checks.
        AppHost.waitFor("the group's filters") { looper.idleFor(Duration.ofMillis(50)); cells().any { it.tag !is FilterGroup } }
        // The tag is kept because its name is what the stored filter path must end with.
        val picked = cells().first { it.tag !is FilterGroup }.also { assertTrue(TouchKit.tap(it)) }.tag as FilterItem
        val photos = activity.findViewById<MvFilterPhotoLayout>(EditIds.filterPhotoLayout)
        // A non-null transBmp on the current element is taken as the sign that rendering finished.
        AppHost.waitFor("the render", 30_000) { photos.currentElement?.transBmp != null }

        val edited = photos.currentElement!!
        // The stored path is the asset folder "filters/" followed by the picked item's name.
        assertEquals("filters/" + picked.name, edited.filterPath)
        val rendered = edited.transBmp!!
        assertNotEquals(source, rendered.getPixel(rendered.width / 2, rendered.height / 2))
    }

    /** A fetched filter whose folder the list can't then find leaves the choice as it was. */
    @Test
    fun aDownloadThatYieldsNoFilterLeavesTheSelectionAsItWas() {
        val context = RuntimeEnvironment.getApplication()
        AppHost.online()
        val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        // The RecyclerView is never measured or laid out; holders are created and bound by hand
        // below.
        val adapter = FilterRecyclerAdapter(context, null, list)
        // Each call builds and binds a fresh view type 0 holder at position 0, so it reflects the
        // adapter's state at that moment rather than a stale view.
        val none = { adapter.onCreateViewHolder(list, 0).also { adapter.onBindViewHolder(it, 0) } as FilterRecyclerAdapter.NoneViewHolder }
        // Reads the fill colour of the none cell's GradientDrawable; `color` must be set or the
        // `!!` throws.
        val shown = { (none().imageView.drawable as GradientDrawable).color!!.defaultColor }
        val before = shown()
        // The first entry under assets/filters other than "origin"; if there is none, `first`
        // throws and the test fails before the click.
        val name = context.assets.list("filters")!!.first { it != "origin" }

        // The click gets a bare view whose tag carries the FilterItem, id 999, under a real asset
        // name.
        adapter.onClick(View(context).apply { tag = FilterItem(999, name, name, null, 1f) })
        // Runs the work the click posted before the colour is read again.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(before, shown())
    }

    /**
     * Pre-order list: the view itself first, then each child's subtree in child order; a non-group
     * view yields just itself.
     */
    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
}
