/*
 * Describes an account's subscription state after an order restore and works out whether full
 * access is active. isVip and isExpireVip both combine the raw vip flag with hasVipRecord, and
 * isVip also checks expireTime, taken as seconds since the epoch, against the current clock. The
 * object is sent either as a Parcelable, where writeToParcel and CREATOR share one field order, or
 * through Java serialization.
 */
package com.android.library.common.billinglib.data

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 恢复订单返回的数据
 */
data class IapResult(
    private var vip: Boolean = false,
    val expireTime: Long? = 0,
    val hasVipRecord: Boolean = false,
    val productId: String? = ""
) : Serializable, Parcelable {
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<IapResult?> =
            object : Parcelable.Creator<IapResult?> {
                override fun createFromParcel(`in`: Parcel): IapResult? {
                    return IapResult(
                        `in`.readInt() != 0,
                        if (`in`.readInt() == 0) null else `in`.readLong(),
                        `in`.readInt() != 0,
                        `in`.readString()
                    )
                }

                override fun newArray(size: Int): Array<IapResult?> {
                    return arrayOfNulls(size)
                }
            }
    }

    // 有全量权益
    @delegate:Transient
    val isVip: Boolean by lazy {
        // Computed on first access and then cached. With a record and vip set, expireTime is
        // turned into milliseconds, so 100 gives 100000, which is long past, and the result is
        // false. Without a record, the raw vip flag is returned.
        if (hasVipRecord) {
            return@lazy if (vip) {
                ((expireTime ?: 0) * 1000 > System.currentTimeMillis())
            } else {
                // 有过订阅，不是vip，就是最终过期了
                false
            }
        } else {
            return@lazy vip
        }
    }

    // 此情况为已有过VIP，现在过期了
    fun isExpireVip(): Boolean {
        if (!vip && hasVipRecord) {
            // A null or nonzero expireTime counts as expired, while exactly 0 returns false.
            if (expireTime == null || expireTime != 0L)
                return true
        }
        return false
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "{" +
                "expireTime:" + expireTime + ": " + SimpleDateFormat(
                    "yyyy-MM-dd-HH:mm",
                    Locale.US
                ).format(Date((expireTime ?: 0) * 1000)) +
                ",hasVipRecord:" + hasVipRecord +
                ",vip:" + vip +
                ", productId:" + productId +
                '}'
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (vip) 1 else 0)
        if (expireTime == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(expireTime!!)
        }
        out.writeInt(if (hasVipRecord) 1 else 0)
        out.writeString(productId)
    }
}
