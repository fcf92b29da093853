/*
 * Keeps a compressed file's path with its md5Code and t value.
 */
package com.cydelor.ai.aigc

import androidx.annotation.Keep

@Keep
data class CacheCompressData(val path: String, val md5Code: String, val t: Long)
