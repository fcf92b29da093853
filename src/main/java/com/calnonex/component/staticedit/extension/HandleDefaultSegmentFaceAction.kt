/*
 * No-argument function that forwards the original bitmap, the current result bitmap, the action,
 * the task uid and the status to the stored callback when invoked.
 */
package com.calnonex.component.staticedit.extension

import android.graphics.Bitmap
import com.lanrovo.compoent.cloudalgo.common.CloudAlgoStatus
import com.calnonex.component.base.component.static_edit.icellview.IAction
import kotlin.jvm.internal.Ref

internal class HandleDefaultSegmentFaceAction(
    private val callback: (Bitmap, Bitmap, IAction, String, CloudAlgoStatus) -> Unit,
    private val original: Bitmap,
    private val result: Ref.ObjectRef<Bitmap>,
    private val action: IAction,
    private val taskUid: String,
    private val status: CloudAlgoStatus,
) : () -> Unit {
    override fun invoke() {
        // The result is read through the holder at call time, so code that sets element after
        // building this object still has its bitmap delivered.
        callback(original, result.element, action, taskUid, status)
    }
}
