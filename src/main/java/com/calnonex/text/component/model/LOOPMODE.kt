/*
 * Maps each loop mode to the digit string that encodes it.
 */
package com.calnonex.text.component.model

/**
 * 循环方式
 *
 */
enum class LOOPMODE(val value:String) {
    INFINITE("0"),
    ONCE("1"),
    ALWAYSTAY("2")
}
