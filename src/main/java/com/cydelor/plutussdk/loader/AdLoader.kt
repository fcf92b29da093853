/*
 * Base for slot ad loaders, which report a Type and implement refreshSlot and loadAsync over a
 * shared context, channel manager, ad cache and optional callback. slotInfo is lateinit, so slotId
 * and generateId fail until a subclass sets it.
 */
package com.cydelor.plutussdk.loader

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdChannelCallback
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.manager.ChannelManager
import com.cydelor.plutussdk.scene.AdCache
import com.cydelor.plutussdk.scene.AdSlotInfo
import com.cydelor.plutussdk.util.AdUtils
import kotlinx.coroutines.Deferred

abstract class AdLoader(
    protected val context: AdContext,
    protected val chlManager: ChannelManager,
    protected val adCache: AdCache
) {

    enum class Type(val value: String) {
        None("none"),
        Bid("bidding"),
        Wf("waterfall"),
        PresetBid("presetBid")
    }

    protected lateinit var slotInfo: AdSlotInfo

    protected val slotId: Int
        get() = slotInfo.slotId

    open val type: Type = Type.None

    var channel: AdChannelCallback? = null

    /**
     * Hashes slot id, current milliseconds and a random value below 100 with MD5, so calls give
     * differing ids.
     */
    protected fun generateId() : String {
        val str = "$slotId" + System.currentTimeMillis() + Math.random() * 100
        return AdUtils.md5(str)
    }

    abstract fun loadAsync(disableFilter: List<AdParam>): Deferred<Boolean>

    abstract fun refreshSlot(info: AdSlotInfo)
}
