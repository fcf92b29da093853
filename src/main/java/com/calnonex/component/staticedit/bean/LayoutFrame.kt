/*
 * A mutable holder for a frame's integer size and its float position and midpoint, all starting at
 * zero.
 */
package com.calnonex.component.staticedit.bean

class LayoutFrame {
    var width = 0
    var height = 0
    var pointX = 0f
    var pointY = 0f
    var midX = 0f
    var midY = 0f
    override fun toString(): String {
        return "LayoutFrame(width=$width, height=$height, pointX=$pointX, pointY=$pointY, midX=$midX, midY=$midY)"
    }
}
