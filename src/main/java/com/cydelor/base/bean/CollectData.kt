/*
 * Wraps a set of integer ids, named "a" in JSON through Gson, and moves it between Android
 * components as a Parcelable. The parcel holds a flag (1 when the set exists, 0 when null), then
 * the count, then each id in set order. The Creator reads them back in that same order, so both
 * sides must change together.
 */
package com.cydelor.base.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CollectData(@SerializedName("a") var resids:LinkedHashSet<Int>?) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CollectData> = Creator()
    }

    override fun equals(other: Any?): Boolean {
        if (other is CollectData){
            // Compares only the id sets, and set equality ignores insertion order.
            return other.resids == resids
        }
        return false
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        val set = resids
        if (set != null){
            dest.writeInt(1)
            dest.writeInt(set.size)
            for (resid in set) {
                dest.writeInt(resid)
            }
        }else{
            dest.writeInt(0)
        }
    }

     class Creator : Parcelable.Creator<CollectData> {
        override fun createFromParcel(source: Parcel): CollectData {
            var set:LinkedHashSet<Int>?=null
            if (source.readInt()!=0){
              var size = source.readInt()
                set = LinkedHashSet<Int>(size)
                while (size!= 0){
                    set.add(source.readInt())
                    size--
                }
            }
            return CollectData(
                set
            )
        }

        override fun newArray(size: Int): Array<CollectData?> {
            return arrayOfNulls(size)
        }
    }
}
