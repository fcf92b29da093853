package com.calnonex.component.staticedit

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.ComponentModule
import com.calnonex.component.base.EnumComponentType
import com.calnonex.component.base.IComponentApp
import com.calnonex.component.base.component.segment.KSizeLevel
import com.calnonex.component.base.component.static_edit.IParamEditCallback
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.StaticEditError
import localserver.LocalServer
import com.calnonex.component.base.component.stroke.StrokeType
import com.calnonex.component.base.component.static_edit.IStaticEditCallback
import com.calnonex.component.staticedit.bean.StaticEditConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import videomaker.music.mv.AppHost

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StaticEditActionsTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /** A template of one editable photo layer, loaded the way the app does, with a made photo set on it. */
    private fun madePhotoLayer(): StaticEditComponent {
        LocalServer.start()
        // the device is online, so cloud algorithms are used
        AppHost.online()
        ComponentFactory.getInstance().initFactory(app)
        IComponentApp.registerComponents(*EnumComponentType.values().filter { it.value.isNotEmpty() }.toTypedArray())
        for (name in ComponentModule.Registry.getModuleAppNames()) {
            try {
                (Class.forName(name).newInstance() as ComponentModule).initModuleApp(app)
            } catch (e: ClassNotFoundException) {
                // the module is not in the app
            }
        }
        val component = ComponentFactory.getInstance().getStaticEditComponent() as StaticEditComponent
        val template = File(app.cacheDir, "template").apply { mkdirs() }
        File(template, "layout.json").writeText(
            """{"aspect_ratio":"1:1","canvas_size":"64,64","version":1.0,"bg_color":"","layers":[
               {"id":"m1","name":"m1","type":"media","editable":1,"blend":0,"constraints":[0,0,64,64],
                "path":"m1","start":0,"duration":0,"refs":[],"rotation":0,"refType":0,"actions":[]}]}"""
        )
        var ready = false
        component.setCallback(object : IStaticEditCallback {
            override fun conditionReady() { ready = true }
            override fun editAbleMediaLayerClicked(layerId: String) {}
            override fun deleteCellImg(layerId: String) {}
            override fun clickEmptyCellToAddImg(layerId: String) {}
            override fun startHandleEffect() {}
            override fun finishHandleEffect() {}
            override fun finisSwapLayers(dragId: String, targetId: String) {}
        })
        component.setConfig(
            StaticEditConfig(
                context = app, rootPath = template.path, isFromMyStory = false, templateId = "t1",
                viewWith = 64f, viewHeight = 64f, tCategory = 0, packageLevel = 0, userid = "u", signKey = "k"
            )
        )
        waitFor("conditionReady") { ready }
        val photo = File(app.cacheDir, "photo.png")
        // a red figure in the middle of a clear photo
        val bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
        for (x in 16 until 48) for (y in 16 until 48) bmp.setPixel(x, y, Color.RED)
        photo.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        component.setBitmapToLayer(mutableListOf(photo.path))
        waitFor("photo on the layer") { component.getCellViewViaLayerId("m1")?.uerInputBmp != null }
        return component
    }

    private val events = mutableListOf<String>()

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
        waitFor("the cut-out") { events.isNotEmpty() }

        assertTrue(LocalServer.requests().any { it.path.endsWith("/algo/v1/pic/segment") })
        assertEquals(listOf("finishSave"), events)
        val param = component.getEditParam().getLayerEditParam("m1")
        val mask = StaticModelUtil.loadBitmap(app, param.maskPath)
        assertEquals(64, mask.width)
        // the red figure is kept, the clear ground around it is not
        assertEquals(255, Color.alpha(mask.getPixel(32, 32)))
        assertEquals(0, Color.alpha(mask.getPixel(4, 4)))
    }

    @Test
    fun aBokehAfterTheCutOutBlursTheGroundAroundTheFigureOfThePhoto() {
        val component = madePhotoLayer()
        component.listen()
        fun param() = component.getEditParam().getLayerEditParam("m1")
        component.cutOutEdit("m1", KSizeLevel.LOW, true)
        waitFor("the cut-out") { events.isNotEmpty() }
        // the layer's picture is still the photo, not its mask
        assertEquals(Color.RED, param().p2_1!!.getPixel(32, 32))

        events.clear()
        component.getEditParam().addLayerActionType("m1", ActionType.BOKEH)
        param().bokehStrength = 4f
        component.keepBmpEdit("m1")
        waitFor("the bokeh") { events.isNotEmpty() }

        assertEquals(listOf("finishSave"), events)
        // the figure stays sharp, the clear ground beside it takes its red
        assertEquals(Color.RED, param().p2_1!!.getPixel(32, 32))
        param().p2_1!!.getPixel(14, 32).let { assertTrue(Integer.toHexString(it), Color.alpha(it) > 0 && Color.red(it) > Color.green(it)) }
    }

    @Test
    fun cutOutWithTheCloudUnreachableFallsBackToTheLocalSegmenter() {
        val component = madePhotoLayer()
        component.listen()
        val server = System.getProperty(LocalServer.HOST_PROPERTY)
        // nothing listens on the discard port: the cloud call fails at once
        System.setProperty(LocalServer.HOST_PROPERTY, "http://127.0.0.1:9")
        try {
            component.cutOutEdit("m1", KSizeLevel.LOW, true)
            waitFor("the cut-out") { events.isNotEmpty() }
        } finally {
            System.setProperty(LocalServer.HOST_PROPERTY, server)
        }

        assertEquals(listOf("finishSave"), events)
        val mask = StaticModelUtil.loadBitmap(app, component.getEditParam().getLayerEditParam("m1").maskPath)
        assertEquals(64, mask.width)
    }

    @Test
    fun backgroundAndStrokeWorkOnTheCutOutFigure() {
        val component = madePhotoLayer()
        component.listen()
        fun param() = component.getEditParam().getLayerEditParam("m1")
        val background = File(app.cacheDir, "bg.png")
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
            .let { bmp -> background.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) } }

        // the layer's chain: cut the figure out, then put it on the new background
        component.getEditParam().addLayerActionType("m1", ActionType.SEGMENT)
        component.getEditParam().addLayerActionType("m1", ActionType.BG)
        param().bgPath = background.path
        component.keepBmpEdit("m1")
        waitFor("the chain") { events.isNotEmpty() }
        assertEquals(listOf("finishSave"), events)
        val result = StaticModelUtil.loadBitmap(app, component.getEditParam().getP2_1Path("m1"))
        // saved as a JPEG: blue, give or take a step
        result.getPixel(2, 2).let { assertTrue(Color.blue(it) > 240 && Color.red(it) < 16 && Color.green(it) < 16) }

        events.clear()
        component.strokeEdit("m1", StrokeType.S01, "#00FF00", 4f, null, null, null, app.cacheDir.path, true)
        waitFor("the stroke") { events.isNotEmpty() }
        assertEquals(listOf("finishSave"), events)
        val stroke = StaticModelUtil.loadBitmap(app, param().strokeBmpPath)
        // a green line around the figure, none inside it
        assertTrue((0 until 64).any { x -> stroke.getPixel(x, 32) == Color.GREEN })
        assertEquals(0, Color.alpha(stroke.getPixel(32, 32)))
    }

    @Test
    fun strokeOnALayerWithNoCutOutReportsItsErrorThroughTheCallback() {
        val component = madePhotoLayer()
        component.listen()

        component.strokeEdit("m1", StrokeType.DEFAULT, "#00FF00", 4f, null, null, null, app.cacheDir.path, true)

        assertEquals(listOf("OUTLINE SOURCE_BMP_NULL"), events)
        assertNull(component.getEditParam().getLayerEditParam("m1").strokeBmp)
    }
}
