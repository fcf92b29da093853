package com.cydelor.base.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A file moved into the private gallery (table private_gallery_resource). */
@Entity(tableName = "private_gallery_resource")
data class PrivateGalleryResource(
    @PrimaryKey
    val resourcePath: String,
    val saveTime: Long,
    val fileCreateTime: Long,
    val size: Long = 0L,
    val duration: Long = 0L,
    val width: Int = 0,
    val height: Int = 0,
)
