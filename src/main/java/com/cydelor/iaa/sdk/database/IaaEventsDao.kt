/*
 * Room access to table_iaa_events. eventKey is the primary key, so inserting a present key
 * replaces its value.
 */
package com.cydelor.iaa.sdk.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface IaaEventsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(params: List<IaaEventsClt>)

    @Query("Select * from table_iaa_events ")
    fun getAll(): List<IaaEventsClt>
}
