/*
 * Mutable holder whose fields back the ILayerImageData getters one to one: replace flag, id,
 * reference id, type, and video start and duration. Fields left unset read as false, an empty
 * string or zero.
 */
package com.calnonex.component.staticedit.bean

import com.calnonex.component.base.component.static_edit.ILayerImageData

public class LayerImgData : ILayerImageData {
    var isCanReplace: Boolean = false
    var layerId: String = ""
    var refId: String = ""
    var layerType: String = ""
    var startTime: Long = 0L
    var durationTime: Long = 0L


    override fun canReplace(): Boolean {
        return isCanReplace
    }

    override fun getId(): String {
        return layerId
    }

    override fun getReferenceId(): String {
        return refId
    }

    override fun getType(): String {
        return layerType
    }

    override fun getVideoDuration(): Long {
        return durationTime
    }

    override fun getVideoStart(): Long {
        return startTime
    }
}
