/*
 * Holds the settings for one ad slot: its identity, loading limits (queue size, concurrency,
 * timeout, retries), display pacing, and two channel lists, one for bidding and one for the
 * waterfall. Equality and hashing are written out over all fourteen properties, so two slots match
 * only when every field and both lists match in order. toString gives a multi-line dump with one
 * line per ecpm entry, listing waterfall channels before bidding ones.
 */
package com.cydelor.plutussdk.config

import androidx.annotation.Keep

/**
 * Stops R8/ProGuard shrinking from removing or renaming this class, so its members keep their
 * declared names.
 */
@Keep
data class AdSlotBean(
    val slotId: Int,                  //广告位id
    val slotName: String,           //广告位名称
    val adType: String,                //广告类型
    val groupType: Int,             //广告分层
    val appName: String,             //app名字

    val inventory: Int,             //广告加载队列
    val maxConcurrent: Int,      //广告最大加载并发数
    val timeOut: Int,                //加载超时时间
    val retryTime: Int,              //失败重试间隔时间
    val retryCount: Int,            //失败重试次数
    val displayInterval: Int,       //全局展示间隔

    val displayLimit: String,       //单位时间展示次数
    val bidChannels: List<AdChannelBean>, //bidding渠道
    val channels: List<AdChannelBean>, //瀑布流渠道
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdSlotBean) return false
        // Fields are checked one by one and the first mismatch returns false. The lists compare
        // element by element, in order.
        if (slotId != other.slotId) return false
        if (slotName != other.slotName) return false
        if (adType != other.adType) return false
        if (groupType != other.groupType) return false
        if (appName != other.appName) return false
        if (inventory != other.inventory) return false
        if (maxConcurrent != other.maxConcurrent) return false
        if (timeOut != other.timeOut) return false
        if (retryTime != other.retryTime) return false
        if (retryCount != other.retryCount) return false
        if (displayInterval != other.displayInterval) return false
        if (displayLimit != other.displayLimit) return false
        if (bidChannels != other.bidChannels) return false
        if (channels != other.channels) return false
        return true
    }

    override fun hashCode(): Int {
        // Int fields are folded in directly, and other fields through their hashCode. For example,
        // slotId 1 and a slotName hash of h give 31 + h after the next step. Equal objects always
        // hash the same because both methods use the same fields.
        var result = slotId
        result = 31 * result + slotName.hashCode()
        result = 31 * result + adType.hashCode()
        result = 31 * result + groupType
        result = 31 * result + appName.hashCode()
        result = 31 * result + inventory
        result = 31 * result + maxConcurrent
        result = 31 * result + timeOut
        result = 31 * result + retryTime
        result = 31 * result + retryCount
        result = 31 * result + displayInterval
        result = 31 * result + displayLimit.hashCode()
        result = 31 * result + bidChannels.hashCode()
        result = 31 * result + channels.hashCode()
        return result
    }

    override fun toString(): String {
        return StringBuilder().run {
            append("AdSlotInfo{\n")
            append(" slotId:${slotId},slotName:${slotName},adType:${adType},groupType:${groupType},\n")
            append(" appName:${appName},inventory:${inventory},maxConcurrent:${maxConcurrent},timeOut:${timeOut},\n")
            append(" retryTime:${retryTime},retryCount:${retryCount},displayInterval:${displayInterval},displayLimit:${displayLimit},\n")
            append(" wfChannels:\n")
            // A channel with an empty ecpmList prints nothing. Two channels with two entries each
            // print four lines.
            channels.forEach { channel ->
                channel.ecpmList.forEach { ecpm ->
                    append("     channel:${channel.channelType},ecpm:${ecpm.value},ifConcurrency:${ecpm.ifConcurrency},adUnitId:${ecpm.adUnitId},\n")
                }
            }
            append(" biddingChannels:\n")
            bidChannels.forEach { channel ->
                channel.ecpmList.forEach { ecpm ->
                    append("     channel:${channel.channelType},ecpm:${ecpm.value},ifConcurrency:${ecpm.ifConcurrency},adUnitId:${ecpm.adUnitId},\n")
                }
            }
            // Closes the brace opened by the header line.
            append("}")
        }.toString()
    }
}
