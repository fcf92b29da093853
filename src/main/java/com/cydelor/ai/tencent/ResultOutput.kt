/*
 * Describes the output video by size, frames, fps, URL and MD5; durationInSec arrives as a String.
 */
package com.cydelor.ai.tencent

import androidx.annotation.Keep

@Keep
data class ResultOutput(
    val width: Int,
    val frame: Int,
    val fps: Double,
    val videoUrl: String,
    val videoMD5: String,
    val height: Int,
    val durationInSec: String
)
