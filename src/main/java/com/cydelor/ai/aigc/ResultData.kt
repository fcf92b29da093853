/*
 * Task query payload: status, reason, waitTime and result URLs, both plain and as UrlData objects.
 */
package com.cydelor.ai.aigc

import androidx.annotation.Keep

@Keep
data class ResultData(
    val jobStatus: String,
    val waitTime: Float,
    val responseUrls: List<String>,
    var urlListObjects: List<UrlData>,
    var jobReason: String,
    val jobId: String
)
