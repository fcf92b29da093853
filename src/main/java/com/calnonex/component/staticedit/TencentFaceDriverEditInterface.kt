/*
 * Adds face-driven editing to a StaticEditHost: it starts a cloud face-driven task for a layer,
 * stores results in the layer's edit param, and can cancel a task.
 * handleLayerDefaultTencentFaceDriven first checks the bitmap and then looks for a result saved
 * under getFaceDriverPath. On a hit it fills the layer param and reports success at once.
 * Otherwise it runs guard checks on the main dispatcher: current task uid, face presence, required
 * ids and free storage. It creates and starts a task only after all of them pass.
 * TencentFaceDrivenCallback later calls back into loadTencentFaceDriverBitmap and
 * applyTencentFaceDriverEditResult.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap
import com.lanrovo.compoent.cloudalgo.common.CloudAlgoResult
import com.lanrovo.compoent.cloudalgo.common.CloudErrorCode
import com.cydelor.ai.tencent.TencentFaceDrivenTask
import com.cydelor.common.utils.LogUtil
import com.calnonex.component.base.BaseGlobals
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.edit.param.ITencentFaceDrivenEditParam
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.utils.BitmapUtils
import com.calnonex.component.base.utils.StorageUtils
import com.calnonex.component.staticedit.extension.copyActionToFaceDrivenParam
import com.calnonex.component.staticedit.extension.isFaceEffectAction
import com.calnonex.component.staticedit.maneger.AiClientManager
import com.calnonex.component.staticedit.view.StaticModelCellView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

interface TencentFaceDriverEditInterface: StaticEditHost {
    companion object

    /**
     * 供回调读取已保存的驱动结果图
     */
    fun loadTencentFaceDriverBitmap(layerId: String, bitmap: Bitmap, modId: String): Bitmap? {
        // Public entry for TencentFaceDrivenCallback, using the same lookup as loadSavedBitmap, so
        // it returns null when the face-driver path is empty.
        return loadSavedBitmap(layerId, bitmap, modId)
    }

    private fun saveEditParam(layerId: String, bitmap: Bitmap, action: IAction, type: ActionType) {
        // The cast throws if the layer's param is not an ITencentFaceDrivenEditParam. The param is
        // written back after the action is copied into it, and the bitmap is read only for the log
        // line.
        val param = getEditParam().getLayerEditParam(layerId) as ITencentFaceDrivenEditParam
        param.copyActionToFaceDrivenParam(action)
        LogUtil.d("edit_param", "tencentFaceDrivenBmp isMutable = ${bitmap.isMutable}")
        getEditParam().setLayerEditParam(layerId, param)
        getEditParam().addLayerActionType(layerId, type)
    }

    /**
     * 保存图层的编辑参数和动作类型
     */
    fun applyTencentFaceDriverEditResult(layerId: String, bitmap: Bitmap, action: IAction, type: ActionType) {
        saveEditParam(layerId, bitmap, action, type)
    }

    /**
     * 取消编辑，释放相关资源
     */
    fun cancelTencentFaceDrivenEdit(taskUid: String?, cellView: IStaticCellView, action: IAction, finishBlock: (layerId: String, result: ActionResult, taskUid: String?) -> Unit) {
        // The client is touched only when a config and a context exist. The task is looked up by
        // the same projectId, modId and templateId used at creation, with missing ids replaced by
        // empty strings.
        if (getConfig() != null) {
            getContext()?.let {
                AiClientManager.init(it)
                AiClientManager.getTencentFaceDrivenClient().getTask(
                    action.projectId ?: "",
                    action.modId ?: "",
                    action.templateId ?: ""
                )?.let { task ->
                    task.cancel()
                    task.registerCallback(null)
                }

            }
        }
        // finishBlock receives a failed result whether or not a task was found.
        finishBlock.invoke(cellView.getLayerId(), ActionResult(false, action), taskUid)
    }

    /**
     * 读取已保存的驱动结果图，路径为空时返回null
     */
    private fun loadSavedBitmap(layerId: String, bitmap: Bitmap, modId: String): Bitmap? {
        // The path depends on templateId (empty without a config), layer, bitmap and modId. An
        // empty path yields null without calling loadBitmap.
        return getFaceDriverPath(getConfig()?.templateId ?: "", layerId, bitmap, modId).let {
            if (it.isNotEmpty()) {
                StaticModelUtil.loadBitmap(getContext(), it)
            } else {
                null
            }
        }
    }

    fun handleLayerDefaultTencentFaceDriven(
        taskUid: String?,
        bitmap: Bitmap?,
        sourcePath: String?,
        cellView: IStaticCellView,
        actions: ArrayList<IAction>,
        action: IAction,
        finishBlock: (String, ActionResult, String?) -> Unit
    ) {
        var mTask: TencentFaceDrivenTask? = null
        // A missing or recycled bitmap ends at once with a failed result that carries no
        // CloudAlgoResult.
        if ((bitmap == null || bitmap.isRecycled)) {
            finishBlock.invoke(cellView.getLayerId(), ActionResult(false, action), taskUid)
            return
        }
        // Works on a mutable ARGB_8888 copy. Each branch below either recycles this copy or hands
        // it to the callback, which recycles it.
        val targetBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val param = getEditParam().getLayerEditParam(cellView.getLayerId())
        val savedBitmap = this.loadSavedBitmap(cellView.getLayerId(), targetBitmap, modId = action.modId ?: "")
        // Cache hit: the saved result becomes p2_1, both path fields and the element's image
        // source point to the same face-driver path, and success carries the saved bitmap with no
        // cloud task.
        if (savedBitmap != null) {
            LogUtil.d("edit_param", "TencentFaceDriven read cache data")
            param.p2_1 = savedBitmap
            param.p2_1Path =
                getFaceDriverPath(getConfig()?.templateId ?: "", cellView.getLayerId(), targetBitmap, action.modId ?: "")
            param.tencentFaceDrivenP2_1Path = param.p2_1Path
            cellView.getStaticElement().localImageSrcPath = param.tencentFaceDrivenP2_1Path
            // saveEditParam only logs the bitmap, so passing the original here changes nothing in
            // the stored param.
            saveEditParam(cellView.getLayerId(), bitmap, action, ActionType.TENCENT_FACE_DRIVEN)
            BitmapUtils.recycle(targetBitmap)
            finishBlock.invoke(cellView.getLayerId(), ActionResult(true, action, CloudAlgoResult(savedBitmap, true, null)), taskUid)
        } else {
            val savePath =
                getFaceDriverPath(getConfig()?.templateId ?: "", cellView.getLayerId(), targetBitmap, action.modId ?: "")
            // The remaining checks and task setup run asynchronously on the main dispatcher, so
            // finishBlock on these paths is called from the main thread.
            CoroutineScope(Dispatchers.Main).launch {
                //如果不是当前图层的任务，就不继续了
                if (taskUid != ComponentFactory.instance.getStaticEditComponent()!!.getTaskUid(cellView.getLayerId())) {
                    BitmapUtils.recycle(targetBitmap)
                    finishBlock.invoke(cellView.getLayerId(), ActionResult(false, action), taskUid)
                } else {
                    // A face is required when the action type is a face effect or needFace is
                    // true. The StaticModelCellView cast throws for other cell views, and
                    // action.type must be non-null.
                    if ((isFaceEffectAction(action.type!!) || action.needFace == true) && !(cellView as StaticModelCellView).hasFace) {
                        BitmapUtils.recycle(targetBitmap)
                        finishBlock.invoke(
                            cellView.getLayerId(), ActionResult(
                                false,
                                action, CloudAlgoResult(null, false, CloudErrorCode.FACE_DETECT_FAIL)
                            ), taskUid
                        )
                    } else {
                        // All three ids and sourcePath are needed to find, create and start a
                        // task, and any missing one reports PARAMETER_ERROR.
                        if (action.projectId.isNullOrEmpty() ||
                            action.modId.isNullOrEmpty() ||
                            action.templateId.isNullOrEmpty() ||
                            sourcePath.isNullOrEmpty()
                        ) {
                            BitmapUtils.recycle(targetBitmap)
                            LogUtil.e("edit_param", "TencentFaceDriverEditInterface::params error,finish")
                            finishBlock.invoke(
                                cellView.getLayerId(), ActionResult(
                                    false,
                                    action, CloudAlgoResult(null, false, CloudErrorCode.PARAMETER_ERROR)
                                ), taskUid
                            )
                        } else if (StorageUtils.getAvailableSpace() < 50 * 1024 * 1024) {
                            // Reached when available storage is under 50 * 1024 * 1024 =
                            // 52,428,800 bytes, so INSUFFICIENT_DISK_MEMORY is reported before any
                            // task exists.
                            BitmapUtils.recycle(targetBitmap)
                            finishBlock.invoke(
                                cellView.getLayerId(), ActionResult(
                                    false,
                                    action, CloudAlgoResult(null, false, CloudErrorCode.INSUFFICIENT_DISK_MEMORY)
                                ), taskUid
                            )
                        } else {
                            getContext()?.let {
                                AiClientManager.init(it)
                            }
                            with(AiClientManager) {
                                // A task found for the same ids is not restarted. Only a null
                                // lookup leads to a new task, while a found one ends with a failed
                                // result.
                                mTask = getTencentFaceDrivenClient().getTask(
                                    action.projectId!!,
                                    action.modId!!,
                                    action.templateId!!
                                )
                                LogUtil.d(
                                    "edit_param", "projectId=${action.projectId}, " +
                                            "modelId=${action.modId}, task=${mTask}, savePath=$savePath"
                                )
                                // Needs a non-null context. It is evaluated before it is known
                                // whether a task will be created.
                                val userId = BaseGlobals.getUserId(this@TencentFaceDriverEditInterface.getContext()!!)
                                if (mTask == null) {
                                    LogUtil.d("edit_param", "newTask: ------------> layerid = ${cellView.layer}")
                                    // Audio is enabled only when the action has a non-empty
                                    // videoRatio.
                                    val enableAudio = !action.videoRatio.isNullOrEmpty()
                                    mTask = getTencentFaceDrivenClient().createTask(
                                        action.projectId!!,
                                        action.modId!!,
                                        action.templateId!!,
                                        true,
                                        this@TencentFaceDriverEditInterface.getConfig()!!.signKey,
                                        userId,
                                        enableAudio
                                    )
                                    handleTencentTask(mTask!!)

                                    // The callback takes targetBitmap as its scratch copy and the
                                    // original bitmap as the host's source, so from here on it
                                    // owns recycling the copy.
                                    mTask!!.registerCallback(
                                        TencentFaceDrivenCallback(
                                            this@TencentFaceDriverEditInterface,
                                            cellView,
                                            targetBitmap,
                                            action,
                                            bitmap,
                                            finishBlock,
                                            taskUid
                                        )
                                    )

                                    // Starts only after the callback is registered. The check
                                    // above guarantees that sourcePath is non-empty.
                                    mTask!!.start(sourcePath!!, false)
                                } else {
                                    BitmapUtils.recycle(targetBitmap)
                                    finishBlock.invoke(cellView.getLayerId(), ActionResult(false, action), taskUid)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
