/*
 * Holds a set of integer ids, named "b" in JSON, and passes it as a Parcelable. The parcel carries
 * a presence flag, then the count, then each id in iteration order. createFromParcel rebuilds a
 * LinkedHashSet from them, so the order survives the round trip.
 */
package com.cydelor.base.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DislikeData(@SerializedName("b") var resids:LinkedHashSet<Int>?) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DislikeData> = Creator()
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

     class Creator : Parcelable.Creator<DislikeData> {
        override fun createFromParcel(source: Parcel): DislikeData {
            var set:LinkedHashSet<Int>?=null
            if (source.readInt()!=0){
              var size = source.readInt()
                set = LinkedHashSet<Int>(size)
                // Counts size down to zero, reading one id per pass; a size of 3 reads three ints,
                // and a flag of 0 skips this and leaves resids null.
                while (size!= 0){
                    set.add(source.readInt())
                    size--
                }
            }
            return DislikeData(
                set
            )
        }

        override fun newArray(size: Int): Array<DislikeData?> {
            return arrayOfNulls(size)
        }
    }
}
