/*
 * Describes one template layer with Gson names for refs, id, type and actions, and lets it pass
 * through an Android Parcel. writeToParcel and CREATOR use one field order: each optional list
 * goes as a presence flag, a count and its items, with the id and type strings between the two
 * lists. The mutable actionType is outside the constructor, so it is neither parceled nor used by
 * the data class equals or hashCode.
 */
package com.cydelor.base.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TemplateLayer(
    @SerializedName("refs")
    val refs: List<RefsItem>? = null,
    @SerializedName("id")
    val id: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("actions")
    val actions: List<ActionsItem>? = null
) : Parcelable {
    // Only replaced when no type is set yet or the new type has a lower value.
    var actionType: ActionType? = null
        set(value) {
            // Compares by value: holding 3, assigning 1 replaces it and assigning 5 keeps 3; once
            // a type is held, the new value must be non-null because of the !!.
            if (field == null || field!!.value > value!!.value) {
                field = value
            }
        }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TemplateLayer> = object : Parcelable.Creator<TemplateLayer> {
            // Reads fields back in the order writeToParcel writes them; a flag of 0 gives a null
            // list, otherwise the next int is the item count.
            override fun createFromParcel(parcel: Parcel) = TemplateLayer(parcel.run {
                if (readInt() == 0) null else {
                    val refLength = readInt()
                    List<RefsItem>(refLength) { RefsItem.CREATOR.createFromParcel(this) }
                }
            }, parcel.readString()!!, parcel.readString()!!, parcel.run {
                if (readInt() == 0) null else {
                    val length = readInt()
                    List<ActionsItem>(length) { ActionsItem.CREATOR.createFromParcel(this) }
                }
            })

            override fun newArray(size: Int) = arrayOfNulls<TemplateLayer>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dst: Parcel, flag: Int) {
        // Two refs write 1, 2 and then both items; a null list writes only 0.
        if (refs != null) {
            dst.writeInt(1)
            dst.writeInt(refs.size)
            refs.forEach {
                it.writeToParcel(dst, 0)
            }
        } else {
            dst.writeInt(0)
        }
        dst.writeString(id)
        dst.writeString(type)
        if (actions != null) {
            dst.writeInt(1)
            dst.writeInt(actions.size)
            actions.forEach { it.writeToParcel(dst, 0) }
        } else {
            dst.writeInt(0)
        }
    }
}
