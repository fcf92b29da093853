/*
 * Groups a list of distances with lists of GraffitiInfo and LineInfo, plus a mode and a version,
 * and parcels them as length-prefixed sequences. writeToParcel writes each list as a count
 * followed by its elements and then the two ints. The Parcel constructor reads them back in that
 * order and hands each nested item to that class's own CREATOR, so the write side and the read
 * side must change together.
 */
package com.calnonex.component.stroke

import android.os.Parcel
import android.os.Parcelable

data class Outline(
    val distances: List<Float>,
    val graffitiInfos: List<GraffitiInfo>,
    val lineInfos: List<LineInfo>,
    val lineMode: Int,
    val version: Int
) : Parcelable {
    constructor(parcel: Parcel) : this(
        kotlin.run {
            // Each list starts with its size: for example, distances [1f, 2.5f] is stored as the
            // int 2 followed by two floats, and the loop reads exactly that many.
            val size = parcel.readInt()
            val l = ArrayList<Float>(size)
            for (i in 0 until size) {
                l.add(parcel.readFloat())
            }
            l
        },
        kotlin.run {
            val size = parcel.readInt()
            val l = ArrayList<GraffitiInfo>(size)
            for (i in 0 until size) {
                l.add(GraffitiInfo.CREATOR.createFromParcel(parcel))
            }
            l
        },
        kotlin.run {
            val size = parcel.readInt()
            val l = ArrayList<LineInfo>(size)
            for (i in 0 until size) {
                l.add(LineInfo.CREATOR.createFromParcel(parcel))
            }
            l
        },
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(distances.size)
        distances.forEach {
            parcel.writeFloat(it)
        }
        parcel.writeInt(graffitiInfos.size)
        graffitiInfos.forEach {
            // Nested items are written inline with no null marker, which matches createFromParcel
            // being called once per item on the read side.
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(lineInfos.size)
        lineInfos.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(lineMode)
        parcel.writeInt(version)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Outline> {
        override fun createFromParcel(parcel: Parcel): Outline {
            return Outline(parcel)
        }

        override fun newArray(size: Int): Array<Outline?> {
            return arrayOfNulls(size)
        }
    }
}
