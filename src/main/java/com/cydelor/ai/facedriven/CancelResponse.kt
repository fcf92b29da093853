/*
 * Response record with integer c, an untyped payload d and message m, kept by @Keep.
 */
package com.cydelor.ai.facedriven

import androidx.annotation.Keep

@Keep
data class CancelResponse(val c: Int, val d: Any, val m: String)
