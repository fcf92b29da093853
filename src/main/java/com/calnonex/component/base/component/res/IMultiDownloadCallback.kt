/*
 * Callbacks for a batch download, reporting progress by resource name and then every final state.
 */
package com.calnonex.component.base.component.res

interface IMultiDownloadCallback {
    fun onStart()
    fun onProgress(resName: String?, progress: Int)
    fun onFinish(resourceStates: MutableList<ResourceState>)
}
