/*
 * Represents one remote font entry, filled from JSON by its serialized names, passed between
 * components as a Parcelable and shown as a list item. Its download and paid states are not stored
 * but worked out on each call. The English name taken from the raw name, together with the
 * download URL, goes to the resource component's update check, and charge is weighed against
 * purchase and subscription state. Equality accepts a match between raw or English names in any
 * combination.
 */
package com.cydelor.base.bean

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.cydelor.base.manager.PurchaseManager
import com.cydelor.common.utils.AppContextProvider
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.res.bean.ResType
import com.calnonex.component.base.utils.TextExtractUtils

class EditFontRemoteBean constructor(
    @SerializedName("name")
    var name: String?,
    @SerializedName("previewUrl")
    val previewUrl: String?,
    @SerializedName("downloadUrl")
    val downloadUrl: String?,
    @SerializedName("charge")
    val charge: String?,
    @SerializedName("select")
    var select: Boolean = false,
    @SerializedName("startDownload")
    var startDownload: Boolean = false
) : Parcelable, MultiItemEntity {
    /**
     * Stays 0 (ItemType.NORMAL) unless set, and is not parceled, so a bean read back from a Parcel
     * has itemType 0.
     */
    override var itemType = 0

    /**
     * Extracts the English entry of the font name.
     */
    fun getEnLanguageName(): String? {
        // A null name gives null without calling the extractor; otherwise the name text is
        // searched for the en":" marker.
        return name?.let { n ->
            TextExtractUtils.extract("en\":\"", n)
        }
    }

    /**
     * Only a charge of exactly "1" counts as free; null or any other value counts as charged.
     */
    private fun isCharge(): Boolean {
        return "1" != charge
    }

    private fun hasNotDownloaded(): Boolean {
        val language = getEnLanguageName()
        // Without an English name, or without a resource component, this is false, so
        // hasDownloaded() then reports true.
        return language != null && ComponentFactory.getInstance().resComponent?.isUpdateRes(
            AppContextProvider.getContext(),
            downloadUrl.orEmpty(),
            ResType.FONT.id,
            language
        ) ?: false
    }

    /**
     * @return true if font has downloaded
     */
    fun hasDownloaded() = !hasNotDownloaded()

    /**
     * @return true if is downloading font
     */
    fun isDownloading() = startDownload && hasNotDownloaded()

    /**
     * @return true if need charge to download font
     */
    fun needCharge() = isCharge() && !PurchaseManager.isPurchased(false) && !PurchaseManager.isSubscribed()


    override fun equals(other: Any?): Boolean {
        if (other is EditFontRemoteBean) {
            val bean = other
            val enLanguageName = bean.getEnLanguageName()
            val language = getEnLanguageName()
            // Beans match if the raw names are equal, or if either side's English name equals the
            // other's raw or English name; for example, an English name "Arial" matches another
            // bean whose raw name is "Arial".
            return name == bean.name || language != null && language == bean.name || enLanguageName != null && name == enLanguageName || language != null && enLanguageName != null && language == enLanguageName
        }
        return false
    }

    override fun hashCode(): Int = super.hashCode()

    override fun describeContents(): Int = 0

    /**
     * The write order must match the read order in createFromParcel; booleans go in as 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.writeString(name)
        parcel.writeString(previewUrl)
        parcel.writeString(downloadUrl)
        parcel.writeString(charge)
        parcel.writeInt(if (select) 1 else 0)
        parcel.writeInt(if (startDownload) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<EditFontRemoteBean> {
        override fun createFromParcel(parcel: Parcel): EditFontRemoteBean {
            return EditFontRemoteBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<EditFontRemoteBean?> {
            return arrayOfNulls(size)
        }
    }

}
