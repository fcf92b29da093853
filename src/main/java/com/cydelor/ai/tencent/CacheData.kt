/*
 * Pairs a URL with its md5Code; @Keep stops shrinking from stripping it.
 */
package com.cydelor.ai.tencent

import androidx.annotation.Keep

@Keep
data class CacheData(
    val url: String,
    val md5Code: String,
    val t: Long
)
