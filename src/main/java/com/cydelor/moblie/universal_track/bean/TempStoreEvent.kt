package com.cydelor.moblie.universal_track.bean

/**
 * @desc 在渠道初始化前存储的数据
 */
data class TempStoreEvent(
    var eventChannelTag: String? = null,
    var eventData: EventData? = null,
)
