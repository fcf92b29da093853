/*
 * Holds a video transform as float arrays for translate, scale, flip and crop, plus a rotation
 * angle, builds an Android Matrix from them, and uses it to work out the output size after
 * transform and crop. buildTransformMatrix fills one Matrix kept in the object, and mapCropSize
 * calls it before mapping the source size. The class also has value equality over array contents
 * and a Parcel form.
 */
package com.lanrovo.videobase.param

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import java.util.Arrays

/**
 * Each array defaults to nine zeros. buildTransformMatrix reads only indices 0 and 1 of translate,
 * scale and flip, and mapCropSize reads crop indices 2 and 3.
 */
class TransformParamWrapper(
    private var translate: FloatArray = FloatArray(9),
    private var scale: FloatArray = FloatArray(9),
    private var flip: FloatArray = FloatArray(9),
    private var rotate: Float = 0f,
    private var crop: FloatArray = FloatArray(9)
) : Parcelable {

    /**
     * Every buildTransformMatrix call reuses this Matrix, so a Matrix returned earlier is
     * overwritten when the method runs again; copy it if it must be kept.
     */
    private val matrix = Matrix()

    /**
     * @param src 输入视频的宽高
     *
     * @return 经过变换和裁剪后输出的视频高尺寸
     */
    fun mapCropSize(src: PointF): PointF {
        // Example: rotate 90 with flip and scale of 1 and zero translate turns a 1920 by 1080 rect
        // into a 1080 by 1920 bounding box. crop[2]=0.5 and crop[3]=1 then yield 540 by 1920.
        val matrix = buildTransformMatrix()
        val dest = RectF(0F, 0F, src.x, src.y)
        // mapRect replaces dest with the axis-aligned bounds of the transformed corners, so
        // rotation swaps or widens the size rather than keeping the source shape.
        matrix.mapRect(dest)

        val w = dest.width() * crop[2]
        val h = dest.height() * crop[3]
        return PointF(w, h)
    }

    // output = ((textureCoord - 0.5) * rotate * flip * scale + translate) + 0.5
    fun buildTransformMatrix(): Matrix {
        // Post-concatenation applies steps in call order: move the centre 0.5,0.5 to the origin,
        // rotate in degrees, flip then scale about that origin, add the offset, then move back.
        matrix.reset()
        matrix.postTranslate(-0.5f, -0.5f)
        matrix.postRotate(rotate)
        matrix.postScale(flip[0], flip[1])
        matrix.postScale(scale[0], scale[1])
        matrix.postTranslate(translate[0], translate[1])
        matrix.postTranslate(0.5f, 0.5f)
        return matrix
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass, rather than using is, means only instances of exactly this class
        // can be equal.
        if (javaClass != other?.javaClass) return false

        other as TransformParamWrapper

        // contentEquals compares array elements, since == on arrays would only compare references.
        if (!translate.contentEquals(other.translate)) return false
        if (!scale.contentEquals(other.scale)) return false
        if (!flip.contentEquals(other.flip)) return false
        if (rotate != other.rotate) return false
        if (!crop.contentEquals(other.crop)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = translate.contentHashCode()
        result = 31 * result + scale.contentHashCode()
        result = 31 * result + flip.contentHashCode()
        result = 31 * result + rotate.hashCode()
        result = 31 * result + crop.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "TransformWrapper(translate=${Arrays.toString(translate)}, scale=${Arrays.toString(scale)}, flip=${Arrays.toString(flip)}, rotate=$rotate, crop=${Arrays.toString(crop)}) "
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloatArray(translate)
        parcel.writeFloatArray(scale)
        parcel.writeFloatArray(flip)
        parcel.writeFloat(rotate)
        parcel.writeFloatArray(crop)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TransformParamWrapper> = TransformParamWrapperCreator()
    }

    private class TransformParamWrapperCreator : Parcelable.Creator<TransformParamWrapper> {
        override fun createFromParcel(parcel: Parcel): TransformParamWrapper {
            // createFloatArray returns null when a null array was written, and the !! turns that
            // into an exception. Arrays keep whatever length was written.
            return TransformParamWrapper(
                parcel.createFloatArray()!!,
                parcel.createFloatArray()!!,
                parcel.createFloatArray()!!,
                parcel.readFloat(),
                parcel.createFloatArray()!!
            )
        }

        override fun newArray(size: Int): Array<TransformParamWrapper?> {
            return arrayOfNulls(size)
        }
    }

}
