package com.cydelor.base.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** One action of a template layer: its type ("face", "photo", "video", "edit", "aigc"...). */
data class ActionsItem(
    @SerializedName("type")
    val type: String? = null
) : Parcelable {

    val actionType: ActionType
        get() = ActionType.from(type)

    /** An AIGC action: the layer's picture is made by the cloud. */
    fun isAigcType(): Boolean = type.equals("aigc", ignoreCase = true)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActionsItem> = object : Parcelable.Creator<ActionsItem> {
            override fun createFromParcel(source: Parcel): ActionsItem = ActionsItem(source.readString())

            override fun newArray(size: Int): Array<ActionsItem?> = arrayOfNulls(size)
        }
    }
}
