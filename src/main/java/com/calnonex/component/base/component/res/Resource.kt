/*
 * Holds one displayable resource: its names, preview link, badge and type ints, charge tier,
 * storage path and whether it is local or remote. Two instances are equal when their resShowName
 * values match after passing through TextExtractUtils.normalizer. Parcelling is split between
 * writeToParcel and readFields, which must list the same fields with the same types in the same
 * order. CREATOR makes an empty Resource and lets readFields fill it.
 */
package com.calnonex.component.base.component.res

import android.os.Parcel
import android.os.Parcelable
import com.calnonex.component.base.utils.TextExtractUtils

open class Resource : Parcelable {
    companion object {

        /**
         * Codes stored as strings in chargeLevel; its default "1" matches CHARGE_FREE.
         */
        const val CHARGE_FREE = "1"
        const val CHARGE_SHARE = "2"
        const val CHARGE_ADS = "3"
        const val CHARGE_VIP = "4"

        /**
         * Values for origin; a new Resource starts as ORIGIN_LOCAL.
         */
        const val ORIGIN_LOCAL = "LOCAL"
        const val ORIGIN_REMOTE = "REMOTE"

        @JvmField
        val CREATOR: Parcelable.Creator<Resource> = object : Parcelable.Creator<Resource> {
            override fun createFromParcel(source: Parcel): Resource {
                // Fields start at their declared defaults, then readFields overwrites every one of
                // them from the parcel.
                return Resource().apply { readFields(source) }
            }

            override fun newArray(size: Int): Array<Resource?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * 显示的名字
     */
    var resName: String? = null

    var resShowName: String? = null

    /**
     * 预览url值，可能为null
     */
    var v1PreviewUrl: String? = null

    var subscriptTypeNew: Int = 0

    var subscriptYypeHot: Int = 0

    var resTypeId: Int = 0

    /**
     * 1:免费 2:分享 3:广告 4:VIP会员
     */
    var chargeLevel: String? = "1"

    /**
     * 资源存放地址
     */
    var path: String? = null

    /**
     * LOCAL 本地资源, REMOTE 联网资源
     */
    var origin: String? = ORIGIN_LOCAL

    constructor() {}

    override fun equals(other: Any?): Boolean {
        // Any subclass instance passes this check, so a subclass and a plain Resource can be
        // equal.
        if (other == null || other !is Resource) {
            return false
        }
        // Only the show name counts, so items that differ in path, origin or charge level are
        // still equal when their normalized names match.
        return TextExtractUtils.normalizer.normalize(other.resShowName) == TextExtractUtils.normalizer.normalize(this.resShowName)
    }

    override fun hashCode(): Int {
        // Hashes the raw, not normalized, show name; a null name hashes to 0.
        return resShowName?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "Resource(resShowName=$resShowName, v1PreviewUrl=$v1PreviewUrl, subscriptTypeNew=$subscriptTypeNew, subscriptYypeHot=$subscriptYypeHot, resTypeId=$resTypeId, chargeLevel=$chargeLevel, path=$path, origin=$origin)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here must match readFields, because Parcel reads are positional.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // A placeholder int comes first, read back and dropped by readFields.
        writeInt(1)
        writeString(resName)
        writeString(resShowName)
        writeString(v1PreviewUrl)
        writeInt(subscriptTypeNew)
        writeInt(subscriptYypeHot)
        writeInt(resTypeId)
        writeString(chargeLevel)
        writeString(path)
        writeString(origin)
    }

    /**
     * Reads what writeToParcel writes, in the same order.
     */
    internal fun readFields(source: Parcel) {
        source.readInt()
        // Each read must use the same type as the write at that position; one mismatch shifts
        // every later field.
        resName = source.readString()
        resShowName = source.readString()
        v1PreviewUrl = source.readString()
        subscriptTypeNew = source.readInt()
        subscriptYypeHot = source.readInt()
        resTypeId = source.readInt()
        chargeLevel = source.readString()
        path = source.readString()
        origin = source.readString()
    }
}
