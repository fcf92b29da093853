package com.cydelor.edit.adjust

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.calnonex.component.staticedit.StaticEditTemplate
import com.cydelor.edit.EditIds
import com.cydelor.edit.R
import com.cydelor.facesegment.FaceSegmentContainer
import com.cydelor.facesegment.FaceSegmentView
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
import touch.TouchKit
import videomaker.music.mv.AppHost
import java.io.File

/** Cut-out: the adjust screen's cut-out opens the manual cut-out, whose brush work is saved to the layer. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CutoutActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /** A template of one photo layer, loaded the way the editor does, with a red figure on a clear photo. */
    private fun editedTemplate() = StaticEditTemplate.load(
        StaticEditTemplate.mediaLayer("m1"),
        """{"id":"b1","name":"b1","type":"image","editable":0,"blend":0,"constraints":[0,0,0,0],"res_path":"b1.png",
            "path":"b1","start":0,"duration":0,"refs":[{"id":"m1","type":"image"}],"rotation":0,"refType":0,"actions":[]}"""
    ) { template ->
        // the photo's backdrop layer, which follows the photo
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.DKGRAY) }
            .compress(Bitmap.CompressFormat.PNG, 100, File(template, "b1.png").outputStream())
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
        assertTrue(TouchKit.tap(adjust.findViewById(R.id.ivCutout)))
        AppHost.waitFor("the cut-out screen") { shadowOf(app).peekNextStartedActivity() != null }
        val opened = shadowOf(app).nextStartedActivity
        assertEquals("m1", opened.getStringExtra("cutout_edit_layer_id"))
        // the cloud's cut-out keeps the red figure
        assertEquals(255, Color.alpha(component.getEditParam().getLayerEditParam("m1").maskBmp!!.getPixel(32, 32)))

        val cutout = Robolectric.buildActivity(CutoutActivity::class.java, opened).setup().visible().get()
        AppHost.waitFor("the segment view") { cutout.findViewById<ViewGroup>(R.id.cutoutContainer).childCount > 0 }
        val view = cutout.findViewById<ViewGroup>(R.id.cutoutContainer).getChildAt(0) as FaceSegmentContainer
        assertTrue(TouchKit.tap(cutout.findViewById(R.id.cutoutErase)))
        stroke(view)
        assertTrue(cutout.findViewById<View>(R.id.cutoutUndo).isEnabled)
        assertTrue(TouchKit.tap(cutout.findViewById(EditIds.labelSelectImage)))
        AppHost.waitFor("the save") { cutout.isFinishing }

        // the layer's cut-out lost the erased row across the figure, and keeps the rest of it
        val mask = component.getEditParam().getLayerEditParam("m1").maskBmp!!
        assertEquals(0, Color.alpha(mask.getPixel(32, 32)))
        assertEquals(255, Color.alpha(mask.getPixel(32, 24)))
    }

    @Test
    fun aSecondSegmentationCutsTheMaskAgain() {
        val view = FaceSegmentView(app)
        view.setUseCloud(false)
        view.setImage(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) })
        view.resetSegmentation()
        view.resetSegmentation()

        // the local segmenter finds no figure in a plain photo, so the mask is cut clear, not left as the filled start
        assertEquals(0, Color.alpha(view.maskImage.getPixel(8, 8)))
    }
}
