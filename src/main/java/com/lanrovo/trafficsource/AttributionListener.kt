/*
 * Callback interface through which attribution results reach callers; the result may be null.
 */
package com.lanrovo.trafficsource

interface AttributionListener {
    fun onAttribution(attribution: ChannelAttributionBean?)
}
