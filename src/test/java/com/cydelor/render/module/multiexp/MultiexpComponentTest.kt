/*
 * Feeds bitmaps to the multi-exposure component, which is configured with a container layout.
 * Results are read back from the render view it places as the container's first child. The tests
 * check four things. After a two-picture batch, the view holds the last picture's width and the
 * finish callback ran once. Read-only lists without masks still render. An item's effect param
 * holds mat, mask and faceRect keys. Touch can be toggled on a component that was never
 * configured.
 */
package com.cydelor.render.module.multiexp

import android.graphics.Bitmap
import android.widget.FrameLayout
import com.calnonex.component.base.component.multiexp.IMultiExpCallback
import com.calnonex.component.base.edit.EditRenderView
import com.cydelor.render.param.EffectParam
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Multi-exposure: a batch of pictures is rendered one after another, and its end is told once. */
@RunWith(RobolectricTestRunner::class)
class MultiexpComponentTest {

    @Test
    fun everyPictureOfABatchIsRenderedAndTheEndToldOnce() {
        val context = RuntimeEnvironment.getApplication()
        val container = FrameLayout(context)
        var finished = 0
        val component = MultiexpComponent()
        // Config must come before setSourceData, since it is what adds the EditRenderView that the
        // asserts read from the container.
        component.setEffectConfig(BitmapSourceConfig(container, false, null))
        component.setEffectCallback(object : IMultiExpCallback {
            override fun conditionReady() {}
            override fun startHandleEffect() {}
            // Counts finishes; the whole batch must end with exactly one.
            override fun finishHandleEffect() { finished++ }
            override fun cancelListener() {}
            override fun onGetFaceRect(rect: FloatArray) {}
            override fun onTouch(action: Int) {}
        })
        val first = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
        val second = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)

        // The four lists line up by index, one entry per picture. The two mask pairs share the key
        // with values 1 and 2.
        component.setSourceData(mutableListOf(first, second), mutableListOf(null, null), mutableListOf(1f, 1f),
            mutableListOf<Pair<String, *>>("mask" to 1, "mask" to 2), false)

        // The source holds the second picture, which is 20 wide. This shows the batch ran through
        // to its last item.
        assertEquals(20, (container.getChildAt(0) as EditRenderView).sourceNV21.size.x)
        assertEquals(1, finished)
    }

    @Test
    fun aBatchFromReadOnlyListsWithoutMasksIsRendered() {
        val container = FrameLayout(RuntimeEnvironment.getApplication())
        val component = MultiexpComponent()
        component.setEffectConfig(BitmapSourceConfig(container, false, null))

        // listOf and emptyList give read-only lists, and the mask list is shorter than the picture
        // list; rendering must still happen.
        component.setSourceData(listOf(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)), listOf(null),
            listOf(1f), emptyList(), false)

        assertEquals(10, (container.getChildAt(0) as EditRenderView).sourceNV21.size.x)
    }

    @Test
    fun aBatchItemKeepsItsMatrixAndMask() {
        val container = FrameLayout(RuntimeEnvironment.getApplication())
        val component = MultiexpComponent()
        component.setEffectConfig(BitmapSourceConfig(container, false, null))
        // The multi-exposure param is the engine entry keyed by tool id 4096 at priority 0. It is
        // fetched before the batch so its keys can be checked afterwards.
        val multiExp = (container.getChildAt(0) as EditRenderView).engine.params.entries
            .first { it.key.toolId == 4096 && it.key.priority == 0 }.value as EffectParam

        component.setSourceData(mutableListOf(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)),
            mutableListOf(null), mutableListOf(1f), mutableListOf<Pair<String, *>>("mask" to 1), false)

        // Exactly these three keys must be present, so the item's matrix and mask reach the param
        // alongside the face rect.
        assertEquals(setOf("mat", "mask", "faceRect"), multiExp.params.keys)
    }

    @Test
    fun touchCanBeSwitchedBeforeSetup() {
        // No config or callback has been set; the test passes as long as this call does not throw.
        MultiexpComponent().enableTouch(true, false)
    }
}
