/*
 * Three segment quality levels, ordered HEIGHT, MEDIUM, LOW by ordinal.
 */
package com.lanrovo.videosegment.util

enum class SegmentLevel {
    HEIGHT,
    MEDIUM,
    LOW
}
