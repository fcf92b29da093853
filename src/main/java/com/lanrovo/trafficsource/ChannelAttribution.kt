package com.lanrovo.trafficsource

/**
 * The sources and listeners name the attribution bean ChannelAttribution.
 */
typealias ChannelAttribution = ChannelAttributionBean
