/*
 * Packs a crop and view transform (rotation, flips, scale, view offsets, a normalized offset
 * point, target aspect and crop rectangle) with a native id so it can travel through an Android
 * Parcel. Only serialization is defined: equals is not overridden, so two instances compare by
 * identity. The class is open for subclasses.
 */
package com.lanrovo.videobase.param

import android.graphics.PointF
import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable

/**
 * The defaults give no rotation or flip, scale 1, zero offsets, RatioType.RATIO_ORIGIN's value of
 * -1 for the aspect, and a crop area spanning 0..1 on both axes.
 */
open class CropParam(
    private val rotate: Int = 0,
    private val flipX: Boolean = false,
    private val flipY: Boolean = false,

    private val scale: Float = 1.0f,
    private val viewTransX: Float = 0.0f,
    private val viewTransY: Float = 0.0f,
    private val normalizedTransition: PointF = PointF(0f, 0f),

    private val cropAspect: Float = RatioType.RATIO_ORIGIN.value,
    private val cropArea: RectF = RectF(0f, 0f, 1f, 1f),

    private val nativeId: Int = -1
) : IEditParam {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(rotate)
        parcel.writeInt(if (flipX) 1 else 0)
        parcel.writeInt(if (flipY) 1 else 0)

        parcel.writeFloat(scale)
        parcel.writeFloat(viewTransX)
        parcel.writeFloat(viewTransY)
        // writeParcelable stores the object's class name ahead of its fields, which is why the
        // reader passes a class loader to rebuild the PointF and RectF.
        parcel.writeParcelable(normalizedTransition, flags)

        parcel.writeFloat(cropAspect)
        parcel.writeParcelable(cropArea, flags)

        parcel.writeInt(nativeId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CropParam> = CropParamCreator()
    }

    private class CropParamCreator : Parcelable.Creator<CropParam> {
        override fun createFromParcel(parcel: Parcel): CropParam {
            // Reads must follow the write order exactly: an int, two flag ints, three floats, the
            // PointF, a float, the RectF, then the id. A null parcelable makes the !! throw.
            return CropParam(
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readParcelable<PointF>(CropParam::class.java.classLoader)!!,
                parcel.readFloat(),
                parcel.readParcelable<RectF>(CropParam::class.java.classLoader)!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<CropParam?> {
            return arrayOfNulls(size)
        }
    }
}
