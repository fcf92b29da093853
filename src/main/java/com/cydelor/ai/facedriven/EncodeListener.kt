package com.cydelor.ai.facedriven

/**
 * Progress and end of blending the user's face into the face-driven videos.
 */
interface EncodeListener {
    fun onProgress(progress: Float, encodeCount: Int, encodeTotal: Int)

    fun onSuccess(outputPath: String)

    fun onFailure(code: Int, msg: String?)
}
