/*
 * Holds at most one AdChannel per channel type, built from configured app ids. Looking up an
 * unknown type returns a new NoneAdChannel, which is not stored.
 */
package com.cydelor.plutussdk.manager

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.channel.chlImpl.NoneAdChannel
import com.cydelor.plutussdk.common.AdChannelType
import com.cydelor.plutussdk.common.parseAdChannelType
import com.cydelor.plutussdk.config.AdAppIdBean
import java.util.concurrent.ConcurrentHashMap

class ChannelManager(private val context: AdContext) {
    private val channelMap = ConcurrentHashMap<AdChannelType, AdChannel>()

    fun getChannel(type: AdChannelType): AdChannel {
        return channelMap[type] ?: NoneAdChannel(context)
    }

    fun initChannels(appIds: List<AdAppIdBean>) {
        // This is a live view of the map's keys, so a type added earlier in the loop counts as
        // existing. For a duplicate type the first app id wins, and existing channels are never
        // replaced.
        var existChannelMap = channelMap.keys

        appIds.forEach { bean ->
            val type = parseAdChannelType(bean.channelType)
            if (!existChannelMap.contains(type) && context.config.channelTypes.contains(type)) {
                channelMap[type] = AdChannel.createChannel(context, type, bean.appId)
            }
        }
    }

}
