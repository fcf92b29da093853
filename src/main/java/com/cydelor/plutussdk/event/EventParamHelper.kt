/*
 * Stores a key and value in an event's lazily created params map with spaces replaced by
 * underscores, then returns the same event; a repeated key overwrites.
 */
package com.cydelor.plutussdk.event

object EventParamHelper {
    fun addParam(event: AdEvent, key: String, value: String) : AdEvent {
        return putParam(event, key, value)
    }

    private fun putParam(event: AdEvent, key: String, value: String): AdEvent {
        if (event.params == null) {
            event.params = hashMapOf()
        }
        event.params!![key] = value.replace(" ", "_")
        return event
    }
}
