package com.calnonex.component.base.listener

/**
 * Reports of an asynchronous layer action (a cloud job): its progress and its failure.
 */
interface ActionResultListener {
    fun onActionError(layerId: String, reason: Int, msg: String?)

    fun onUpdateProgress(layerId: String, jobId: String, progress: Float)
}
