package com.cydelor.base.interfaces

/** Progress of a file the server sends. */
interface DownloadCallback {
    fun onStart()
    fun onProgress(path: String?, progress: Int)
    fun onFailure(errorMessage: String?)
    fun onFinish(localPath: String)
}
