/*
 * Pairs a face video path with its Rect and parcels both. The bitmap field sits outside the
 * primary constructor, so it is not parcelled and is not part of equals, hashCode or copy.
 */
package com.cydelor.faceanimtool.encoder

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable

data class FaceVideo(
    var path: String,
    var rect: Rect
) : Parcelable {
    var bitmap: Bitmap? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeParcelable(rect, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FaceVideo> {
        override fun createFromParcel(parcel: Parcel): FaceVideo {
            return FaceVideo(
                parcel.readString()!!,
                parcel.readParcelable<Rect>(FaceVideo::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<FaceVideo?> {
            return arrayOfNulls(size)
        }
    }

}
