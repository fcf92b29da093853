/*
 * Carries one editable layer's actions, blend, constraints, timing, refs, text info, property and
 * geometry, and can cross a Parcel. writeToParcel and CREATOR.createFromParcel walk the same fixed
 * field order, so a field added or reordered in one must change in the other too. copy() builds a
 * new Layer whose actions, refs, text info and property come from their own copy() methods.
 * Equality and hashing use only id, so layers sharing an id collide in sets and maps even when
 * their other fields differ.
 */
package com.calnonex.component.staticedit.bean

import android.os.Parcel
import android.os.Parcelable
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.component.static_edit.icellview.ILayer
import com.calnonex.component.base.component.static_edit.icellview.IProperty
import com.calnonex.component.base.component.static_edit.icellview.IRef
import com.calnonex.component.base.component.static_edit.icellview.ITextInfo

data class Layer(
    override var actions: List<IAction>?,
    override var blend: Int,
    override val constraints: FloatArray,
    override var editable: Int,
    override var id: String,
    override var name: String,
    override var path: String,
    override var start: Long,
    override var duration: Long,
    override var refs: List<IRef>,
    override var res_path: String? = "",
    override var text_info: ITextInfo?,
    override var property: IProperty?,
    override var rect: FloatArray?,
    override var type: String?,
    override var rotation: Float,
    override var subtype: String? = "",
    override var refType: Int,
) :
    ILayer,
    Parcelable {
    /**
     * Rebuilds a Layer by reading fields in exactly the order writeToParcel writes them; a single
     * mismatch shifts every later read.
     */
    companion object CREATOR : Parcelable.Creator<Layer> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): Layer {
            // a leading 0 marks a null action list
            val actions = if (parcel.readInt() == 0) {
                null
            } else {
                // The count follows the flag: two actions are stored as 1, 2, then two
                // parcelables, so this loop reads two.
                val actionCount = parcel.readInt()
                val actionList = ArrayList<IAction?>(actionCount)
                repeat(actionCount) {
                    actionList.add(parcel.readParcelable<IAction>(Layer::class.java.classLoader))
                }
                actionList
            }
            val blend = parcel.readInt()
            // constraints, id, name and path are asserted non-null, so a parcel holding null in
            // any of these slots throws here.
            val constraints = parcel.createFloatArray()!!
            val editable = parcel.readInt()
            val id = parcel.readString()!!
            val name = parcel.readString()!!
            val path = parcel.readString()!!
            val start = parcel.readLong()
            val duration = parcel.readLong()
            // Refs carry no null flag, only a count, so an empty list is written and read back as
            // a single 0.
            val refCount = parcel.readInt()
            val refs = ArrayList<IRef?>(refCount)
            repeat(refCount) {
                refs.add(parcel.readParcelable<IRef>(Layer::class.java.classLoader))
            }
            val resPath = parcel.readString()
            // textInfo and property may come back null, because writeParcelable stores a null
            // marker for a null value.
            val textInfo = parcel.readParcelable<ITextInfo>(Layer::class.java.classLoader)
            val property = parcel.readParcelable<IProperty>(Layer::class.java.classLoader)
            val rect = parcel.createFloatArray()
            val type = parcel.readString()
            val rotation = parcel.readFloat()
            val subtype = parcel.readString()
            val refType = parcel.readInt()
            // The lists were built with nullable elements; the unchecked casts hand them on as
            // lists of non-null elements.
            return Layer(
                actions as List<IAction>?,
                blend,
                constraints,
                editable,
                id,
                name,
                path,
                start,
                duration,
                refs as List<IRef>,
                resPath,
                textInfo,
                property,
                rect,
                type,
                rotation,
                subtype,
                refType,
            )
        }

        override fun newArray(size: Int): Array<Layer?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Each action and ref is cloned through its own copy(), so edits to the clone's lists stay out
     * of this layer; a null action list becomes an empty list in the copy.
     */
    override fun copy(): ILayer {
        val actionListClone = mutableListOf<IAction>()
        actions?.let {
            it.forEach {
                actionListClone.add(it.copy())
            }
        }

        val refsListClone = mutableListOf<IRef>()
        refs.forEach {
            refsListClone.add(it.copy())
        }


        // constraints and rect are passed as the same array objects, so the clone shares those
        // arrays with this layer.
        return Layer(
            actionListClone,
            blend,
            constraints,
            editable,
            id,
            name,
            path,
            start,
            duration,
            refsListClone,
            res_path,
            text_info?.copy(),
            property?.copy(),
            rect,
            type,
            rotation,
            subtype,
            refType,
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * 只判断id相同的，就可以认为这个layer相同
     */
    override fun equals(other: Any?): Boolean {
        val other = other as Layer
        if (id == other.id) {
            return true
        }
        return false

    }

    /**
     * Hashes id alone, matching equals, so layers that are equal by id share a hash code.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // apply returns the non-null list, so the elvis branch that writes 0 runs only when
        // actions is null.
        actions?.apply {
            parcel.writeInt(1)
            parcel.writeInt(actions?.size ?: 0)
            this.forEach {
                parcel.writeParcelable(it!!, flags)
            }
        } ?: parcel.writeInt(0)

        parcel.writeInt(blend)
        parcel.writeFloatArray(constraints)
        parcel.writeInt(editable)
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(path)
        parcel.writeLong(start)
        parcel.writeLong(duration)
        // The count goes first so that createFromParcel knows how many ref parcelables to read.
        parcel.writeInt(refs.size)
        refs?.forEach {
            parcel.writeParcelable(it!!, flags)
        }
        parcel.writeString(res_path)
        parcel.writeParcelable(text_info, flags)
        parcel.writeParcelable(property,flags)
        parcel.writeFloatArray(rect)
        parcel.writeString(type)
        parcel.writeFloat(rotation)
        parcel.writeString(subtype)
        parcel.writeInt(refType)
    }

}
