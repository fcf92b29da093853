/*
 * Holds the details of a verified order and moves them through a Parcel: writeToParcel lays out
 * twelve values in constructor order and createFromParcel reads them back in that same order, so
 * adding or moving a field means changing both in step.
 */
package com.android.library.common.billinglib.data

import android.os.Parcel
import android.os.Parcelable

/**
 * 校验订单成功回调
 * @param orderId 服务端订单id
 * @param productId google商品id
 * @param price 价格
 * @param productNum 商品数量
 * @param currency 货币编码
 * @param ifBuyOut 是否是买断型
 * @param purchaseTime 交易时间
 * @param token google 服务端消费token
 * @param revenue 总价
 * @param purchaseToken 谷歌订单id
 *
 */
data class AndroidVerifyOrderData(
    var orderId: String = "",
    var productId: String = "",
    var price: String = "",
    var productNum: Int = 1,
    var currency: String = "",
    var ifBuyOut: Boolean = false,
    var purchaseTime: Long = 0,
    var token: String = "",
    var revenue: String = "",
    var quantity: String = "",
    var firebaseid: String = "",
    var purchaseToken: String = "",
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderId)
        parcel.writeString(productId)
        parcel.writeString(price)
        parcel.writeInt(productNum)
        parcel.writeString(currency)
        // ifBuyOut travels as an int, true as 1 and false as 0; the reader maps any non-zero value
        // to true.
        parcel.writeInt(if (ifBuyOut) 1 else 0)
        parcel.writeLong(purchaseTime)
        parcel.writeString(token)
        parcel.writeString(revenue)
        parcel.writeString(quantity)
        parcel.writeString(firebaseid)
        parcel.writeString(purchaseToken)
    }

    companion object CREATOR : Parcelable.Creator<AndroidVerifyOrderData> {
        /**
         * Each read type must match its slot: the fourth value is read with readInt for productNum
         * and the sixth with readInt for ifBuyOut, and a mismatch would shift every later field;
         * each !! throws if a string slot holds null.
         */
        override fun createFromParcel(parcel: Parcel): AndroidVerifyOrderData {
            return AndroidVerifyOrderData(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<AndroidVerifyOrderData?> {
            return arrayOfNulls(size)
        }
    }
}
