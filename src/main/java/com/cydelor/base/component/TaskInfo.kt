/*
 * Holds one task's template, static elements, lifecycle state and string-to-string job id map, and
 * carries them across Parcels or into StorageManager. writeToParcel puts a presence flag before
 * each nullable part and writes the state by name, and ParcelCreator, exposed as CREATOR, reads
 * them back in that order. The companion saves or clears a stored instance under one fixed key.
 * State and job ids stay mutable through setters, and equality and hashing cover all four fields.
 */
package com.cydelor.base.component

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.cydelor.base.bean.StaticElement
import com.cydelor.base.bean.TemplateItem
import com.cydelor.storagesdk.StorageManager
import java.util.concurrent.ConcurrentHashMap

/**
 * Task info.
 *
 */
@SuppressLint("ParcelCreator")
class TaskInfo(
    private var templateItem: TemplateItem?,
    private var mElements: ArrayList<StaticElement>?,
    private var state: TaskState = TaskState.Idle,
    private var multiJobIds: ConcurrentHashMap<String, String>? = ConcurrentHashMap<String, String>(),
) : Parcelable {

    /**
     * Maps the state int 1, 2, 3 to Running, Failed, Complete and any other value to Idle; the
     * safe cast leaves multiJobIds null when the map read is not a ConcurrentHashMap.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(TemplateItem::class.java.classLoader),
        parcel.createTypedArrayList(StaticElement.CREATOR),
        when (parcel.readInt()) {
            1 -> TaskState.Running
            2 -> TaskState.Failed
            3 -> TaskState.Complete
            else -> TaskState.Idle
        },
        parcel.readHashMap(ConcurrentHashMap::class.java.classLoader) as? ConcurrentHashMap<String, String>?,
    )

    fun getTemplateItem(): TemplateItem? = templateItem

    fun getElements(): ArrayList<StaticElement>? = mElements

    fun getMultiJobIds(): ConcurrentHashMap<String, String>? = multiJobIds

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TaskInfo) return false
        return templateItem == other.templateItem
                && mElements == other.mElements
                && state == other.state
                && multiJobIds == other.multiJobIds
    }

    fun isComplete(): Boolean {
        return state == TaskState.Complete
    }

    fun isFailed(): Boolean {
        return state == TaskState.Failed
    }
    
    fun isIdle(): Boolean {
        return state == TaskState.Idle
    }

    /**
     * Uses the same fields equals compares, with null parts counting as 0, so equal instances hash
     * alike; setState and setMultiJobIds change that hash.
     */
    override fun hashCode(): Int {
        var result = templateItem?.hashCode() ?: 0
        result = 31 * result + (mElements?.hashCode() ?: 0)
        result = 31 * result + state.hashCode()
        result = 31 * result + (multiJobIds?.hashCode() ?: 0)
        return result
    }

    fun isRunning(): Boolean {
        return state == TaskState.Running
    }

    fun setMultiJobIds(multiJobIds: ConcurrentHashMap<String, String>?) {
        this.multiJobIds = multiJobIds
    }

    fun setState(state: TaskState) {
        this.state = state
    }

    /**
     * False for a null map and for an empty one.
     */
    fun hasMultiJobIds(): Boolean {
        return !multiJobIds.isNullOrEmpty()
    }

    override fun toString(): String {
        return "TaskInfo(templateItem=$templateItem, mElements=$mElements, state=$state" +
                ", multiJobIds=${multiJobIds})"
    }

    /**
     * A flag int, 1 for present or 0 for null, precedes each nullable part, so an empty element
     * list writes 1 then 0 and reads back empty, not null; two elements write 1, 2 and then both
     * parcelables.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        templateItem?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        mElements?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (element in it) {
                parcel.writeParcelable(element, flags)
            }
        } ?: parcel.writeInt(0)
        // ParcelCreator's valueOf needs this name to match a TaskState constant.
        parcel.writeString(state.name)
        multiJobIds?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (entry in it) {
                parcel.writeString(entry.key)
                parcel.writeString(entry.value)
            }
        } ?: parcel.writeInt(0)
    }

    /**
     * The platform unparcels through the static CREATOR field, which points at ParcelCreator, not
     * at this object's createFromParcel.
     */
    companion object : Parcelable.Creator<TaskInfo> {

        /**
         * 与 writeToParcel 格式对应的 Creator
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TaskInfo> = ParcelCreator()

        /**
         * 保存任务信息到本地
         * @param taskInfo 任务信息对象，包含需要保存的任务相关数据
         */
        fun saveTask(taskInfo: TaskInfo) {
            StorageManager.getDefault().putParcelable("sp_key_aigc_task", taskInfo)
        }

        /**
         * 清除任务
         */
        fun clearTask() {
            // Uses the key saveTask writes, so it removes what saveTask stored.
            StorageManager.getDefault().remove("sp_key_aigc_task")
        }

        @SuppressLint("ParcelCreator")
        override fun createFromParcel(source: Parcel): TaskInfo {
            return TaskInfo(source)
        }

        override fun newArray(size: Int): Array<out TaskInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * 按 writeToParcel 的写入顺序读取任务信息
     */
    class ParcelCreator : Parcelable.Creator<TaskInfo> {
        override fun createFromParcel(source: Parcel): TaskInfo {
            // Read through TemplateItem.CREATOR directly because the template was written without
            // class info.
            val templateItem = if (source.readInt() != 0) TemplateItem.CREATOR.createFromParcel(source) else null
            val elements: ArrayList<StaticElement>?
            if (source.readInt() != 0) {
                var size = source.readInt()
                elements = ArrayList(size)
                while (size != 0) {
                    // writeParcelable stored each element's class name, which is resolved here
                    // with TaskInfo's class loader; a null result makes the cast throw.
                    elements.add(source.readParcelable<StaticElement>(TaskInfo::class.java.classLoader) as StaticElement)
                    size--
                }
            } else {
                elements = null
            }
            val state = TaskState.valueOf(source.readString()!!)
            var multiJobIds: ConcurrentHashMap<String, String>? = null
            if (source.readInt() != 0) {
                var size = source.readInt()
                multiJobIds = ConcurrentHashMap(size)
                while (size != 0) {
                    // Throws on a null key or value, which ConcurrentHashMap could not hold
                    // anyway.
                    multiJobIds.put(source.readString()!!, source.readString()!!)
                    size--
                }
            }
            return TaskInfo(templateItem, elements, state, multiJobIds)
        }

        override fun newArray(size: Int): Array<out TaskInfo?> {
            return arrayOfNulls(size)
        }
    }
}
