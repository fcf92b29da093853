/*
 * Implements IStrokeComponent with empty bodies. The strokeWith methods and the config and
 * callback setters ignore their input, getStrokeResult returns null, and neither
 * getStrokeWithoutUI overload calls its finishBlock. Because the callback is dropped, it is never
 * notified.
 */
package com.calnonex.component.base.empty_component

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import androidx.annotation.ColorInt
import com.calnonex.component.base.component.edit.param.StrokeEditParam
import com.calnonex.component.base.component.stroke.IStrokeCallback
import com.calnonex.component.base.component.stroke.IStrokeComponent
import com.calnonex.component.base.component.stroke.IStrokeConfig
import com.calnonex.component.base.component.stroke.StrokeType

class EmptyStrokeComponent : IStrokeComponent {
    override fun setStrokeConfig(config: IStrokeConfig) {

    }

    /**
     * Returns null whatever config or stroke settings were passed before.
     */
    override fun getStrokeResult(): Bitmap? {
        return null
    }

    override fun setStrokeCallback(callback: IStrokeCallback?) {

    }

    /**
     * finishBlock is never called, not even with null, so a caller waiting on it gets no answer.
     */
    override fun getStrokeWithoutUI(maskBitmap: Bitmap, context: Context, rootPath: String, outlinePath: String, finishBlock: (Bitmap?) -> Unit) {

    }

    /**
     * The edit param is ignored and, as in the other overload, finishBlock is never called.
     */
    override fun getStrokeWithoutUI(strokeEditParam: StrokeEditParam, finishBlock: (Bitmap?) -> Unit) {

    }

    override fun clearRes() {

    }

    override fun strokeWithNewType(strokeType: StrokeType) {

    }

    override fun strokeWithTexture(texture: Bitmap) {

    }

    override fun strokeWithTexture(context: Context, texturePath: String) {

    }

    override fun strokeWithNewMask(maskBitmap: Bitmap) {

    }

    override fun strokeWithNewStrokeWidth(strokeWidth: Float) {

    }

    override fun strokeWithNewColor(@ColorInt color: Int) {

    }

    /**
     * The paint is neither copied nor held.
     */
    override fun strokeWithNewPaint(paint: Paint) {

    }
}
