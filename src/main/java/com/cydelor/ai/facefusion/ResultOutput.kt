/*
 * Holds a video's width, height, frame count, rate, address, checksum and duration, stored as
 * text.
 */
package com.cydelor.ai.facefusion

import androidx.annotation.Keep

@Keep
data class ResultOutput(
    val width: Int,
    val frame: Int,
    val fps: Double,
    val videoUrl: String,
    val videoMD5: String,
    val height: Int,
    val durationInSec: String,
)
