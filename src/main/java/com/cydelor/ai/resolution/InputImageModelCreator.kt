/*
 * Reads thumb, path and progress in the order InputImageModel.writeToParcel writes them.
 */
package com.cydelor.ai.resolution

import android.os.Parcel
import android.os.Parcelable

class InputImageModelCreator : Parcelable.Creator<InputImageModel> {
    override fun createFromParcel(parcel: Parcel): InputImageModel {
        // Named arguments are still evaluated in the order written, so the read order stays
        // correct.
        return InputImageModel(
            thumb = parcel.readString(),
            path = parcel.readString(),
            progress = parcel.readInt(),
        )
    }

    override fun newArray(size: Int): Array<InputImageModel?> {
        return arrayOfNulls(size)
    }
}
