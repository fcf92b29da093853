/*
 * Checks the transform ScaledTextureView computes once it knows its content size and has been laid
 * out.
 */
package com.cydelor.ui.scaledview

import android.graphics.Matrix
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The scaled texture view fits its content, centred, into the view. */
@RunWith(RobolectricTestRunner::class)
class ScaledTextureViewTest {

    @Test
    fun wideContentIsFittedToTheViewsCentre() {
        val view = ScaledTextureView(RuntimeEnvironment.getApplication(), null)
        view.setContentSize(1000, 500)
        view.layout(0, 0, 500, 500)

        val values = FloatArray(9).also { view.getTransform(null).getValues(it) }
        // A 1000x500 picture in a 500x500 view: the surface already fills the view, so x stays at
        // 1. y shrinks to 0.5 for a height of 250, and the picture is centred by (500-250)/2 =
        // 125.
        val fitted = FloatArray(9).also { Matrix().apply { setScale(1f, 0.5f); postTranslate(0f, 125f) }.getValues(it) }
        assertArrayEquals(fitted, values, 0.001f)
    }
}
