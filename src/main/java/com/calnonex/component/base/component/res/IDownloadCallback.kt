/*
 * Callbacks for one download: start, progress, finished path, or a failure state with its message.
 */
package com.calnonex.component.base.component.res

interface IDownloadCallback {
    fun onStart()
    fun onProgress(progress: Int)
    fun onFinish(path: String)
    fun onFail(errcode: ResourceDownloadState, errorInfo: String)
}
