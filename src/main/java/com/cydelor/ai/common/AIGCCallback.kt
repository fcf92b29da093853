/*
 * Declares the events a task reports to its caller: outputs and URLs, status, progress, errors and
 * warnings, start and finish, time updates, custom key-value events and task updates. Each method
 * has an empty or null-returning body, so implementers override only the events they need.
 */
package com.cydelor.ai.common

import com.cydelor.ai.aigc.UrlData
import com.cydelor.ai.base.AIGCTaskBase

/**
 * onEvent's value defaults to null, so a key may be sent alone, and mapPaths returns null unless
 * it is overridden.
 */
interface AIGCCallback {

    /**
     * 预览、封面、缩略图更新时的回调
     */
    fun onOutputsReady(previewUrls: List<String>?, coverUrls: List<String>?) {}

    /**
     * 多个预览地址生成时被调用
     */
    fun onResultsReady(originFiles: List<String>?, tempFiles: List<String>?, videoList: List<String>?) {}

    /**
     * 当 UrlData 生成时被调用
     */
    fun onUrlData(urlData: UrlData?) {}


    /**
     * 当 UrlData 列表更新时被调用
     */
    fun onUrlDataReceived(urlData: List<UrlData>?) {}

    /**
     * 视频地址生成时被调用
     */
    fun onResultUrl(videoUrl: String?) {}

    /**
     * 状态改变时被调用
     */
    fun onStatusChanged(status: Int, message: String?) {}

    /**
     * 进度改变时被调用
     */
    fun onProgress(progress: Float) {}

    /**
     * 任务异常被调用
     */
    fun onError(message: String?) {}

    /** 警告日志 */
    fun onWarning(message: String?) {}

    /**
     * 任务完成回调
     */
    fun onFinish() {}

    /**
     * 任务开始回调
     */
    fun onStart() {}

    /**
     * 时间更新回调
     */
    fun onTimeUpdate(time : Long) {}

    /**
     * 自定义事件
     */
    fun onEvent(key : String, value : String? = null) {}

    /**
     * AigcTask信息更新回调
     */
    fun onTaskUpdated(aiFaceTask: AIGCTaskBase) {}

    /** 路径映射，默认返回 null */
    fun mapPaths(paths: List<String>?): List<String>? = null
}
