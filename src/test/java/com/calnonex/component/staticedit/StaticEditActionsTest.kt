/*
 * Tests per-layer edits on StaticEditComponent: the cloud cut-out, its local fallback, a bokeh, a
 * segment-then-background chain, a stroke, and copying a cell. Each test uses StaticEditTemplate's
 * one-layer 64x64 template, whose photo is a red square covering pixels 16 to 47 on a transparent
 * ground. Edit outcomes come through IParamEditCallback and are recorded as strings in events.
 * Tests wait until the first one arrives, then check both the events and the pixels of the saved
 * bitmaps.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import com.calnonex.component.base.component.segment.KSizeLevel
import com.calnonex.component.base.component.static_edit.IParamEditCallback
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.StaticEditError
import localserver.LocalServer
import com.calnonex.component.base.component.stroke.StrokeType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File
import videomaker.music.mv.AppHost

/**
 * Native graphics mode makes Robolectric bitmaps hold real pixels, which the pixel assertions
 * need.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StaticEditActionsTest {

    private val app = RuntimeEnvironment.getApplication()

    /** A template of one editable photo layer, loaded the way the app does, with a made photo set on it. */
    private fun madePhotoLayer() = StaticEditTemplate.load(StaticEditTemplate.mediaLayer("m1"))

    /**
     * JUnit builds a new test instance for each test, so this list starts empty every time.
     */
    private val events = mutableListOf<String>()

    /**
     * Each callback is recorded as a string. An error is recorded as "<action type> <error>", for
     * example "OUTLINE SOURCE_BMP_NULL".
     */
    private fun StaticEditComponent.listen() = setEditParamCallback(object : IParamEditCallback {
        override fun finishEdit() { events += "finishEdit" }
        override fun finishSave() { events += "finishSave" }
        override fun editError(editType: ActionType, error: StaticEditError) { events += "$editType $error" }
    })

    @Test
    fun cutOutTakesTheCloudMaskOfTheFigure() {
        val component = madePhotoLayer()
        component.listen()

        component.cutOutEdit("m1", KSizeLevel.LOW, true)
        // The wait ends at the first callback of any kind, so the assertion on events also catches
        // an error reported instead of finishSave.
        AppHost.waitFor("the cut-out") { events.isNotEmpty() }

        // This shows that the cut-out went to the local server's segment endpoint.
        assertTrue(LocalServer.requests().any { it.path.endsWith("/algo/v1/pic/segment") })
        assertEquals(listOf("finishSave"), events)
        val param = component.getEditParam().getLayerEditParam("m1")
        val mask = StaticModelUtil.loadBitmap(app, param.maskPath)
        // The mask has the photo's 64-pixel width.
        assertEquals(64, mask.width)
        // the red figure is kept, the clear ground around it is not
        assertEquals(255, Color.alpha(mask.getPixel(32, 32)))
        // (32, 32) lies inside the red square, which spans 16 to 47, and (4, 4) lies outside it.
        assertEquals(0, Color.alpha(mask.getPixel(4, 4)))
    }

    @Test
    fun aBokehAfterTheCutOutBlursTheGroundAroundTheFigureOfThePhoto() {
        val component = madePhotoLayer()
        component.listen()
        fun param() = component.getEditParam().getLayerEditParam("m1")
        component.cutOutEdit("m1", KSizeLevel.LOW, true)
        AppHost.waitFor("the cut-out") { events.isNotEmpty() }
        // the layer's picture is still the photo, not its mask
        assertEquals(Color.RED, param().p2_1!!.getPixel(32, 32))

        // Clearing the list means the next wait reacts only to the bokeh's callback.
        events.clear()
        // The action is added to the layer and its strength set in the layer's params before
        // keepBmpEdit runs the layer's actions.
        component.getEditParam().addLayerActionType("m1", ActionType.BOKEH)
        param().bokehStrength = 4f
        component.keepBmpEdit("m1")
        AppHost.waitFor("the bokeh") { events.isNotEmpty() }

        assertEquals(listOf("finishSave"), events)
        // the figure stays sharp, the clear ground beside it takes its red
        assertEquals(Color.RED, param().p2_1!!.getPixel(32, 32))
        // (14, 32) is two pixels left of the square's edge at 16, within reach of a blur of
        // strength 4. The pixel's hex value is the failure message.
        param().p2_1!!.getPixel(14, 32).let { assertTrue(Integer.toHexString(it), Color.alpha(it) > 0 && Color.red(it) > Color.green(it)) }
    }

    @Test
    fun cutOutWithTheCloudUnreachableFallsBackToTheLocalSegmenter() {
        val component = madePhotoLayer()
        component.listen()
        // The real host is saved so that the finally block can restore it, even if the cut-out
        // throws.
        val server = System.getProperty(LocalServer.HOST_PROPERTY)
        // nothing listens on the discard port: the cloud call fails at once
        System.setProperty(LocalServer.HOST_PROPERTY, "http://127.0.0.1:9")
        try {
            component.cutOutEdit("m1", KSizeLevel.LOW, true)
            AppHost.waitFor("the cut-out") { events.isNotEmpty() }
        } finally {
            System.setProperty(LocalServer.HOST_PROPERTY, server)
        }

        assertEquals(listOf("finishSave"), events)
        val mask = StaticModelUtil.loadBitmap(app, component.getEditParam().getLayerEditParam("m1").maskPath)
        // The local segmenter still produces a mask at the photo's full 64-pixel width.
        assertEquals(64, mask.width)
    }

    @Test
    fun backgroundAndStrokeWorkOnTheCutOutFigure() {
        val component = madePhotoLayer()
        component.listen()
        fun param() = component.getEditParam().getLayerEditParam("m1")
        val background = File(app.cacheDir, "bg.png")
        // This writes a solid blue 64x64 PNG that the BG action will use as the new background.
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
            .let { bmp -> background.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) } }

        // the layer's chain: cut the figure out, then put it on the new background
        component.getEditParam().addLayerActionType("m1", ActionType.SEGMENT)
        // The actions run in the order they are added: SEGMENT, then BG.
        component.getEditParam().addLayerActionType("m1", ActionType.BG)
        param().bgPath = background.path
        component.keepBmpEdit("m1")
        AppHost.waitFor("the chain") { events.isNotEmpty() }
        assertEquals(listOf("finishSave"), events)
        // The chain's result is read from the layer's saved p2_1 file.
        val result = StaticModelUtil.loadBitmap(app, component.getEditParam().getP2_1Path("m1"))
        // saved as a JPEG: blue, give or take a step
        result.getPixel(2, 2).let { assertTrue(Color.blue(it) > 240 && Color.red(it) < 16 && Color.green(it) < 16) }

        events.clear()
        // The stroke is drawn around the figure the earlier segment cut out, in green, 4 wide,
        // with cacheDir as the directory argument.
        component.strokeEdit("m1", StrokeType.S01, "#00FF00", 4f, null, null, null, app.cacheDir.path, true)
        AppHost.waitFor("the stroke") { events.isNotEmpty() }
        assertEquals(listOf("finishSave"), events)
        val stroke = StaticModelUtil.loadBitmap(app, param().strokeBmpPath)
        // a green line around the figure, none inside it
        assertTrue((0 until 64).any { x -> stroke.getPixel(x, 32) == Color.GREEN })
        // Inside the figure the stroke bitmap stays fully transparent.
        assertEquals(0, Color.alpha(stroke.getPixel(32, 32)))
    }

    @Test
    fun aLayerCopiedAfterTheViewIsFittedToTheTemplateRatioTakesTheFittedSize() {
        val component = madePhotoLayer()
        val root = component.getRootView()!!
        // a 64 x 80 place for the square template: the view is fitted to 64 x 64
        FrameLayout(app).addView(root, 64, 80)
        // Laying out the root triggers the fitting. A 1:1 template in a 64x80 space becomes 64x64.
        root.layout(0, 0, 64, 80)

        val copy = root.copyCell("m1", "m2") as View

        // The copy has the fitted height of 64, not the container's 80.
        assertEquals(64, copy.layoutParams.height)
    }

    @Test
    fun strokeOnALayerWithNoCutOutReportsItsErrorThroughTheCallback() {
        val component = madePhotoLayer()
        component.listen()

        // There is no wait here, because with no cut-out the error is reported before strokeEdit
        // returns.
        component.strokeEdit("m1", StrokeType.DEFAULT, "#00FF00", 4f, null, null, null, app.cacheDir.path, true)

        assertEquals(listOf("OUTLINE SOURCE_BMP_NULL"), events)
        // The failed stroke leaves no stroke bitmap on the layer.
        assertNull(component.getEditParam().getLayerEditParam("m1").strokeBmp)
    }
}
