/*
 * Builds ad events through companion factories, as the constructor is private. An event carries
 * either a Bundle or a string map filled by EventParamHelper, which turns spaces in values into
 * underscores.
 */
package com.cydelor.plutussdk.event

import android.os.Bundle

class AdEvent private constructor(val id: String) {

    companion object Factory {
        val factory get() = Factory

        fun create(id: String): AdEvent {
            return AdEvent(id)
        }

        fun create(id: String, key: String, value: String): AdEvent = createWithParam(id, key, value)

        fun createEvent(id: String, param: Bundle): AdEvent = createWithBundle(id, param)

        fun createWithBundle(id: String, param: Bundle): AdEvent {
            return AdEvent(id).also { it.bundle = param }
        }

        fun createWithParam(id: String, key: String, value: String): AdEvent {
            return EventParamHelper.addParam(AdEvent(id), key, value)
        }
    }

    /**
     * Stays null until the first parameter is added.
     */
    var params: HashMap<String, String>? = null
        get() = field

    var bundle: Bundle? = null
        get() = field

    var isRevenue: Boolean = false
        get() = field
}
