/*
 * Room queries over the stored app events in table_events_clt, matched by event name.
 */
package com.cydelor.iaa.sdk.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface EventDao {
    /**
     * Prunes every row whose eventKey is not in the list; the events named in eventKeys stay.
     */
    @Query("delete from table_events_clt where eventKey not in(:eventKeys)")
    fun deleteExcept(eventKeys: List<String>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg eventParams: EventParamEntity)

    @Query("Select count(*) from table_events_clt where eventKey=:key")
    fun countByKey(key: String): Int

    @Query("Select * from table_events_clt where eventKey=:key")
    fun findByKey(key: String): List<EventParamEntity>
}
