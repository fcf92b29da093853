/*
 * Runs cloud AIGC edits on a layer's image through the shared client from AiClientManager and
 * writes the downloaded image back into the layer's edit state. runAigcEdit and applyAigcEdit both
 * go through prepareAigcTask, which checks the inputs, replaces any task already held under the
 * same id and user, and attaches the callback. runAigcEdit then starts the task with the image
 * path and parameters, while applyAigcEdit resumes a server job by its id. performAigcEdit picks
 * the layer's current image, and handleAIGCCancel aborts and removes the task; every shown path
 * reports back through finishBlock.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap
import com.lanrovo.compoent.cloudalgo.common.CloudAlgoResult
import com.lanrovo.compoent.cloudalgo.common.CloudErrorCode
import com.cydelor.ai.aigc.style.AIGCTask
import com.cydelor.ai.common.AIGCCallback
import com.cydelor.common.utils.LogUtil
import com.calnonex.component.base.BaseGlobals
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.listener.EditListener
import com.calnonex.component.staticedit.extension.getActionType
import com.calnonex.component.staticedit.maneger.AiClientManager
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * AIGC ("aiGenerate") actions of a layer: the layer's image goes to the AIGC server as a task of
 * AiClientManager's client; the image the task downloads becomes the layer's result.
 */
interface AIGCEditInterface : StaticEditHost {

    /**
     * Starts the AIGC task of the action on the layer's image (p2Path), or reuses the one already
     * running for it. finishBlock gets the layer id, the result and taskUid.
     */
    fun runAigcEdit(
        taskUid: String?,
        bitmap: Bitmap?,
        p2Path: String?,
        cellView: IStaticCellView,
        actions: ArrayList<IAction>,
        action: IAction,
        listener: EditListener?,
        finishBlock: (String, ActionResult, String?) -> Unit
    ) {
        // A null task means prepareAigcTask has already reported the failure, so returning here
        // avoids a second report; it also rejected a null or empty p2Path, so the `!!` below
        // cannot fire.
        val task = prepareAigcTask(taskUid, bitmap, p2Path, cellView, action, finishBlock) ?: return
        // The same parameters were already given to createTask inside prepareAigcTask; here they
        // go with the start call as well.
        val params = aigcParams(action)
        task.start(listOf(p2Path!!), params)
    }

    /**
     * Picks up an AIGC job the server already knows by its id, and treats its result like
     * runAigcEdit's.
     */
    fun applyAigcEdit(
        jobId: String,
        taskUid: String?,
        bitmap: Bitmap?,
        p2Path: String?,
        cellView: IStaticCellView,
        action: IAction,
        listener: EditListener?,
        finishBlock: (String, ActionResult, String?) -> Unit
    ) {
        // Context and config are fetched again here; prepareAigcTask returned null if either was
        // null at its own check.
        val task = prepareAigcTask(taskUid, bitmap, p2Path, cellView, action, finishBlock) ?: return
        task.startByUrl(jobId, BaseGlobals.getUserId(getContext()!!), getConfig()!!.signKey)
    }

    /**
     * Stops the layer's AIGC task; finishBlock reports the action as not done.
     */
    fun handleAIGCCancel(
        taskUid: String?,
        cellView: IStaticCellView,
        action: IAction,
        finishBlock: (String, ActionResult, String?) -> Unit
    ) {
        // Without a context no task is touched, but the not-done report below is still sent.
        getContext()?.let { context ->
            AiClientManager.init(context)
            val userId = BaseGlobals.getUserId(context)
            val client = AiClientManager.getAigcClient()
            // The task is found by the action-derived id and the user, not by the layer; when none
            // exists, only the report is sent.
            client.getTask(aigcTaskId(action), userId)?.let { task ->
                task.abortTask()
                task.release()
                // Once the task is removed, a later getTask with the same id and user finds
                // nothing, so a fresh run creates a new task.
                client.removeTask(aigcTaskId(action), userId)
            }
        }
        // This is sent whether or not a task was found, and carries no CloudAlgoResult.
        finishBlock(cellView.getLayerId(), ActionResult(false, action), taskUid)
    }

    /**
     * Runs the action on the layer's current image.
     */
    fun performAigcEdit(
        layerId: String?,
        cellView: IStaticCellView?,
        action: IAction?,
        finishBlock: ((String?, ActionResult?, String?) -> Unit)?
    ) {
        // Any missing input ends the call with a null result and a null taskUid, and no task is
        // started.
        if (layerId == null || cellView == null || action == null) {
            finishBlock?.invoke(layerId, null, null)
            return
        }
        // The layer's last result image is preferred; when getP2_1Path returns an empty path, for
        // example before any edit, the layer's input image is used instead.
        val p2Path = getEditParam().getP2_1Path(layerId).ifEmpty { getEditParam().getLayerEditParam(layerId).inputBmpPath }
        val bitmap = StaticModelUtil.loadBitmap(getContext(), p2Path)
        // runAigcEdit does not use the actions list or the listener, so an empty list and null are
        // passed.
        runAigcEdit(null, bitmap, p2Path, cellView, ArrayList(), action, null) { id, result, uid ->
            finishBlock?.invoke(id, result, uid)
        }
    }

    /**
     * Falls back in the order templateId, modId, style; an action with templateId null and modId
     * "m1" gets the id "m1". The id depends only on the action, so two layers with the same action
     * share one task, and starting the second aborts the first.
     */
    private fun aigcTaskId(action: IAction): String = action.templateId ?: action.modId ?: action.style ?: ""

    /**
     * Copies style, modId and projectId when set, then every top-level key of the cloudalgoParams
     * JSON as text, overriding same-named keys; {"style":"x","n":2} yields style "x" and n "2".
     * Invalid JSON throws here.
     */
    private fun aigcParams(action: IAction): HashMap<String, String> {
        val params = HashMap<String, String>()
        action.style?.let { params["style"] = it }
        action.modId?.let { params["modId"] = it }
        action.projectId?.let { params["projectId"] = it }
        action.cloudalgoParams?.takeIf { it.isNotEmpty() }?.let {
            val json = JSONObject(it)
            json.keys().forEach { key -> params[key] = json.get(key).toString() }
        }
        return params
    }

    /**
     * The task for the action with its callback attached, or null when the run cannot start (it
     * has then been reported through finishBlock).
     */
    private fun prepareAigcTask(
        taskUid: String?,
        bitmap: Bitmap?,
        p2Path: String?,
        cellView: IStaticCellView,
        action: IAction,
        finishBlock: (String, ActionResult, String?) -> Unit
    ): AIGCTask? {
        val layerId = cellView.getLayerId()
        val context = getContext()
        val config = getConfig()
        // A recycled bitmap or an empty path counts as a parameter error, reported before any task
        // is created.
        if (bitmap == null || bitmap.isRecycled || p2Path.isNullOrEmpty() || context == null || config == null) {
            finishBlock(layerId, ActionResult(false, action, CloudAlgoResult(null, false, CloudErrorCode.PARAMETER_ERROR)), taskUid)
            return null
        }
        AiClientManager.init(context)
        val userId = BaseGlobals.getUserId(context)
        val client = AiClientManager.getAigcClient()
        val taskId = aigcTaskId(action)
        client.getTask(taskId, userId)?.let { old -> old.abortTask(); old.release(); client.removeTask(taskId, userId) }
        val task = client.createTask(taskId, aigcParams(action), true, getRootDir(), userId, config.signKey)
        AiClientManager.handleAigcTask(task)
        // The save path is fixed before the task runs, from the template id, the layer and the
        // input bitmap.
        val savePath = getAigcPath(config.templateId, layerId, bitmap)
        task.registerCallback(object : AIGCCallback {
            override fun onResultUrl(videoUrl: String?) {
                // The result is handled on the main dispatcher in a new scope that nothing
                // cancels.
                CoroutineScope(Dispatchers.Main).launch {
                    // The returned value is loaded as a local path; a null value or an undecodable
                    // file is reported as an SDK error.
                    val result = videoUrl?.let { StaticModelUtil.loadBitmap(context, it) }
                    if (result == null) {
                        finishBlock(layerId, ActionResult(false, action, CloudAlgoResult(null, false, CloudErrorCode.AI_FACE_SDK_ERROR)), taskUid)
                        return@launch
                    }
                    saveBitmap(savePath, result)
                    // The downloaded file is removed unless it already is the save path, so the
                    // result lives only at savePath.
                    File(videoUrl).takeIf { it.absolutePath != File(savePath).absolutePath }?.delete()
                    // The result, its path and the action's type and style go into the layer's
                    // edit state, and the cell's image source points at the saved file.
                    val param = getEditParam().getLayerEditParam(layerId)
                    param.p2_1 = result
                    param.p2_1Path = savePath
                    param.stP2_1Path = savePath
                    param.stType = action.type ?: ""
                    param.style = action.style ?: ""
                    cellView.staticElement.localImageSrcPath = savePath
                    getEditParam().setLayerEditParam(layerId, param)
                    getEditParam().addLayerActionType(layerId, action.getActionType() ?: ActionType.CLOUDALGO)
                    LogUtil.d("edit_param", "AIGC result of layer $layerId saved to $savePath")
                    finishBlock(layerId, ActionResult(true, action, CloudAlgoResult(result, true, null)), taskUid)
                }
            }

            // Every status change is reported as a failure, and on the IO dispatcher, unlike
            // success on Main, so finishBlock must not assume the main thread.
            override fun onStatusChanged(status: Int, message: String?) {
                LogUtil.e("edit_param", "AIGC task of layer $layerId failed: $status $message")
                CoroutineScope(Dispatchers.IO).launch {
                    finishBlock(layerId, ActionResult(false, action, CloudAlgoResult(null, false, CloudErrorCode.AI_FACE_SDK_ERROR)), taskUid)
                }
            }
        })
        // The task is returned with its callback registered but not yet started.
        return task
    }
}
