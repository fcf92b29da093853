package com.cydelor.ai.facefusion

import androidx.annotation.Keep

/**
 * The cancel api response.
 * @param c The code
 * @param d The data
 * @param m The message
 */
@Keep
data class CancelResponse(val c: Int, val d: Any, val m: String)
