/*
 * Describes a sampling method by its name, numeric id and whether it is selected by default,
 * filled from JSON by Gson and carried as a Parcelable. Kotlin callers may omit id and selected,
 * which then default to 0 and false.
 */
package com.cydelor.ai.resolution

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 采样方法选中数据
 *
 */
@Keep
data class SamplingMethodModel(
    @SerializedName("methodName") var name: String?,
    @SerializedName("methodId") var id: Int = 0,
    @SerializedName("defaultSelected") var selected: Boolean = false
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SamplingMethodModel> =
            SamplingMethodModelCreator()

        class SamplingMethodModelCreator : Parcelable.Creator<SamplingMethodModel> {
            override fun createFromParcel(parcel: Parcel): SamplingMethodModel {
                // The third value turns back into a Boolean: any nonzero int reads as true, so the
                // 1 written for a selected method restores true.
                return SamplingMethodModel(
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<SamplingMethodModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(id)
        // Selected is stored as the int 1 or 0, and createFromParcel converts it back with the
        // nonzero test.
        parcel.writeInt(if (selected) 1 else 0)
    }
}
