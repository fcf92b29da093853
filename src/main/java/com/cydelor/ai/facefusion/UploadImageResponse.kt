/*
 * Immutable data holder with one Int, one list of strings and one String.
 */
package com.cydelor.ai.facefusion

import androidx.annotation.Keep

@Keep
data class UploadImageResponse(
    val c: Int,
    val d: List<String>,
    val m: String,
)
