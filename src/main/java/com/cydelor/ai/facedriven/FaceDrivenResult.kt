/*
 * Result record with integer c, ResultData payload d and message m, kept by @Keep.
 */
package com.cydelor.ai.facedriven

import androidx.annotation.Keep

@Keep
data class FaceDrivenResult(val c: Int, val d: ResultData, val m: String)
