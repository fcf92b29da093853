/*
 * Response record with integer c, JobData payload d and message m, kept by @Keep.
 */
package com.cydelor.ai.facedriven

import androidx.annotation.Keep

@Keep
data class FaceDrivenResponse(val c: Int, val d: JobData, val m: String)
