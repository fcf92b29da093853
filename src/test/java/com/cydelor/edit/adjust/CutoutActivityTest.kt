package com.cydelor.edit.adjust

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.ComponentModule
import com.calnonex.component.base.EnumComponentType
import com.calnonex.component.base.IComponentApp
import com.calnonex.component.base.component.static_edit.IStaticEditCallback
import com.calnonex.component.staticedit.StaticEditComponent
import com.calnonex.component.staticedit.bean.StaticEditConfig
import com.cydelor.edit.EditIds
import com.cydelor.edit.R
import com.cydelor.facesegment.FaceSegmentContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import videomaker.music.mv.AppHost
import java.io.File

/** J5 cut-out: the adjust screen's cut-out opens the manual cut-out, whose brush work is saved to the layer. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CutoutActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /** A template of one photo layer, loaded the way the editor does, with a red figure on a clear photo. */
    private fun editedTemplate(): StaticEditComponent {
        AppHost.startServer()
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
                "path":"m1","start":0,"duration":0,"refs":[],"rotation":0,"refType":0,"actions":[]},
               {"id":"b1","name":"b1","type":"image","editable":0,"blend":0,"constraints":[0,0,64,64],"res_path":"b1.png",
                "path":"b1","start":0,"duration":0,"refs":[{"id":"m1","type":"image"}],"rotation":0,"refType":0,"actions":[]}]}"""
        )
        // the photo's backdrop layer, which follows the photo
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.DKGRAY) }
            .compress(Bitmap.CompressFormat.PNG, 100, File(template, "b1.png").outputStream())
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
        waitFor("the template") { ready }
        val photo = File(app.cacheDir, "photo.png")
        val bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
        for (x in 16 until 48) for (y in 16 until 48) bmp.setPixel(x, y, Color.RED)
        photo.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        component.setBitmapToLayer(mutableListOf(photo.path))
        waitFor("the photo on the layer") { component.getCellViewViaLayerId("m1")?.uerInputBmp != null }
        return component
    }

    private fun stroke(view: View) {
        val t = SystemClock.uptimeMillis()
        val y = view.height / 2f
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.width * 0.2f, y, 0))
        for (i in 1..8) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, view.width * (0.2f + i * 0.075f), y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 160, MotionEvent.ACTION_UP, view.width * 0.8f, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun anErasedStrokeIsSavedToTheLayersCutOut() {
        val component = editedTemplate()
        val adjust = Robolectric.buildActivity(AdjustActivity::class.java,
            Intent(app, AdjustActivity::class.java).putExtra("key_mv_layer", "m1").putExtra("template_ratio", 1f)).setup().visible().get()
        adjust.findViewById<View>(R.id.ivCutout).performClick()
        waitFor("the cut-out screen") { shadowOf(app).peekNextStartedActivity() != null }
        val opened = shadowOf(app).nextStartedActivity
        assertEquals("m1", opened.getStringExtra("cutout_edit_layer_id"))
        // the cloud's cut-out keeps the red figure
        assertEquals(255, Color.alpha(component.getEditParam().getLayerEditParam("m1").maskBmp!!.getPixel(32, 32)))

        val cutout = Robolectric.buildActivity(CutoutActivity::class.java, opened).setup().visible().get()
        waitFor("the segment view") { cutout.findViewById<ViewGroup>(R.id.cutoutContainer).childCount > 0 }
        val view = cutout.findViewById<ViewGroup>(R.id.cutoutContainer).getChildAt(0) as FaceSegmentContainer
        cutout.findViewById<View>(R.id.cutoutErase).performClick()
        stroke(view)
        assertTrue(cutout.findViewById<View>(R.id.cutoutUndo).isEnabled)
        cutout.findViewById<View>(EditIds.labelSelectImage).performClick()
        waitFor("the save") { cutout.isFinishing }

        // the layer's cut-out lost the erased row across the figure, and keeps the rest of it
        val mask = component.getEditParam().getLayerEditParam("m1").maskBmp!!
        assertEquals(0, Color.alpha(mask.getPixel(32, 32)))
        assertEquals(255, Color.alpha(mask.getPixel(32, 24)))
    }
}
