package com.cydelor.ai.facefusion

import androidx.annotation.Keep

/**
 * The cache data of face fusion.
 */
@Keep
data class CacheData(val url: String, val md5Code: String, val t: Long)
