/*
 * Receives progress, status and result callbacks from a face-driven cloud task and turns them into
 * one ActionResult for finishBlock. A status change is handled as a failure: workBitmap is
 * recycled and a failed result is posted on the main dispatcher. A result URL is handled on the
 * Default dispatcher: the file at url is copied to the layer's stored path, the layer param and
 * element source are refreshed, the host records the edit, and then success is reported. Both
 * paths recycle workBitmap, so it must not be used after either callback.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap
import com.lanrovo.compoent.cloudalgo.common.CloudAlgoResult
import com.lanrovo.compoent.cloudalgo.common.CloudErrorCode
import com.cydelor.ai.common.AIGCCallback
import com.cydelor.ai.constants.TencentErrorCode
import com.cydelor.common.utils.FileUtils
import com.cydelor.common.utils.LogUtil
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.utils.BitmapUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * workBitmap is the scratch copy this callback recycles, bitmap is the source bitmap handed to the
 * host on success, and taskUid is passed back to finishBlock unchanged.
 */
class TencentFaceDrivenCallback(
    private val host: TencentFaceDriverEditInterface,
    private val view: IStaticCellView,
    private val workBitmap: Bitmap,
    private val action: IAction,
    private val bitmap: Bitmap?,
    private val finishBlock: (layerId: String, result: ActionResult, taskUid: String?) -> Unit,
    private val taskUid: String?
) :
    AIGCCallback {

    override fun onStatusChanged(status: Int, message: String?) {
        super.onStatusChanged(status, message)
        BitmapUtils.recycle(workBitmap)
        LogUtil.e("edit_param", "TencentFaceDriverEditInterface::onFailure, reason=$status, msg=$message")
        CoroutineScope(Dispatchers.Main).launch {
            finishBlock.invoke(
                view.getLayerId(), ActionResult(
                    false,
                    action,
                    CloudAlgoResult(
                        null,
                        false,
                        if (status == TencentErrorCode.NO_FACE_DETECTED.code ||
                            status == TencentErrorCode.FACE_AREA_INVALID.code ||
                            status == TencentErrorCode.FEATURE_POINT_THRESHOLD_ERROR.code ||
                            status == TencentErrorCode.FEATURE_POINT_OUTSIDE_ERROR.code
                        ) {
                            // Four face-related statuses map to FACE_DETECT_FAIL: no face, invalid
                            // face area and the two feature point errors. Every other status maps
                            // to AI_FACE_SDK_ERROR.
                            CloudErrorCode.FACE_DETECT_FAIL
                        } else CloudErrorCode.AI_FACE_SDK_ERROR
                    )
                ), taskUid
            )
        }
    }

    override fun onProgress(progress: Float) {
        LogUtil.d(
            "edit_param",
            "TencentFaceDriverEditInterface::onUpdateProgress(${progress})"
        )
    }

    override fun onResultUrl(url: String?) {
        super.onResultUrl(url)
        LogUtil.d("edit_param", "TencentFaceDriverEditInterface::onDownloadComplete $url")
        // File copying and param updates run off the main thread, so on this path finishBlock is
        // invoked from the Default dispatcher, unlike the failure path.
        CoroutineScope(Dispatchers.Default).launch {
            val staticBody =
                host.getEditParam().getLayerEditParam(view.getLayerId())
            var tencentFaceDriverP21Path =
                staticBody.tencentFaceDrivenP2_1Path
            // An empty stored path falls back to the host's face-driver path for this template,
            // layer, bitmap and modId. modId must be non-null here or the !! throws.
            if (tencentFaceDriverP21Path.isEmpty()) {
                tencentFaceDriverP21Path =
                    host.getFaceDriverPath(
                        host.getConfig()?.templateId ?: "",
                        view.getLayerId(),
                        workBitmap,
                        action.modId!!
                    )
            }
            FileUtils.copyFile(url, tencentFaceDriverP21Path)
            FileUtils.deleteRecursively(url)
            LogUtil.d(
                "edit_param",
                "TencentFaceDriverEditInterface::tencentFaceDriverP2_1Path $tencentFaceDriverP21Path"
            )
            // p2_1 is read back from getFaceDriverPath, which matches the copy destination only
            // when the fallback path was taken. It is null when that path is empty.
            staticBody.p2_1 =
                host.loadTencentFaceDriverBitmap(
                    view.getLayerId(),
                    workBitmap,
                    modId = action.modId ?: ""
                )
            staticBody.p2_1Path =
                host.getFaceDriverPath(
                    host.getConfig()?.templateId ?: "",
                    view.getLayerId(),
                    workBitmap,
                    action.modId ?: ""
                )
            view.getStaticElement().localImageSrcPath =
                tencentFaceDriverP21Path
            // bitmap must be non-null here.
            host.applyTencentFaceDriverEditResult(
                view.getLayerId(),
                bitmap!!,
                action,
                ActionType.TENCENT_FACE_DRIVEN
            )
            // Recycled only after the host has finished with the layer data, just before success
            // is reported.
            BitmapUtils.recycle(workBitmap)
            finishBlock.invoke(
                view.getLayerId(), ActionResult(
                    true,
                    action,
                    CloudAlgoResult(null, true, null)
                ), taskUid
            )
        }
    }
}
