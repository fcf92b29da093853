package com.cydelor.iaa.sdk.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A value the SDK keeps per event key.
 */
@Entity(tableName = "table_iaa_events")
class IaaEventsClt {
    @PrimaryKey
    @JvmField
    var eventKey: String = ""

    var value: String? = null
}
