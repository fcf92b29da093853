package com.cydelor.moblie.universal_track.trackchannel

import com.cydelor.moblie.universal_track.bean.CommendData
import com.cydelor.moblie.universal_track.bean.EventData

/**
 * @Description  定义track渠道，所有track渠道均需实现此接口
 */
interface TrackChannel {

    /**
     * 事件跟踪统计
     */
    fun trackEvent(data: EventData)

    /**
     * 执行command
     */
    fun executeCommand(data: CommendData)

}
