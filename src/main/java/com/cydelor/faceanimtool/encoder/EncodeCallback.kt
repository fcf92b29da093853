package com.cydelor.faceanimtool.encoder

/**
 * 侦听接口
 */
interface EncodeCallback {
    /**
     * 进度更新
     *
     * @param current
     * @param size
     */
    fun onProgress(progress: Float, current: Int, size: Int)

    /**
     * 编码失败
     *
     * @param message
     */
    fun onError(code: Int, message: String)

    /**
     * 编码成功
     */
    fun onSuccess()
}
