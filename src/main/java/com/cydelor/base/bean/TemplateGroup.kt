/*
 * Carries a template group whose fields Gson maps from the JSON keys in the annotations, and
 * passes it between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel
 * must handle fields in exactly the same order. The resource list is framed by a presence flag and
 * a count, and each TemplateItem is written and read by its own parcel code. The preview-URL
 * getters return the first non-blank of the v1/v2/v3 URLs, each in a different order.
 * addTemplatesToTail merges incoming items into resourceList.
 */
package com.cydelor.base.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TemplateGroup(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("groupName")
    var groupName: String? = null, // 模板组名
    @SerializedName("showName")
    var showName: String? = null, // 显示名
    @SerializedName("groupType")
    var groupType: Int = 1, // 模板组类型
    @SerializedName("smallImgUrl")
    var smallImgUrl: String? = null,// 模板组icon（小）
    @SerializedName("shopImgUrl")
    var shopImgUrl: String? = null,// 商店 pack icon（大）
    @SerializedName("detailImgUrl")
    var detailImgUrl: String? = null,// 模板组 pack 详情页预览图
    @SerializedName("videoPreviewUrl")
    var videoPreviewUrl: String? = null,// 模板组 pack 详情页预览视频
    @SerializedName("subscriptTypeNew")
    var subscriptTypeNew: Int = 0,// 1-NEW
    @SerializedName("subscriptTypeHot")
    var subscriptTypeHot: Int = 0,
    @SerializedName("chargeLevel")
    var chargeLevel: String = "1",
    @SerializedName("supportHighVersion")
    var supportHighVersion: Long = 999999,// 最高版本
    @SerializedName("supportLowVersion")
    var supportLowVersion: Long = 0,// 最低支持版本
    @SerializedName("createTime")
    var createTime: Int = 0,
    @SerializedName("updateTime")
    var updateTime: Int = 0,
    @SerializedName("priority")
    var priority: Int = 1,// 优先级
    @SerializedName("resourceList")
    var resourceList: MutableList<TemplateItem>? = null,// Template列表
    @SerializedName("v1PreviewUrl")
    var v1PreviewUrl: String? = null,// 模板预览底片
    @SerializedName("v2PreviewUrl")
    var v2PreviewUrl: String? = null,// 模板预览底片
    @SerializedName("v3PreviewUrl")
    var v3PreviewUrl: String? = null// 模板预览底片
) : Parcelable {

    // Checks v2 first, then v1, and otherwise falls back to v3 even when v3 is blank or null, so
    // the result can be null; e.g. v2 = " " and v1 = "a" returns "a".
    fun getDynamicThumbUrl() =
        if (!v2PreviewUrl.isNullOrBlank()) v2PreviewUrl
        else if (!v1PreviewUrl.isNullOrBlank()) v1PreviewUrl
        else v3PreviewUrl

    // Uses the same fallback as getDynamicThumbUrl but checks v1 before v2.
    fun getIconUrl() =
        if (!v1PreviewUrl.isNullOrBlank()) v1PreviewUrl
        else if (!v2PreviewUrl.isNullOrBlank()) v2PreviewUrl
        else v3PreviewUrl

    fun isNew(): Boolean {
        return subscriptTypeNew == 1
    }

    // Replaces in place any item already in resourceList (matched by equals through indexOf) and
    // appends the rest in their incoming order, returning how many were appended; e.g. [A,B]
    // merged with [B',C], where B' equals B, gives [A,B',C] and returns 1. Null input returns 0
    // and leaves the list untouched. Duplicates within newData are all appended, because the
    // lookup only sees the list as it was before the append.
    fun addTemplatesToTail(newData: List<TemplateItem>?): Int {
        if (newData == null) return 0
        val addList = arrayListOf<TemplateItem>()
        newData.forEach { newTemplate ->
            val index = resourceList?.indexOf(newTemplate) ?: -1
            if (index == -1) {
                addList.add(newTemplate)
            } else {
                resourceList!!.set(index, newTemplate)
            }
        }
        // The list is created after the loop, so an empty, non-null newData still turns a null
        // list into an empty one.
        if (resourceList == null) resourceList = mutableListOf()
        resourceList?.addAll(addList)
        return addList.size
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(id)
            writeString(groupName)
            writeString(showName)
            writeInt(groupType)
            writeString(smallImgUrl)
            writeString(shopImgUrl)
            writeString(detailImgUrl)
            writeString(videoPreviewUrl)
            writeInt(subscriptTypeNew)
            writeInt(subscriptTypeHot)
            writeString(chargeLevel)
            writeLong(supportHighVersion)
            writeLong(supportLowVersion)
            writeInt(createTime)
            writeInt(updateTime)
            writeInt(priority)
            // Writing flag 1 followed by the size, or flag 0 alone, lets the reader tell a null
            // list apart from an empty one.
            if (resourceList != null) {
                writeInt(1)
                writeInt(resourceList!!.size)
                resourceList!!.forEach {
                    // Items are written inline with their own writeToParcel, so createFromParcel
                    // must read back exactly size items with TemplateItem.CREATOR.
                    it.writeToParcel(this, 0)
                }
            } else {
                writeInt(0)
            }
            writeString(v1PreviewUrl)
            writeString(v2PreviewUrl)
            writeString(v3PreviewUrl)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TemplateGroup> =
            object : Parcelable.Creator<TemplateGroup> {
                override fun createFromParcel(parcel: Parcel): TemplateGroup {
                    val id: Int = parcel.readInt()
                    val groupName: String? = parcel.readString()
                    val showName: String? = parcel.readString()
                    val groupType: Int = parcel.readInt()
                    val smallImgUrl: String? = parcel.readString()
                    val shopImgUrl: String? = parcel.readString()
                    val detailImgUrl: String? = parcel.readString()
                    val videoPreviewUrl: String? = parcel.readString()
                    val subscriptTypeNew: Int = parcel.readInt()
                    val subscriptTypeHot: Int = parcel.readInt()
                    // chargeLevel is a non-null String when it is written, so this !! holds for
                    // parcels produced by writeToParcel.
                    val chargeLevel: String = parcel.readString()!!
                    val supportHighVersion: Long = parcel.readLong()
                    val supportLowVersion: Long = parcel.readLong()
                    val createTime: Int = parcel.readInt()
                    val updateTime: Int = parcel.readInt()
                    val priority: Int = parcel.readInt()
                    val resourceList: MutableList<TemplateItem>? = when {
                        // This reads the flag written in writeToParcel; the count is read only
                        // when the flag is non-zero, which keeps the URL reads that follow
                        // aligned.
                        parcel.readInt() != 0 -> {
                            val size = parcel.readInt()
                            List(size) {
                                TemplateItem.CREATOR.createFromParcel(parcel)
                            }.toMutableList()
                        }
                        else -> null
                    }
                    val v1PreviewUrl: String? = parcel.readString()
                    val v2PreviewUrl: String? = parcel.readString()
                    val v3PreviewUrl: String? = parcel.readString()
                    // The arguments are positional and must follow the constructor's parameter
                    // order.
                    return TemplateGroup(id, groupName, showName, groupType, smallImgUrl, shopImgUrl,
                        detailImgUrl, videoPreviewUrl, subscriptTypeNew, subscriptTypeHot,
                        chargeLevel, supportHighVersion, supportLowVersion, createTime, updateTime,
                        priority, resourceList, v1PreviewUrl, v2PreviewUrl, v3PreviewUrl)
                }

                override fun newArray(size: Int): Array<TemplateGroup?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
