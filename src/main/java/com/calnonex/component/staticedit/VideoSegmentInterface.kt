package com.calnonex.component.staticedit

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import com.lanrovo.videobase.util.isImageFile
import com.lanrovo.videosegment.video.codec.VideoSegment
import com.cydelor.common.utils.LogUtil
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.edit.param.IVideoSegmentEditParam
import com.calnonex.component.base.component.edit.param.VideoSegmentEditParam
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.utils.VideoEditUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

interface VideoSegmentInterface : StaticEditHost {

    /**
     * Asynchronous function to save a video segmentation result.
     * @param layerId The ID of the layer.
     * @param sourceBmp The source bitmap of the video segmentation.
     * @param path The path to save the result.
     * @param callback An optional callback function to be called when saving is complete.
     */
    fun saveVideoSegmentResultAsync(
        layerId: String,
        sourceBmp: Bitmap,
        path: String,
        callback: (() -> Unit)?
    ) {
        // The callback runs only after saveVideoSegmentResult returns, on the main dispatcher.
        CoroutineScope(Dispatchers.Main).launch {
            saveVideoSegmentResult(layerId, sourceBmp, path)
            callback?.invoke()
        }
    }


    fun getVideoSegmentEditParam(layerId: String): IVideoSegmentEditParam {
        // Throws ClassCastException if the layer's param does not implement
        // IVideoSegmentEditParam.
        return getEditParam().getLayerEditParam(layerId) as IVideoSegmentEditParam
    }

    /**
     * Handle the default video segmentation for a layer.
     * @param taskUid The ID of the task.
     * @param bitmap The bitmap for video segmentation.
     * @param cellView The view of the static cell.
     * @param actions The list of actions.
     * @param action The current action.
     * @param finishBlock The callback for when the action is finished.
     */
    fun handleLayerDefaultVideoSegment(
        taskUid: String?,
        bitmap: Bitmap?,
        cellView: IStaticCellView,
        actions: ArrayList<IAction>,
        action: IAction,
        finishBlock: (String, ActionResult, String?) -> Unit
    ) {
        // A null or recycled bitmap fails at once, before any background work starts.
        if (bitmap == null || bitmap.isRecycled) {
            finishBlock(
                cellView.getLayerId(), ActionResult(false, action), taskUid
            )
            return
        }
        CoroutineScope(context = Dispatchers.IO).launch {
            val path = cellView.staticElement.localImageSrcPath
            if (path != null) {
                // Image files are used as they are, and other files go through
                // compressVideoIfNeeded first.
                val newPath =
                    if (isImageFile(path)) path else VideoEditUtil.compressVideoIfNeeded(
                        cellView.context,
                        path,
                        540
                    )
                val array = listOf(Pair(newPath, path))
                val videoSegment =
                    VideoSegment(cellView.context, array)
                LogUtil.log(
                    "edit_param",
                    "handle default video segment"
                )
                videoSegment.start { segmentResults ->
                    if (segmentResults[0].path == newPath) {
                        // A result is applied only if it succeeded and taskUid still equals the
                        // layer's current task uid, so a result from an older task is dropped and
                        // reported as a failure. The !! throws if there is no static edit
                        // component.
                        if (segmentResults[0].isSuccess && taskUid == ComponentFactory.instance.getStaticEditComponent()!!
                                .getTaskUid(cellView.getLayerId())
                        ) {
                            CoroutineScope(Dispatchers.Main).launch {
                                // The bitmap is copied as mutable ARGB_8888 so the stored p2_1 is
                                // a separate bitmap from the caller's. The original path, not
                                // newPath, is saved as videoSegmentP2_1Path.
                                saveVideoSegmentResult(
                                    cellView.getLayerId(), bitmap.copy(
                                        Bitmap.Config.ARGB_8888, true
                                    ), path
                                )
                                // The element is switched to the possibly compressed path only
                                // after the save.
                                cellView.staticElement.localImageSrcPath = newPath
                                videoSegment.release()
                                finishBlock(
                                    cellView.getLayerId(),
                                    ActionResult(true, action),
                                    taskUid
                                )
                            }
                        } else {
                            videoSegment.release()
                            finishBlock(
                                cellView.getLayerId(),
                                ActionResult(false, action),
                                taskUid
                            )
                        }
                    }
                }
            } else {
                finishBlock(
                    cellView.getLayerId(), ActionResult(false, action), taskUid
                )
            }
        }
    }


    fun startVideoSegment(
        taskUid: String?,
        context: Context,
        cellView: IStaticCellView,
        layId: String,
        sourceBmp: Bitmap,
        finishBlock: (String?) -> Unit
    ) {
        val editParam = getEditParam().getLayerEditParam(layId)
        // A stored result path short-circuits segmentation: p2_1 is reloaded from that path and
        // the block is reported as finished.
        if (!TextUtils.isEmpty(editParam.videoSegmentP2_1Path)) {
            editParam.p2_1 = StaticModelUtil.loadBitmap(getContext(), editParam.videoSegmentP2_1Path)
            finishBlock(taskUid)
        } else {
            LogUtil.log("edit_param", "start VideoSegment")
            val videoSegmentEditParam =
                VideoSegmentEditParam(sourceBmp, context, taskUid, layId)
            // The !! throws if the element has no local source path.
            videoSegmentEditParam.path = cellView.staticElement.localImageSrcPath!!
            getBmpEdit().doVideoSegment(videoSegmentEditParam) {
                LogUtil.log("edit_param", "save VideoSegment result")
                if (it.isSuccess) {
                    // A stale task uid skips the save but still calls finishBlock, so callers are
                    // always answered once doVideoSegment reports back.
                    if (taskUid == ComponentFactory.instance.getStaticEditComponent()!!
                            .getTaskUid(layId)
                    ) {
                        cellView.staticElement.localImageSrcPath = it.path
                        // A mutable copy is kept in p2_1, and that same copy is what gets saved.
                        val segmentBmp = sourceBmp.copy(Bitmap.Config.ARGB_8888, true)
                        editParam.p2_1 = segmentBmp

                        saveVideoSegmentResultAsync(layId, segmentBmp, it.path) {
                            finishBlock(taskUid)
                        }
                    } else {
                        finishBlock(taskUid)
                    }
                } else {
                    finishBlock(taskUid)
                }
            }
        }
    }

    /**
     * Apply the result of video segmentation to a layer.
     * @param layerId The ID of the layer.
     * @param videoSegmentBmp The video segmentation bitmap.
     * @param videoSegmentP2_1Path The path of the video segmentation P2_1.
     */
    fun saveVideoSegmentResult(
        layerId: String,
        videoSegmentBmp: Bitmap,
        videoSegmentP2_1Path: String
    ) {
        val param = getEditParam().getLayerEditParam(layerId)
        LogUtil.log(
            "edit_param",
            "videoSegmentBmp isMutable = ${videoSegmentBmp.isMutable}"
        )
        param.p2_1 = videoSegmentBmp
        // An empty path keeps any previously stored path.
        if (videoSegmentP2_1Path.isNotEmpty()) {
            param.videoSegmentP2_1Path = videoSegmentP2_1Path
        }
        getEditParam().setLayerEditParam(
            layerId,
            param
        )
        getEditParam().addLayerActionType(layerId, ActionType.VIDEO_SEGMENT)
    }

}
