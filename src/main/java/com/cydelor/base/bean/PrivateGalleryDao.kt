/*
 * Room reads, adds and removes the private gallery's rows, each identified by resourcePath.
 */
package com.cydelor.base.bean

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/** The private gallery's files (PrivateGalleryDao_Impl). */
@Dao
interface PrivateGalleryDao {
    /**
     * Newest first, ordered by the file's own creation time rather than by saveTime.
     */
    @Query("select * from private_gallery_resource order by fileCreateTime desc")
    fun getAll(): List<PrivateGalleryResource>

    /**
     * resourcePath is the primary key, so inserting a known path replaces its row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg resources: PrivateGalleryResource)

    @Query("delete from private_gallery_resource where resourcePath in (:resourcePaths)")
    fun delete(vararg resourcePaths: String)
}
