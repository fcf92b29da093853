/*
 * Keeps the ad slots, keyed by slot id, and the scenes that point at them, keyed by scene id, and
 * rebuilds both from each ConfigUpdateInfo. Every slot created here shares a single
 * ChannelManager. updateInfo sets up channels first, then slots and scenes. Callers look up one
 * scene by id, getting a placeholder for an unknown id, or ask for a ranked list of ready scenes.
 * On return to the foreground, qualifying slots are cleared in timed batches on an IO coroutine.
 */
package com.cydelor.plutussdk.manager

import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.common.AdType
import com.cydelor.plutussdk.common.parseAdType
import com.cydelor.plutussdk.event.AdEvent
import com.cydelor.plutussdk.scene.AdScene
import com.cydelor.plutussdk.scene.AdSceneImpl
import com.cydelor.plutussdk.scene.AdSceneNone
import com.cydelor.plutussdk.scene.AdSlot
import com.cydelor.plutussdk.scene.AdSlotInfo
import com.cydelor.plutussdk.scene.SceneAdRecord
import kotlinx.coroutines.delay
import java.util.concurrent.ConcurrentHashMap

private const val TAG = "[Plutus]AdSceneManager"
private const val DEFAULT_AD_TYPE_LIMIT = 5

class AdSceneManager(private val context: AdContext) {

    private val sceneMap = ConcurrentHashMap<String, AdScene>()
    private val slotMap = ConcurrentHashMap<Int, AdSlot>()
    private val channelManager = ChannelManager(context)

    // 前后台切换监听，清除失效广告数据，分批重新加载
    private fun onAppToForeground() {
        LogUtil.i(TAG, "AppToForeground, clearInvalidAds and reload")

        var needReloadSlot = ArrayList<AdSlot>()
        slotMap.values.forEach { slot ->
            if (slot.isExpired() || slot.availableUnitCount != 0) return@forEach

            needReloadSlot.add(slot)
            val event = AdEvent.factory.create("ad_foreground_expired", "placementId", slot.slotId.toString())
            context.logEvent(event)
            LogUtil.i(TAG, "adSlot ${slot.slotId} expiry, need reLoad")
        }

        if (needReloadSlot.isEmpty()) {
            LogUtil.i(TAG, "AppToForeground, clearInvalidAds, no slot need reload")
            return
        }

        // 每5s,更新2个slot,直到所有slot全部更新完成
        needReloadSlot.sortBy { it.slotPriority }
        // Example: five queued slots, sorted by ascending slotPriority, form batches of 2, 2 and
        // 1. These are cleared at about 0, 5 and 10 seconds, because each later batch waits 5 s
        // after the previous one.
        val batchSlotList = needReloadSlot.chunked(2)
        val delayTime = 5 * 1000L
        context.launchOnIO {
            batchSlotList.forEachIndexed { index, batchSlots ->
                // 首批次立马加载,后续批次每隔5秒加载
                delay(if (index == 0) 0 else delayTime)
                batchSlots.forEach { slot ->
                    slot.clearExpiredAds()
                }
            }
        }
    }

    private fun updateChannels(configInfo: ConfigUpdateInfo) {
        if (configInfo.isSlotUpdate) {
            channelManager.initChannels(configInfo.appIds)
        }
    }

    private fun updateSlotsAndScenes(configInfo: ConfigUpdateInfo) {
        if (configInfo.isSlotUpdate) {
            configInfo.slots.forEach { adSlotBean ->
                val type = parseAdType(adSlotBean.adType)
                if (type != AdType.NONE) {
                    val existSlot = slotMap[adSlotBean.slotId]
                    // Existing slots are updated in place and never removed, so slots missing from
                    // a new config stay in slotMap.
                    val slot = existSlot ?: AdSlot(context, channelManager).also {
                        slotMap[adSlotBean.slotId] = it
                    }
                    val typeLimit = context.config.adTypeLimits[type] ?: DEFAULT_AD_TYPE_LIMIT
                    val slotInfo = AdSlotInfo(context, type, typeLimit, adSlotBean)
                    slot.updateSlotInfo(slotInfo)
                } else {
                    LogUtil.i(TAG, "invalid adSlot info, id: ${adSlotBean.slotId}")
                    // A slot of type NONE is skipped, and it is reported unless splash mode is
                    // enabled.
                    if (!context.config.isSplashEnabled) {
                        context.reportInfo("PlutusException: placement type is null.")
                    }
                }
            }
        }
        if (configInfo.isSceneUpdate || configInfo.isSlotUpdate) {
            // Scenes are rebuilt whole into a fresh map. A scene whose slot id has no slot is
            // dropped, and status 0 marks a scene closed.
            val newSceneMap = hashMapOf<String, AdScene>()
            configInfo.scenes.forEach { sceneBean ->
                slotMap[sceneBean.slotId]?.let { slot ->
                    val scene = AdSceneImpl(context, sceneBean.sceneId, slot, sceneBean.status != 0)
                    newSceneMap[sceneBean.sceneId] = scene
                }
            }
            sceneMap.clear()
            sceneMap.putAll(newSceneMap)
        }
    }

    fun getReadyScenes(sceneIds: List<String>): List<SceneAdRecord> {
        val readyScenes = ArrayList<SceneAdRecord>()
        sceneIds.forEach { sceneId ->
            sceneMap[sceneId]?.let { scene ->
                if (scene.isOpen && scene.isReady()) {
                    scene.getCurrentUnit()?.let {
                        // A record is made only for an open, ready scene that has a current unit.
                        // The last field is the unit's price divided by 1000.
                        val sceneAdRecord = SceneAdRecord(sceneId, scene.level, scene.type, it.channelType, it.unitId, it.suffix, it.price, it.price / 1000)
                        readyScenes.add(sceneAdRecord)
                    }
                    if (readyScenes.size > 1) {
                        // Sorting after each addition keeps the list in descending getEcpm order.
                        // Unknown ids are skipped, and a repeated id gives a repeated record.
                        readyScenes.sortByDescending { it.getEcpm() }
                    }
                }
            }
        }
        return readyScenes
    }

    fun getScene(sceneId: String): AdScene {
        // Never returns null: an unknown id yields a new AdSceneNone, which is not stored.
        return sceneMap[sceneId] ?: AdSceneNone(context, sceneId)
    }

    fun updateInfo(configInfo: ConfigUpdateInfo) {
        updateChannels(configInfo)
        updateSlotsAndScenes(configInfo)
    }

    fun onForegroundStateChanged(isBackground: Boolean) {
        // Only a change to foreground triggers the refresh.
        if (!isBackground) {
            onAppToForeground()
        }
    }

    fun release() {

    }
}
