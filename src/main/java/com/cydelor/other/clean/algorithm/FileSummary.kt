/*
 * Mutable record of a scanned file: id, path, MD5, modification time, size, selection flag, name,
 * creation year and type. It can be passed as a Parcel, and equality covers every field.
 * SummaryDataBase lists it as its entity, and asSummary builds it from a File. Java callers use
 * getFileId/setFileId and getModifiedTime/setModifiedTime instead of the default accessor names.
 */
package com.cydelor.other.clean.algorithm

import android.os.Parcel
import android.os.Parcelable

/**
 * 文件 Id
 * 文件 路径 path
 * 文件 md5
 * 文件 modified time
 * 文件 size
 * 可选
 * 是否 被选中
 */
class FileSummary(
        @get:JvmName("getFileId") @set:JvmName("setFileId")
        var id: Int = 0,
        var path: String? = null,
        var md5: String? = null,
        @get:JvmName("getModifiedTime") @set:JvmName("setModifiedTime")
        var modified: Long = 0,
        var size: Long = 0,
        var selected: Boolean = false,
        var fileName: String? = null,
        var fileCreateYear : Int = 0,
        var fileType : String? = null
) : Parcelable {

    /**
     * Parcel stores values by position only, so this write order must match the read order in
     * createFromParcel exactly. Moving one field on either side shifts every field read after it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(path)
        parcel.writeString(md5)
        parcel.writeLong(modified)
        parcel.writeLong(size)
        // The boolean goes out as an int, and createFromParcel reads any nonzero value as true.
        parcel.writeInt(if (selected) 1 else 0)
        parcel.writeString(fileName)
        parcel.writeInt(fileCreateYear)
        parcel.writeString(fileType)
    }

    override fun describeContents(): Int = 0

    /**
     * Because selected takes part in equality and hashing, toggling it on an instance held in a
     * hash set or as a map key leaves that entry under a stale hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FileSummary) return false

        if (id != other.id) return false
        if (path != other.path) return false
        if (md5 != other.md5) return false
        if (modified != other.modified) return false
        if (size != other.size) return false
        if (selected != other.selected) return false
        if (fileName != other.fileName) return false
        if (fileCreateYear != other.fileCreateYear) return false
        return fileType == other.fileType
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + (path?.hashCode() ?: 0)
        result = 31 * result + (md5?.hashCode() ?: 0)
        result = 31 * result + modified.hashCode()
        result = 31 * result + size.hashCode()
        result = 31 * result + (if (selected) 1 else 0)
        result = 31 * result + (fileName?.hashCode() ?: 0)
        result = 31 * result + fileCreateYear
        result = 31 * result + (fileType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FileSummary(id=$id, path=$path, md5=$md5, modified=$modified, size=$size, selected=$selected, fileName=$fileName, fileCreateYear=$fileCreateYear, fileType=$fileType)"
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FileSummary> {
            override fun createFromParcel(parcel: Parcel): FileSummary {
                // The arguments are positional and follow the constructor order. The last two
                // reads are fileCreateYear and fileType.
                return FileSummary(
                        parcel.readInt(), //id
                        parcel.readString(), //path
                        parcel.readString(), //md5
                        parcel.readLong(), //modified
                        parcel.readLong(), //size
                        parcel.readInt() != 0, // selected
                        parcel.readString(), // fileName
                        parcel.readInt(),
                        parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<FileSummary?> {
                // Parcelable arrays start as nulls, and the framework fills them.
                return arrayOfNulls(size)
            }
        }
    }
}
