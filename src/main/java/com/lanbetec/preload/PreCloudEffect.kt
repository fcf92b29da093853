/*
 * Runs one cloud filter over a local image and reports where the resulting picture lives.
 * processEffect reads the style from a PreCloudParams, sends the decoded bitmap to CloudFilterAlgo
 * on a TaskDispatcher task, saves a successful result as a JPEG in the pre-effect cache folder,
 * writes that path back onto the params and then calls the callback. The bitmap is decoded once
 * per instance and reused by later calls.
 */
package com.lanbetec.preload

import android.content.Context
import android.graphics.Bitmap
import android.os.SystemClock
import com.lanrovo.component.cloudalgo.filter.CloudFilterAlgo
import com.lanrovo.component.cloudalgo.filter.CloudFilterAlgoApiManager
import com.cydelor.base.constance.AppPaths
import com.cydelor.base.executors.threadpool.TaskDispatcher
import com.cydelor.base.executors.threadpool.task.Task
import com.cydelor.common.utils.BitmapUtils
import com.cydelor.common.utils.FileUtils
import com.cydelor.common.utils.ScreenUtils

class PreCloudEffect(val context: Context, val mImagePath: String) {

    private val preEffectCacheFolderPath by lazy {
        AppPaths.getPreEffectDir(context)
    }

    /**
     * Scaled to the screen size and first read inside the task's run, so decoding happens on the
     * dispatcher thread; !! throws if the decoder returns null.
     */
    protected val mImageBitmap: Bitmap by lazy {
        BitmapUtils.decodeRotatedBitmap(
            mImagePath,
            ScreenUtils.screenWidth(),
            ScreenUtils.screenHeight()
        )!!
    }

    fun processEffect(itemData: PreCloudParams, callBack: (CloudEffectResult) -> Unit) {
        // The "none" style skips the network entirely: the original image stands in as the effect,
        // and the callback runs at once on the caller's thread.
        if (itemData.isNone) {
            itemData.effectPath = mImagePath
            callBack(CloudEffectResult(mImagePath, null))
            return
        }
        val model = CloudFilterAlgoApiManager.getInstance()
        model.setHost("https://cloud.example")
        // A style name matching no listed ActionType gives null here, so this throws before any
        // task is queued.
        val actionType = itemData.getActionType()!!
        val (styleName, params, withStyle) = itemData.buildParams(actionType)
        TaskDispatcher.execute(object : Task<CloudEffectResult>("doFilter") {
            override fun run(): CloudEffectResult {
                val outputDir = preEffectCacheFolderPath
                val result = CloudFilterAlgo.doFilter(
                    context,
                    mImageBitmap,
                    styleName, params,
                    "algo/v1/pic/styleNew/${context.packageName}/${styleName}"
                )!!
                // On failure the original path is returned together with the error code; on
                // success a failed save leaves the path null.
                val effectPath = if (result.isSuccess()) {
                    FileUtils.ensureParentDir(outputDir)
                    var path: String? = null
                    try {
                        path = BitmapUtils.saveBitmap(result.getBitmap(), "$outputDir/${SystemClock.uptimeMillis()}.jpg")
                    } catch (_: Exception) {
                    }
                    path
                } else {
                    mImagePath
                }
                return CloudEffectResult(effectPath, result.getErrorCode())
            }

            override fun onSuccess(result: CloudEffectResult) {
                // The path is stored before the callback so hasEffectPath already reflects this
                // run inside it.
                itemData.effectPath = result.effectPath
                callBack(result)
            }
        })
    }
}
