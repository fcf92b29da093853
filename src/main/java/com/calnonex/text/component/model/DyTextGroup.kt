package com.calnonex.text.component.model

/**
 * dy burnInGroup
 */
data class DyTextGroup(
    val direct:String,
    val layers:List<Layer>,
    /**
     * 数字0代表无限循环， 1 代表 只执行一次
     */
    val loop:String,
    val version:String
)
