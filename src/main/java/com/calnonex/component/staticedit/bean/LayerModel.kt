/*
 * Describes a layer by its id, source path and layer path, with an optional thumbnail bitmap, and
 * can be passed through a Parcel.
 */
package com.calnonex.component.staticedit.bean

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.calnonex.component.base.component.static_edit.ILayerModel

data class LayerModel(
    override var layerId: String,
    override var layerSrcPath: String? = null,
    override var layerPath: String? = null,
    @Transient
    override var thumbBitmap: Bitmap? = null
)
    : ILayerModel, Parcelable {
    override fun describeContents(): Int {
        return 0
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(layerId)
        parcel.writeString(layerSrcPath)
        parcel.writeString(layerPath)
        parcel.writeParcelable(thumbBitmap, flags)
    }

    companion object CREATOR: Parcelable.Creator<LayerModel> {
        override fun createFromParcel(parcel: Parcel): LayerModel {
            // Reads the four values in the order they were written; layerId is asserted non-null,
            // and the bitmap may come back null.
            return LayerModel(parcel.readString()!!,parcel.readString(),parcel.readString(),parcel.readParcelable(LayerModel::class.java.classLoader))
        }

        override fun newArray(size: Int): Array<LayerModel?> {
            return arrayOfNulls(size)
        }
    }

}
