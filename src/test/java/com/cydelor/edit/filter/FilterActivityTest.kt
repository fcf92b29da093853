package com.cydelor.edit.filter

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import com.cydelor.base.bean.StaticElement
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.edit.EditIds
import com.cydelor.mediabridgelib.bean.Filter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import videomaker.music.mv.AppHost
import java.io.File

/**
 * J5 filter: the filter screen opens on a made photo, and a chosen filter is applied to it (its
 * path stored on the photo and the photo rendered with it).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FilterActivityTest {

    @Test
    fun chosenFilterIsRenderedOntoThePhoto() {
        val context = RuntimeEnvironment.getApplication()
        AppContextProvider.init(context)
        val source = Color.rgb(40, 120, 200)
        val photo = File(context.filesDir, "filter_source.png")
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(source) }
            .compress(Bitmap.CompressFormat.PNG, 100, photo.outputStream())
        val element = StaticElement().apply { localImageTargetPath = photo.path }
        val intent = Intent(context, FilterActivity::class.java)
            .putParcelableArrayListExtra("elementList", arrayListOf(element))

        val activity = Robolectric.buildActivity(FilterActivity::class.java, intent).setup().get()
        val list = activity.findViewById<View>(EditIds.filterListView)
        AppHost.waitFor("the photo list", 30_000) { list.visibility == View.VISIBLE }

        activity.onFilterChanged(Filter(context, "filters/sepia"), "sepia", 1f)
        val photos = activity.findViewById<MvFilterPhotoLayout>(EditIds.filterPhotoLayout)
        AppHost.waitFor("the render", 30_000) { photos.currentElement?.transBmp != null }

        val edited = photos.currentElement!!
        assertEquals("filters/sepia", edited.filterPath)
        val rendered = edited.transBmp!!
        assertNotEquals(source, rendered.getPixel(rendered.width / 2, rendered.height / 2))
    }
}
