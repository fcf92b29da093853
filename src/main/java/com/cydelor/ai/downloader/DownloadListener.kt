package com.cydelor.ai.downloader

/**
 * Progress of one Downloader download; onFinish gets the saved file's path.
 */
interface DownloadListener {
    fun onStart() {}

    fun onProgress(progress: Int) {}

    fun onFinish(localPath: String?)

    fun onError(code: Int, msg: String?) {}
}
