/*
 * Holds the result of a password-recovery call: code, message and an optional PasswordBean under
 * the short keys c, m and d. Parcelling writes code and message first. A 1 or 0 flag then tells
 * createFromParcel whether PasswordBean fields follow.
 */
package com.cydelor.base.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FindPasswordResponse(
    @SerializedName("c")
    override var code: Int,
    @SerializedName("m")
    override var message: String?,
    @SerializedName("d")
    var data: PasswordBean?
) : Response(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(code)
        parcel.writeString(message)
        val data = this.data
        // The flag is written before the nested fields so that the reader knows whether to call
        // PasswordBean.CREATOR or to return null.
        if (data != null) {
            parcel.writeInt(1)
            data.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<FindPasswordResponse> {
        override fun createFromParcel(parcel: Parcel): FindPasswordResponse {
            return FindPasswordResponse(
                parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() != 0) PasswordBean.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<FindPasswordResponse?> {
            return arrayOfNulls(size)
        }
    }
}
