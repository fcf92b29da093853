/*
 * Declares the mutable settings a stroke effect reads, namely paint, texture, outward width,
 * scale, type, color, width and mask bitmap, along with an abstract Builder that collects them.
 * Builder set methods return the builder for chaining, while the matching update methods change
 * the same fields without returning it. Subclasses turn the collected values into a config through
 * build().
 */
package com.calnonex.component.base.component.stroke

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint

interface IStrokeConfig {
    var paint: Paint?
    var strokeTexture: Bitmap?
    var outWidth: Float?
    var scale: Float
    var strokeType: StrokeType?
    var strokeColor: Int?
    var strokeWidth: Float
    var maskBitmap: Bitmap?

    @Suppress("MissingJvmstatic")
    abstract class Builder(private var maskBitmap: Bitmap) {
        fun getOutWidth(): Float? {
            return outWidth
        }

        fun getPaint(): Paint? {
            return paint
        }

        fun getStrokeTexture(): Bitmap? {
            return strokeTexture
        }

        private var outWidth: Float? = null
        private var paint: Paint? = null
        private var strokeTexture: Bitmap? = null

        fun getStrokeType(): StrokeType {
            return strokeType
        }

        fun getStrokeColor(): Int {
            return strokeColor
        }

        fun getStrokeWidth(): Float {
            return strokeWidth
        }

        fun getScale(): Float {
            return scale
        }

        // These defaults apply when no setter runs: no stroke type, white color, a width of 10 and
        // a scale of 1. outWidth, paint and texture stay null.
        private var strokeType = StrokeType.NONE
        private var strokeColor = Color.WHITE
        private var strokeWidth = 10f
        private var scale = 1f

        // Chainable setter. Only the set methods return this, so a call like
        // setOutWidth(2f).setScale(0.5f).build() keeps the default type, color and width.
        fun setOutWidth(outWidth: Float): Builder {
            this.outWidth = outWidth
            return this
        }

        // Unlike setOutWidth, this returns nothing and takes a nullable value, so passing null
        // clears a previously set out width.
        fun updateOutWidth(outWidth: Float?) {
            this.outWidth = outWidth
        }

        fun setPaint(paint: Paint): Builder {
            this.paint = paint
            return this
        }

        fun updatePaint(paint: Paint?) {
            this.paint = paint
        }

        fun setStrokeTexture(strokeTexture: Bitmap?): Builder {
            this.strokeTexture = strokeTexture
            return this
        }

        fun updateStrokeTexture(strokeTexture: Bitmap?) {
            this.strokeTexture = strokeTexture
        }

        fun setStrokeType(strokeType: StrokeType): Builder {
            this.strokeType = strokeType
            return this
        }

        fun updateStrokeType(strokeType: StrokeType) {
            this.strokeType = strokeType
        }

        fun setStrokeColor(strokeColor: Int): Builder {
            this.strokeColor = strokeColor
            return this
        }

        fun updateStrokeColor(strokeColor: Int) {
            this.strokeColor = strokeColor
        }

        fun setStrokeWidth(strokeWidth: Float): Builder {
            this.strokeWidth = strokeWidth
            return this
        }

        fun updateStrokeWidth(strokeWidth: Float) {
            this.strokeWidth = strokeWidth
        }

        fun setScale(scale: Float): Builder {
            this.scale = scale
            return this
        }

        fun updateScale(scale: Float) {
            this.scale = scale
        }

        // Subclasses decide how the collected values become an IStrokeConfig; the builder itself
        // only holds them.
        abstract fun build(): IStrokeConfig
    }
}
