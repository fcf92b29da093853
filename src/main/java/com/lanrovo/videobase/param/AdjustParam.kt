/*
 * Holds one adjustment setting as an AdjustType plus a raw strength and native id, and turns the
 * strength into a 0–100 percentage using the type's min and max. It passes through Android
 * Parcels: writeToParcel writes the type name, strength and id in that order, and CREATOR reads
 * them back in the same order.
 */
package com.lanrovo.videobase.param

import android.os.Parcel
import android.os.Parcelable

class AdjustParam(
    val type: AdjustType = AdjustType.BRIGHTNESS,
    private val strength: Int = 0, // [minValue , maxValue]
    val nativeId: Int = -1
) : IEditParam {

    /**
     * Integer math divides first. For BRIGHTNESS (-50..50) the factor is 100 / 100 = 1, so
     * strength -20 gives 1 * (50 - 20) = 30. For BLUR (0..100), strength 40 gives 40.
     */
    val percentage: Int // 0 ~ 100
        get() = ((100 / (type.maxValue - type.minValue)) * (-type.minValue + strength))

    /**
     * Equality and hashCode look only at type, so params with different strengths or ids count as
     * equal, and a set keeps one per type.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is AdjustParam) {
            return false
        }
        return type == other.type
    }

    override fun hashCode(): Int {
        return type.hashCode()
    }

    override fun toString(): String {
        return "AdjustParam(type=$type, strength=$strength, nativeId=$nativeId)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)
        parcel.writeInt(strength)
        parcel.writeInt(nativeId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdjustParam> = AdjustParamCreator()
    }

    private class AdjustParamCreator : Parcelable.Creator<AdjustParam> {
        override fun createFromParcel(parcel: Parcel): AdjustParam {
            return AdjustParam(
                AdjustType.valueOf(parcel.readString()!!),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<AdjustParam?> {
            return arrayOfNulls(size)
        }
    }
}
