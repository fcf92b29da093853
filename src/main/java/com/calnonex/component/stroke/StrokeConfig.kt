/*
 * Holds the mask bitmap and the stroke settings that IStrokeConfig requires, and its nested
 * builder turns the inherited builder's state into a StrokeConfig.
 */
package com.calnonex.component.stroke

import android.graphics.Bitmap
import android.graphics.Paint
import com.calnonex.component.base.component.stroke.IStrokeConfig
import com.calnonex.component.base.component.stroke.StrokeType

class StrokeConfig(
    override var maskBitmap: Bitmap?,
    override var strokeType: StrokeType?,
    override var strokeColor: Int?,
    override var strokeTexture: Bitmap?,
    override var strokeWidth: Float,
    override var scale: Float,
    override var outWidth: Float?,
    override var paint: Paint?
) : IStrokeConfig {
    class StrokeConfigBuilder(private val maskBitmap: Bitmap) :
        IStrokeConfig.Builder(maskBitmap) {
        override fun build(): StrokeConfig {
            // The mask comes from the builder's own constructor argument, and every other field is
            // taken from the inherited getters in constructor order.
            return StrokeConfig(
                maskBitmap, getStrokeType(), getStrokeColor(), getStrokeTexture(), getStrokeWidth(), getScale(), getOutWidth(), getPaint()
            )
        }
    }
}
