/*
 * Holds a stroke result's settings. No field has a default except scale 1.0, outward distance 0,
 * an empty outline key and an empty root path.
 */
package com.calnonex.component.base.component.stroke

data class StrokeResultInfo(
    var strokeType: Int?,
    var strokeWidth: Float?,
    var isUseDefaultStroke: Boolean?,
    var strokeRes: String?,
    var strokeResIndex: Int?,
    var strokeScale: Float? = 1.0f,//资源默认比例
    var strokeOutWith: Float? = 0f,//资源外扩距离
    var strokeOutLine: String? = "",//资源外扩键值
    var rootPath: String = ""
)
