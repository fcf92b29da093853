/*
 * Carries a super-resolution job result: the output image URLs, an async flag, the job id, its
 * status and reason, and a wait time. Gson fills it from JSON, and the Parcelable methods pass it
 * between components. Writing and reading follow one order: list, async, id, status, reason, wait
 * time.
 */
package com.cydelor.ai.resolution

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SuperResolutionInfo(
    @SerializedName("imageUrls") val imageUrls: List<String>?,
    @SerializedName("async") val async: Boolean,
    @SerializedName("jobId") val jobId: String,
    @SerializedName("jobStatus") val jobStatus: String,
    @SerializedName("jobReason") val jobReason: String?,
    @SerializedName("waitTime") val waitTime: Int
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(imageUrls)
        // The async flag is written as 1 or 0; on read, any nonzero value becomes true.
        parcel.writeInt(if (async) 1 else 0)
        parcel.writeString(jobId)
        parcel.writeString(jobStatus)
        parcel.writeString(jobReason)
        parcel.writeInt(waitTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SuperResolutionInfo> {
            override fun createFromParcel(parcel: Parcel): SuperResolutionInfo {
                return SuperResolutionInfo(
                    parcel.createStringArrayList(),
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<SuperResolutionInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
