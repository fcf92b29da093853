/*
 * Runs a face fusion edit on one layer of a static cell view. It either reuses a result already
 * saved for the template, layer, bitmap and modId, or submits the layer's data path to a face
 * fusion task and saves the downloaded file. The interface's default method reports outcomes
 * through finishBlock, passing the layer id and the caller's taskUid. On success it writes the
 * paths and bitmap into the layer's edit param and calls applyActionParam. That method copies the
 * action into the param, stores it back and records TENCENT_FACE_FUSION as the layer's action
 * type. The checks and the task start run on an IO coroutine, and the result handling runs on the
 * main dispatcher.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap
import com.lanrovo.compoent.cloudalgo.common.CloudAlgoTaskMessage
import com.lanrovo.compoent.cloudalgo.common.CloudErrorCode
import com.cydelor.ai.common.AIGCCallback
import com.cydelor.ai.constants.TencentErrorCode
import com.cydelor.ai.facefusion.FaceFusionTask
import com.cydelor.common.utils.LogUtil
import com.calnonex.component.base.BaseGlobals
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.edit.param.IBaseEditParam
import com.calnonex.component.base.component.edit.param.ITencentFaceFusionEditParam
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.utils.BitmapUtils
import com.calnonex.component.base.utils.FileUtils
import com.calnonex.component.staticedit.extension.copyActionToFaceFusionParam
import com.calnonex.component.staticedit.extension.isFaceEffectAction
import com.calnonex.component.staticedit.maneger.AiClientManager
import com.calnonex.component.staticedit.view.StaticModelCellView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

interface TencentFaceFusionEditInterface : StaticEditHost {
    companion object

    //    用户当前保存了xx模板xx人物的P2_1的地址
//    判断action是不是已经做过释脸的人物替换了
//    如果是 直接返回该地址的图片
//    如果不是 返回null
    private fun findCachedBitmap(layerId: String, mutableBitmap: Bitmap, modId: String): Bitmap? {
        val tid = getConfig()?.templateId ?:""
        // getFaceFusionPath receives the template id, layer id, bitmap and modId, so every caller
        // must pass the same values to reach the same file. An empty result counts as no cache
        // entry.
        val path = getFaceFusionPath(tid, layerId, mutableBitmap, modId)
        if (path.isNotEmpty()) {
            return StaticModelUtil.loadBitmap(getContext(), path)
        }
        return null
    }


    /**
     * Runs one face fusion action for a layer and calls finishBlock once the action resolves. A
     * success carries a CloudAlgoTaskMessage. The early failures before the task check also carry
     * a CloudErrorCode, and the other failures carry neither.
     */
    fun handleLayerDefaultTencentFaceFusion(
        taskUid: String?,
        bitmap: Bitmap?,
        dataPath: String?,
        cellView: IStaticCellView,
        actions: ArrayList<IAction>,
        action: IAction,
        finishBlock: (layerId: String, actionResult: ActionResult, taskUid: String?) -> Unit,
    ) {
        // With no usable source, the request finishes as a failure before anything is copied.
        if (bitmap == null || bitmap.isRecycled) {
            finishBlock(cellView.getLayerId(), ActionResult(false, action), taskUid)
            return
        }
        // The mutable copy belongs to this call. It is used only to derive the cache path, and
        // each branch below recycles it before or while finishing.
        val mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val beforeData = getEditParam().getLayerEditParam(cellView.getLayerId())
        val path = findCachedBitmap(cellView.getLayerId(), mutableBitmap, action.modId?: "")
        // The value here is the loaded Bitmap, not a file path.
        if (path != null) {
            LogUtil.debug("edit_param", "TencentFaceFusion read cache data")
            // The loaded bitmap goes into p2_1, and the file path goes into both path fields.
            // Pointing localImageSrcPath at that file makes the cell use the cached result.
            with(beforeData) {
                p2_1 = path
                p2_1Path = getFaceFusionPath(getConfig()?.templateId ?: "", cellView.getLayerId(), mutableBitmap, action.modId ?: "")
                tencentFaceFusionP2_1Path = p2_1Path
                cellView.staticElement.localImageSrcPath = tencentFaceFusionP2_1Path
                applyActionParam(cellView.getLayerId(), bitmap, action, ActionType.TENCENT_FACE_FUSION)
                BitmapUtils.recycle(mutableBitmap)
                // A cache hit passes the file path in the message. A fresh download passes null.
                val actionResult = CloudAlgoTaskMessage(p2_1Path, true, null)
                finishBlock(cellView.getLayerId(), ActionResult(true, action, actionResult), taskUid)
            }
        } else {
            val savePath = getFaceFusionPath(getConfig()?.templateId ?: "", cellView.getLayerId(), mutableBitmap, action.modId ?: "")
            var task: FaceFusionTask? = null
            CoroutineScope(Dispatchers.IO).launch {
                // The component's current uid for the layer must equal taskUid. If it does not,
                // this request finishes as a failure without contacting the service.
                val taskID = ComponentFactory.instance().getStaticEditComponent()!!.getTaskUid(cellView.getLayerId())
                if (taskUid != taskID) {
                    BitmapUtils.recycle(mutableBitmap)
                    finishBlock(cellView.getLayerId(), ActionResult(false, action), taskUid)
                    return@launch
                }
                // The face check applies only to face effect actions or when needFace is true.
                // hasFace must be exactly false to fail, so a null value passes.
                if (isFaceEffectAction(action.type!!) || action.needFace == true) {
                    if ((cellView as StaticModelCellView).hasFace == false) {
                        BitmapUtils.recycle(mutableBitmap)
                        val actionResult = CloudAlgoTaskMessage(null, false, CloudErrorCode.FACE_DETECT_FAIL)
                        finishBlock(cellView.getLayerId(), ActionResult(false, action, actionResult), taskUid)
                        return@launch
                    }
                }

                // All three ids and the data path are needed by getTask, createTask and start, so
                // any null or empty value ends the request with PARAMETER_ERROR.
                if (action.projectId.isNullOrEmpty() ||
                    action.modId.isNullOrEmpty() ||
                    action.templateId.isNullOrEmpty() ||
                    dataPath.isNullOrEmpty()
                ) {
                    BitmapUtils.recycle(mutableBitmap)
                    LogUtil.error("edit_param", "TencentFaceFusionEditInterface::params error,finish")
                    val actionResult = CloudAlgoTaskMessage(null, false, CloudErrorCode.PARAMETER_ERROR)
                    finishBlock(cellView.getLayerId(), ActionResult(false, action, actionResult), taskUid)
                    return@launch
                }
                // 50 * 1024 * 1024 is 52,428,800 bytes, so less free space than 50 MiB ends the
                // request with INSUFFICIENT_DISK_MEMORY.
                if (FileUtils.getAvailableSpace() < 50 * 1024 * 1024L) {
                    BitmapUtils.recycle(mutableBitmap)
                    val actionResult = CloudAlgoTaskMessage(null, false, CloudErrorCode.INSUFFICIENT_DISK_MEMORY)
                    finishBlock(cellView.getLayerId(), ActionResult(false, action, actionResult), taskUid)
                    return@launch
                }
                // AiClientManager is initialised with the context only when one is available.
                getContext()?.let {
                    AiClientManager.init(it)
                }

                with(AiClientManager) {
                    // If a task is already registered for this projectId and modId, this request
                    // finishes as a failure. Only a newly created task gets a callback and is
                    // started here.
                    task = getFaceFusionClient().getTask(action.projectId!!, action.modId!!)
                    LogUtil.debug("edit_param", "projectId=${action.projectId!!}, modelId=${action.modId!!}, task=$task, savePath=$savePath")
                    val userId = BaseGlobals.getUserId(getContext()!!)
                    if (task == null) {
                        LogUtil.debug("edit_param", "newTask: ------------> layerid = ${cellView.layer}")
                        task = getFaceFusionClient().createTask(
                            action.projectId!!,
                            action.modId!!,
                            action.templateId!!,
                            getConfig()!!.signKey,
                            true,
                            userId
                        )
                        // handleFaceFusionTask gets the task before the callback is registered and
                        // the task is started.
                        handleFaceFusionTask(task!!)
                        task!!.registerCallback(object : AIGCCallback {
                            override fun onStatusChanged(status: Int, msg: String?) {
                                super.onStatusChanged(status, msg)
                                BitmapUtils.recycle(mutableBitmap)
                                LogUtil.error("edit_param", "TencentFaceFusionEditInterface::onFailure, reason=$status, msg=$msg")
                                // Each of the four face related status codes maps to
                                // FACE_DETECT_FAIL. For example, status NO_FACE_DETECTED.code
                                // gives FACE_DETECT_FAIL, and any other status gives
                                // AI_FACE_SDK_ERROR.
                                val code = when (status) {
                                    TencentErrorCode.NO_FACE_DETECTED.code,
                                    TencentErrorCode.FACE_AREA_INVALID.code,
                                    TencentErrorCode.FEATURE_POINT_THRESHOLD_ERROR.code,
                                    TencentErrorCode.FEATURE_POINT_OUTSIDE_ERROR.code,
                                    -> CloudErrorCode.FACE_DETECT_FAIL
                                    else -> CloudErrorCode.AI_FACE_SDK_ERROR
                                }


                                // finishBlock for a failure is called from a new IO coroutine, not
                                // from the callback's own thread.
                                CoroutineScope(Dispatchers.IO).launch {
                                    val actionResult = CloudAlgoTaskMessage(null, false, code)
                                    finishBlock(cellView.getLayerId(), ActionResult(false, action, actionResult), taskUid)
                                }
                            }

                            override fun onProgress(progress: Float) {
                                LogUtil.debug("edit_param", "TencentFaceFusionEditInterface::onUpdateProgress($progress)")
                            }

                            override fun onResultUrl(url: String?) {
                                super.onResultUrl(url)
                                LogUtil.debug("edit_param", "TencentFaceFusionEditInterface::onDownloadComplete $url")
                                // The edit param and the cell view are updated on the main
                                // dispatcher.
                                CoroutineScope(Dispatchers.Main).launch {
                                    val layerParam: IBaseEditParam = getEditParam().getLayerEditParam(cellView.getLayerId())
                                    // A path already stored in the layer param wins. Only an empty
                                    // one is rebuilt from template, layer, bitmap and modId.
                                    var path = layerParam.tencentFaceFusionP2_1Path
                                    if (path.isEmpty()) {
                                        path = getFaceFusionPath(getConfig()?.templateId ?: "", cellView.getLayerId(), mutableBitmap, action.modId!!)
                                    }
                                    // url is treated as a local file. It is copied to the layer's
                                    // path and then deleted, so the result survives only at path.
                                    com.cydelor.common.utils.FileUtils.copyFile(url, path)
                                    com.cydelor.common.utils.FileUtils.deleteRecursively(url)
                                    LogUtil.debug("edit_param", "TencentFaceFusionEditInterface::tencentFaceFusionP2_1Path $path")
                                    // findCachedBitmap rebuilds the path and loads the file just
                                    // copied. p2_1 can be null if that path comes back empty.
                                    layerParam.p2_1 = findCachedBitmap(cellView.getLayerId(), mutableBitmap, action.modId ?: "")
                                    layerParam.p2_1Path = getFaceFusionPath(getConfig()?.templateId ?: "", cellView.getLayerId(), mutableBitmap, action.modId ?: "")
                                    cellView.staticElement.localImageSrcPath = path
                                    // The original bitmap reaches applyActionParam. The mutable
                                    // copy is recycled only after the path lookups above, because
                                    // they still need it.
                                    applyActionParam(cellView.getLayerId(), bitmap, action, ActionType.TENCENT_FACE_FUSION)
                                    BitmapUtils.recycle(mutableBitmap)
                                    val actionResult = CloudAlgoTaskMessage(null, true, null)
                                    finishBlock(cellView.getLayerId(), ActionResult(true, action, actionResult), taskUid)
                                }
                            }
                        })
                        // The task is started with the single data path checked earlier.
                        task!!.start(mutableListOf(dataPath!!), false)
                    } else {
                        // A task already exists for this projectId and modId, so no new work
                        // starts.
                        BitmapUtils.recycle(mutableBitmap)
                        finishBlock(cellView.getLayerId(), ActionResult(false, action), taskUid)
                    }
                }
            }
        }
    }



    /**
     * Merges the action into the layer's face fusion param and records the action type. bitmap is
     * read only for the log line.
     */
    private fun applyActionParam(layerId: String, bitmap: Bitmap, action: IAction, type: ActionType) {
        // The layer's param must implement ITencentFaceFusionEditParam, or this cast throws.
        val staticBody = getEditParam().getLayerEditParam(layerId) as ITencentFaceFusionEditParam
        staticBody.copyActionToFaceFusionParam(action)
        LogUtil.debug("edit_param", "tencentFaceFusionBmp isMutable = ${bitmap.isMutable}")
        // The updated param is written back before the action type is added, so both land on the
        // same layer entry.
        getEditParam().setLayerEditParam(layerId, staticBody)
        getEditParam().addLayerActionType(layerId, type)
    }
}
