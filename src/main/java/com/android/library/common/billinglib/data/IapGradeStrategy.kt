/*
 * Pairs a purchase token with a delivery-rule number, both Serializable and Parcelable, with a
 * validity check and value equality on both fields.
 */
package com.android.library.common.billinglib.data

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class IapGradeStrategy(
    var token: String? = "", // 购买token
    var model: Int = 1// 交付规则
) : Serializable, Parcelable {
    /**
     * Computed on first read and then cached, so later changes to the var fields do not update it;
     * e.g. token "t" with model 0 gives false. The delegate is left out of Java serialization.
     */
    @delegate:Transient
    val isValid: Boolean by lazy {
        !token.isNullOrEmpty() && model > 0
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IapGradeStrategy) return false

        if (token != other.token) return false
        if (model != other.model) return false

        return true
    }

    override fun hashCode(): Int {
        // A null token hashes as 0.
        var result = token.hashCode()
        result = 31 * result + model
        return result
    }

    override fun toString(): String {
        return "{token:$token,model:$model"
    }

    /**
     * The token may be null, and readString in CREATOR returns it as null. Fields must be read
     * back in this order: token, then model.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(token)
            writeInt(model)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<IapGradeStrategy> {
            override fun createFromParcel(parcel: Parcel): IapGradeStrategy {
                return IapGradeStrategy(
                    parcel.readString(),
                    parcel.readInt(),
                )
            }

            override fun newArray(size: Int): Array<IapGradeStrategy?> {
                return arrayOfNulls(size)
            }
        }
    }

}
