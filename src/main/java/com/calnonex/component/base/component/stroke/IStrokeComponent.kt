package com.calnonex.component.base.component.stroke

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import com.calnonex.component.base.BitmapPoolHolder
import com.calnonex.component.base.component.edit.param.StrokeEditParam
import java.io.IOException

interface IStrokeComponent : BitmapPoolHolder {
    /**
     * before add to sticker, needs check stroke is resource file or patch file
     * when stroke is patch file, it need handle stroke
     */
    fun setStrokeConfig(config: IStrokeConfig)

    /**
     * release stroke resources
     */
    fun clearRes()

    fun setStrokeCallback(callback: IStrokeCallback?)

    /*白描*/
    fun strokeWithNewStrokeWidth(strokeWith: Float)

    fun strokeWithNewColor(color: Int)

    fun strokeWithNewType(strokeType: StrokeType)

    /**
     * Throws IOException when the texture at texturePath cannot be read.
     */
    @Throws(IOException::class)
    fun strokeWithTexture(context: Context, texturePath: String)

    /**
     * This bitmap overload takes an already loaded texture, so no file is read.
     */
    fun strokeWithTexture(texture: Bitmap)

    fun strokeWithNewMask(maskBitmap: Bitmap)

    fun strokeWithNewPaint(paint: Paint)

    fun getStrokeResult(): Bitmap?

    /*无UI回调*/
    fun getStrokeWithoutUI(strokeEditParam: StrokeEditParam, finishBlock: (Bitmap?) -> Unit)

    /**
     * Both overloads deliver the result through the callback. The bitmap passed to it is nullable,
     * so callers must check it.
     */
    fun getStrokeWithoutUI(
        maskBitmap: Bitmap,
        context: Context,
        rootPath: String,
        outlinePath: String,
        finishBlock: (Bitmap?) -> Unit
    )
}
