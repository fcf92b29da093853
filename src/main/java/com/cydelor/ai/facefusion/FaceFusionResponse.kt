package com.cydelor.ai.facefusion

import androidx.annotation.Keep

/**
 * The response of face fusion.
 * @param c The code
 * @param d The data
 * @param m The message
 */
@Keep
data class FaceFusionResponse(val c: Int, val d: JobData, val m: String)
