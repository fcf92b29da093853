package com.calnonex.text.component.model

/**
 * ae图层
 *
 * @property scale 图层缩放倍数
 */
data class Layer(
    val idx: Int,
    val path: String,
    val ref: Int,
    val scale: Float,
    val type: String
)
