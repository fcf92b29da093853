/*
 * Keeps one ad's scene id, slot id, network name and ecpm for reading through the getters; adType,
 * chlType, unitId and revenue are accepted by the constructor but never stored.
 */
package com.cydelor.plutussdk.scene

import com.cydelor.plutussdk.common.AdChannelType
import com.cydelor.plutussdk.common.AdType

class SceneAdRecord(
    private val sceneId: String,
    private val slotId: Int,
    adType: AdType,
    chlType: AdChannelType,
    unitId: String,
    networkName: String,
    ecpm: Double,
    revenue: Double
) {

    private val networkName: String = networkName

    private val ecpm: Double = ecpm

    fun getEcpm(): Double {
        return ecpm
    }

    fun getNetworkName(): String {
        return networkName
    }

    fun getSceneId(): String {
        return sceneId
    }

    fun getSlotId(): Int {
        return slotId
    }
}
