/*
 * Exposes module-wide an event DAO, fetched from IaaDataBase on first access, and a shared nested
 * string map.
 */
package com.cydelor.iaa.sdk

import com.cydelor.iaa.sdk.database.EventDao
import com.cydelor.iaa.sdk.database.IaaDataBase

private val eventsDaoLazy = lazy {
    IaaDataBase.getInstance().getEventsCltDao()
}
internal val eventsDao: EventDao
    get() = eventsDaoLazy.value

internal val cache = mutableMapOf<String, MutableMap<String, String>>()
