/*
 * One result URL with its detect flag and a mutable savePath.
 */
package com.cydelor.ai.aigc

import androidx.annotation.Keep

@Keep
data class UrlData(
    val url: String,
    val detect: Boolean,
    var savePath: String
)
