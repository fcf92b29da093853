package com.cydelor.iaa.sdk.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One app event kept for the IAA conditions: its name and its parameters as lowercase JSON.
 */
@Entity(tableName = "table_events_clt")
class EventParamEntity {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    @JvmField
    var eventKey: String? = null

    var eventParams: String? = null

    override fun toString(): String = "EventParamEntity(id=$id, eventKey=$eventKey, eventParams=$eventParams)"
}
