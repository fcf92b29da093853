package com.cydelor.plutussdk.event

import android.os.Bundle

class AdEvent private constructor(private val id: String) {

    companion object Factory {
        fun create(id: String): AdEvent {
            return AdEvent(id)
        }

        /**
         * The bundle is attached as given. Keyed parameters go through EventParamHelper instead.
         */
        fun createWithBundle(id: String, param: Bundle): AdEvent {
            return AdEvent(id).also { it.bundle = param }
        }

        /**
         * The value is stored with spaces turned into underscores, so "a b" becomes "a_b".
         */
        fun createWithParam(id: String, key: String, value: String): AdEvent {
            return EventParamHelper.addParam(AdEvent(id), key, value)
        }
    }

    fun getId(): String = id

    var params: HashMap<String, String>? = null
        get() = field

    var bundle: Bundle? = null
        get() = field

    var isReady: Boolean = false
        get() = field
}
