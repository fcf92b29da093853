/*
 * Holds one attribution result; only source must be non-null, and the other fields may be null.
 */
package com.lanrovo.trafficsource

data class ChannelAttributionBean constructor(
        var channel: String?,
        var campaign: String?,
        var adgroup: String?,
        var adid: String?,
        var source: String)
