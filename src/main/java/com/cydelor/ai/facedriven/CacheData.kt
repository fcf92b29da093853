/*
 * Immutable record of a URL, an md5Code string and a Long t, kept through shrinking by @Keep.
 */
package com.cydelor.ai.facedriven

import androidx.annotation.Keep

@Keep
data class CacheData(
    val url: String, val md5Code: String, val t: Long
)
