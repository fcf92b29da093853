/*
 * Runs a queue of edit actions against one cell view and resolves resource paths for those
 * actions. handleAction copies the queue, takes off the head action and sends it to the handler
 * for its type, passing the rest of the queue so the chain can continue. The art-filter and AIGC
 * paths record the action type on the component, run a job on the IO dispatcher and then finish on
 * Main with the layer's task uid. fetchResourcePath tries a local download directory first, then a
 * remote request when the network is up, and otherwise falls back to cached or local entries; it
 * reports through finishBlock with the caller's key.
 */
package com.calnonex.component.staticedit.extension

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.text.TextUtils
import com.cydelor.colorspacelib.ColorSpaceUtil
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.NetworkUtils
import com.cydelor.rttracker.RtResultHair
import com.cydelor.rttracker.RtTrackerFacade
import com.cydelor.rttracker.TrackFrame
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.res.IDownloadCallback
import com.calnonex.component.base.component.res.Resource
import com.calnonex.component.base.component.res.ResourceDownloadState
import com.calnonex.component.base.component.res.bean.ResType
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.staticedit.StaticEditComponent
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

fun StaticEditComponent.handleAction(cellView: IStaticCellView, actions: ArrayList<IAction>) {
    LogUtil.d(logTag, "handleAction")
    if (this.config == null) return
    // The copy keeps the caller's list unchanged when the head is removed below.
    val tempActions = ArrayList<IAction>(actions)
    if (tempActions.isEmpty()) {
        return
    }
    // After this, tempActions holds only the actions that still follow; for example, [A, B, C]
    // becomes action A with tempActions [B, C].
    val action = tempActions.removeAt(0)
    // For an unfilled view the action is not run; it is reported as a failed ActionResult, and the
    // remaining actions go to checkAutoActions.
    if (!cellView.isViewFilled()) {
        LogUtil.d("edit_param","CellView is empty,Action will be false")
        checkAutoActions(cellView, tempActions, ActionResult(false, action))
        return
    }
    // A style-transform action that is neither a sync action nor style "aiGenerate" reaches the
    // return without any handler.
    if (isStyleTransformAction(action.type)) {
        if (isSyncAction(action)){
            handleDefaultArtFilter(this, cellView, tempActions, action)
        }else if (action.style == "aiGenerate") {
            handleAIGC(this, cellView, tempActions, action)
        }
        return
    }

    // There is no else branch, so an unlisted type calls no handler, and the remaining actions are
    // not passed on from here.
    when (action.type) {
        ActionType.SEGMENT.type -> {
            handleDefaultSegment(cellView, tempActions, action)
        }

        ActionType.BOKEH.type -> {
            handleDefaultBokeh(cellView, tempActions, action)
        }

        ActionType.BLUR.type -> {
            handleDefaultBlur(cellView, tempActions, action)
        }

        ActionType.FILTER.type, ActionType.FILTER_BUILT_IN.type -> {
            handleDefaultFilter(cellView, tempActions, action)
        }

        ActionType.OUTLINE.type -> {
            handleDefaultOutline(cellView, tempActions, action)
        }

        ActionType.MULTIEXP.type -> {
            // Getting the layer bitmap happens on a new Default-dispatcher coroutine, and the
            // multi-exposure handler is then called from that coroutine instead of the caller's
            // thread.
            CoroutineScope(Dispatchers.Default).launch {
                val layerBitmap = getLayerP2_1BmpViaId(cellView.getLayerId())
                handleDefaultMultiExp(layerBitmap, cellView, tempActions, action)
            }
        }

        ActionType.SPLITCOLORS.type -> {
            CoroutineScope(Dispatchers.Default).launch {
                val layerBitmap = getLayerP2_1BmpViaId(cellView.getLayerId())
                // config is read when the coroutine runs, not when handleAction checked it at
                // entry.
                val maskColor = config!!.maskColor
                handleDefaultSplitColors(this@handleAction, layerBitmap, cellView, maskColor, tempActions, action)
            }
        }

        ActionType.SKY_FILTER.type -> {
            handleDefaultSkyFilter(cellView, tempActions, action)
        }

        ActionType.SEGMENT_SKY.type -> {
            handleDefaultSegmentSky(cellView, tempActions, action)
        }

        ActionType.SEGMENT_CLOTHES.type -> {
            handleDefaultSegmentClothes(cellView, tempActions, action)
        }

        ActionType.VIDEO_SEGMENT.type -> {
            handleDefaultVideoSegment(this, cellView, tempActions, action)
        }

        ActionType.SEGMENT_FACE.type -> {
            handleDefaultSegmentFace(cellView, tempActions, action)
        }

        ActionType.ROI_SEGMENT_FACE.type -> {
            handleDefaultRoiSegmentFace(cellView, tempActions, action)
        }

        ActionType.ROI_SEGMENT.type -> {
            handleDefaultROISegment(cellView, tempActions, action)
        }

        ActionType.FACE_EFFECT.type -> {
            handleDefaultEngineFaceEffect(cellView, tempActions, action)
        }

        ActionType.HAIR_EFFECT.type -> {
            handleDefaultEngineHairEffect(cellView, tempActions, action)
        }
        ActionType.POSE_EFFECT.type -> {
            handleDefaultEnginePoseEffect(cellView, tempActions, action)
        }
        ActionType.TENCENT_FACE_DRIVEN.type -> {
            handleTencentFaceDriven(this, cellView, tempActions, action)
        }
        ActionType.TENCENT_FACE_FUSION.type -> {
            handleTencentFaceFusion(cellView, tempActions, action)
        }
    }

}

private fun handleDefaultArtFilter(
    component: StaticEditComponent,
    view: IStaticCellView,
    actions: ArrayList<IAction>,
    action: IAction
) {
    // The action type is added to actionTypes at most once; the contains check skips repeats.
    action.getActionType()?.let {
        if (!component.actionTypes.contains(it)) {
            component.actionTypes.add(it)
        }
    }
    // The job runs on IO, and await suspends the Main coroutine, so handleLayerDefaultArtFilter
    // always runs on Main with the finished bitmap.
    CoroutineScope(Dispatchers.Main).launch {
        val job = async(Dispatchers.IO) {
            HandleDefaultArtFilterJob(component, view).run()
        }
        val artFilterResultBmp = job.await()
        // The task uid is looked up from the layer id only after the job completes.
        val task = component.getTaskUid(view.getLayerId())
        component.handleLayerDefaultArtFilter(
            task,
            artFilterResultBmp,
            view,
            actions,
            action,
            HandleDefaultArtFilterCallback(component, view, actions)
        )
    }
}

/**
 * Runs the hair tracker once on a bitmap and returns its result, or null when either dimension is
 * zero.
 */
internal fun detectHair(context: Context, bitmap: Bitmap): RtResultHair? {
    if (bitmap.width > 0 && bitmap.height > 0) {
        val frame = TrackFrame()
        val inSize = Point()
        // inSize is filled by the conversion, and the frame dimensions are taken from it rather
        // than from the bitmap.
        frame.data = ColorSpaceUtil.convertBitmapToRgba(bitmap, inSize, 1)
        frame.width = inSize.x
        frame.height = inSize.y
        frame.flipMode = 0
        frame.rotation = 0
        // A new tracker is built for each call and released right after trackHair, so no tracker
        // state carries over between calls.
        val rt = RtTrackerFacade(context)
        rt.setTrackMode(0)
        rt.setDetectMode(2)
        rt.setSmoothing(true)
        frame.inverted = false
        val hairInfo = rt.trackHair(frame)
        rt.release()
        LogUtil.i("edit_param", "检测到头发 hairRect: ${hairInfo.hairRect}")
        return hairInfo
    }
    return null
}

private fun handleAIGC(
    component: StaticEditComponent,
    view: IStaticCellView,
    actions: ArrayList<IAction>,
    action: IAction
) {
    // The action type is recorded the same way as in handleDefaultArtFilter.
    action.getActionType()?.let {
        if (!component.actionTypes.contains(it)) {
            component.actionTypes.add(it)
        }
    }
    CoroutineScope(Dispatchers.Main).launch {
        // The AIGC job's bitmap is awaited on Main before runAigcEdit gets the task uid, the
        // resolved P2 path, the edit listener and a callback holding the remaining actions.
        val aigcResultBmp = async(Dispatchers.IO) {
            HandleAIGCJob(component, view).run()
        }.await()
        val task = component.getTaskUid(view.getLayerId())
        // context must be non-null here or the coroutine throws.
        val context = component.context!!
        component.runAigcEdit(
            task,
            aigcResultBmp,
            component.resolveP2Path(context, view.getLayerId()),
            view,
            actions,
            action,
            component.editListener,
            HandleAIGCCallback(component, view, actions)
        )
    }
}

/**
 * finishBlock receives a resolved path or null, and the key comes back unchanged so callers can
 * match results to requests.
 */
fun StaticEditComponent.fetchResourcePath(key: String?, resType: ResType, resName: String, finishBlock: (String?, String?) -> Unit) {
    // A missing config or an empty resName ends at once with a null path.
    if (this.config == null || TextUtils.isEmpty(resName)) {
        finishBlock(null, key)
        return
    }
    val config = this.config ?: return
    val context = this.config!!.context
    // 先查找本地
    val resComponent = ComponentFactory.instance.resComponent
    // For example, rootPath ".../edit_template" and resName "abc" give
    // ".../download/<resType.id>/abc/"; replace changes every occurrence, including any inside
    // resName.
    val localPath =
        (config.rootPath + "/" + resName + "/").replace("edit_template", "download/" + resType.id)
    val localFile = File(localPath)
    // Only an existing directory counts as local; a plain file at that path goes on to the network
    // branch.
    if (localFile.exists() && localFile.isDirectory) {
        LogUtil.d("edit_param", "$localPath is exist,return")
        finishBlock(localPath, key)
    } else {
        // 检测网络
        if (NetworkUtils.isNetworkAvailable(context)) { // 有网络
            // If resComponent is null, no request is made and finishBlock is not called on this
            // branch.
            resComponent?.requestRemoteRes(
                context,
                resName,
                resType.id,
                if (resType == ResType.FONT) 1 else this.config!!.packageLevel,
                "",
                object : IDownloadCallback {
                    override fun onStart() {
                    }

                    override fun onFinish(path: String) {
                        if (path != null) {
                            finishBlock(path, key)
                        } else {
                            // Without a download path, the locally registered resource path is
                            // used if there is one, otherwise null.
                            var localResource: Resource? =
                                resComponent.getLocalResource(resType.id, resName)
                            if (localResource?.path != null) {
                                finishBlock(localResource?.path, key)
                            } else {
                                finishBlock(null, key)
                            }
                        }
                    }

                    override fun onFail(
                        errcode: ResourceDownloadState,
                        errorInfo: String
                    ) {
                        // A failed download falls back to the locally registered resource, then to
                        // null, so finishBlock is still called.
                        var localResource: Resource? =
                            resComponent.getLocalResource(resType.id, resName)
                        if (localResource?.path != null) {
                            finishBlock(localResource?.path, key)
                        } else {
                            finishBlock(null, key)
                        }
                    }
                    override fun onProgress(progress: Int) {
                    }


                }
            )
        } else { // 无网络
            // Offline, the remote resource path is tried first, then the local resource;
            // resComponent must be non-null here.
            val remoteResPath = resComponent!!.getRemoteResPath(context, resType.id, resName)
            if (remoteResPath != null) {
                finishBlock(remoteResPath, key)
            } else {
                val localResource: Resource? = resComponent.getLocalResource(resType.id, resName)
                if (localResource?.path != null) {
                    finishBlock(localResource.path, key)
                } else {
                    finishBlock(null, key)
                }
            }
        }
    }
}
