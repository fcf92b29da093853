/*
 * Checks that an in-animation combining a fade with a letter-spacing change draws a partly
 * transparent frame partway through the fade. The effect is parsed from JSON with Gson, converted
 * by MediaTextInfo.from and handed to a DynamicAnimatorManager. The manager also needs a
 * StaticLayout built with its own text paint before createFrame renders a 200 x 100 bitmap for a
 * given time.
 */
package com.calnonex.text.component.animation

import android.graphics.Color
import android.text.Layout
import android.text.StaticLayout
import com.calnonex.component.base.ComponentFactory
import com.calnonex.text.component.model.MediaTextInfo
import com.calnonex.text.component.model.TextEffect
import com.google.gson.Gson
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** The frames an animated text effect draws. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DynamicAnimatorManagerTest {

    @Test
    fun aLineThatFadesInWhileItsLettersSpreadIsHalfSeenHalfWay() {
        val app = RuntimeEnvironment.getApplication()
        ComponentFactory.getInstance().initFactory(app)
        // a red line that fades in over a second while its letters spread apart
        val effect = Gson().fromJson(
            """{"text":"Hi","text_size":"40","first_color":"#FF0000","default_alpha":1,
                "in_animators":{"line_animators":[{"type":"fade","duration":1000,"from":0,"to":1},
                  {"type":"kerning","duration":1000,"from":0,"to":0.2}]}}""",
            TextEffect::class.java
        )
        val manager = DynamicAnimatorManager(app)
        manager.setMediaInfo(MediaTextInfo.from(effect))
        // The layout measures "Hi" with the manager's own paint and wraps at 200 px, the same
        // width as the frame drawn below.
        manager.setStaticLayout(StaticLayout("Hi", manager.getTextPaint(), 200, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false))

        // 1000 ms of lead-in, then half of the fade
        val frame = manager.createFrame(1500, 200, 100)!!

        // Takes the largest alpha over every pixel of the 200 x 100 frame, so the check does not
        // depend on where the glyphs land.
        val alpha = (0 until 200).maxOf { x -> (0 until 100).maxOf { y -> Color.alpha(frame.getPixel(x, y)) } }
        // At 1500 ms the fade is 500 of its 1000 ms in, so the brightest pixel should be near 0.5
        // × 255 ≈ 128. The range 64..191 accepts roughly a quarter to three quarters opacity and
        // rejects both an invisible and a fully opaque frame.
        assertTrue("$alpha", alpha in 64..191)
    }
}
