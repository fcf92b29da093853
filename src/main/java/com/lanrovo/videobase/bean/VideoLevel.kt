/*
 * Three resolution tiers; degrade steps HEIGHT down to MIDDLE, and every other tier, including LOW
 * itself, down to LOW.
 */
package com.lanrovo.videobase.bean

enum class VideoLevel(val x: Int, val y: Int) {
    LOW(540, 960), MIDDLE(720, 1280), HEIGHT(1080, 1920);


    fun degrade(): VideoLevel {
        return if (this == HEIGHT) {
            MIDDLE
        } else {
            LOW
        }
    }
}
