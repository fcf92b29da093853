package com.cydelor.base.lib7z

/**
 * Unzip status callback
 */
interface IExtractCallback {

    /**
     * 解压出错
     */
    fun onError(errorCode: Int, message: String)
}
