package com.cydelor.ai.facedriven

import androidx.annotation.Keep

/**
 * Creates a face-driven job from a template and the uploaded face images (params).
 */
@Keep
data class FaceDrivenRequest(
    val templateId: String,
    val params: MutableList<RequestParam> = mutableListOf(),
    val type: Int = 0
) {
    fun params(): MutableList<RequestParam> = params
}

/** One input image of the job: its index in the template and its uploaded URL. */
@Keep
data class RequestParam(val index: Int, val url: String)
