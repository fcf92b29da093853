/*
 * Wraps a finished default segmentation as a no-argument callback that forwards the source bitmap,
 * the result bitmap, the action, the path and the cloud result to the supplied handler.
 */
package com.calnonex.component.staticedit.extension

import android.graphics.Bitmap
import com.lanrovo.compoent.cloudalgo.common.CloudAlgoResult
import com.calnonex.component.base.component.static_edit.icellview.IAction
import kotlin.jvm.internal.Ref

/**
 * 处理图层默认分割动作的回调
 * [onResult] 处理结果的回调函数。
 * [sourceBitmap] 原始位图
 * [resultRef] 处理结果位图的引用。
 * [action] 图片处理的action
 * [path] 传给回调的路径
 * [cloudResult] 云端处理结果
 */
internal class HandleLayerDefaultSegmentCallback(
    private val onResult: (Bitmap, Bitmap, IAction, String, CloudAlgoResult) -> Unit,
    private val sourceBitmap: Bitmap,
    private val resultRef: Ref.ObjectRef<Bitmap>,
    private val action: IAction,
    private val path: String,
    private val cloudResult: CloudAlgoResult
) : Function0<Unit> {

    override fun invoke() {
        // The result bitmap is read from the reference only when the callback runs, so a bitmap
        // stored into it after construction is the one passed on.
        onResult(sourceBitmap, resultRef.element, action, path, cloudResult)
    }

}
