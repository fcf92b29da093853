/*
 * Holds the details of one purchase order and lets them pass across Android Parcel boundaries.
 * writeToParcel writes the fields in their declaration order, and CREATOR.createFromParcel reads
 * them back in that same order into the constructor. A field added to or moved in one list must be
 * changed in the other, or every later value is read into the wrong slot. The ifBuyOut flag
 * travels as an int.
 */
package com.android.library.common.billinglib.data

import android.os.Parcel
import android.os.Parcelable

data class UploadOrderInfo(
    val orderId: String,        //订单id  订单号
    val productId: String,      //商品id  sku
    val price: String,          //价格   1.12 直接具体价格  订单详情
    val productNum: Int,        //商品数量 一般为1
    val currency: String,       //货币符号  如： USD
    val ifBuyOut: Boolean,      //是否买断制  如果是订阅制 就传false
    val purchaseTime: Long, //购买时间  订单详情
    val purchaseToken: String,      //购买token
    val token: String,      //验证token
    val revenue: String,
    val quantity: String,
    val idfa:String?,
    val firebaseid:String?,
    val afid:String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderId)
        parcel.writeString(productId)
        parcel.writeString(price)
        parcel.writeInt(productNum)
        parcel.writeString(currency)
        // Written as 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if (ifBuyOut) 1 else 0)
        parcel.writeLong(purchaseTime)
        parcel.writeString(purchaseToken)
        parcel.writeString(token)
        parcel.writeString(revenue)
        parcel.writeString(quantity)
        parcel.writeString(idfa)
        parcel.writeString(firebaseid)
        parcel.writeString(afid)
    }

    /**
     * Returns 0 because none of the written fields are file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UploadOrderInfo> {
        override fun createFromParcel(parcel: Parcel): UploadOrderInfo {
            // Each non-null String field is read with !!, so a parcel holding null at one of those
            // positions throws. Only idfa, firebaseid and afid may come back null.
            return UploadOrderInfo(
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
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<UploadOrderInfo?> {
            return arrayOfNulls(size)
        }
    }

}
