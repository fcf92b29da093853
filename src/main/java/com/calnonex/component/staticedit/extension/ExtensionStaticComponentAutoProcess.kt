/*
 * Runs the automatic effect pass of a StaticEditComponent, and converts between actions and edit
 * parameters. startAutoProcessEffect resets the component's per-run maps and creates a fresh
 * cached thread pool. It then records each layer's action count, runs face detection for actions
 * that need a face, and calls doActions. doActions submits one processLayerActions task per model
 * cell to that pool, sums the counts the tasks return, picks the visibility callback value and
 * shuts the pool down. The remaining extensions copy fields between IAction and the edit-parameter
 * types.
 */
package com.calnonex.component.staticedit.extension

import android.util.Log
import com.lanrovo.facedetect.FaceDetectEngine
import com.calnonex.component.base.component.edit.param.IBaseEditParam
import com.calnonex.component.base.component.edit.param.ITencentFaceDrivenEditParam
import com.calnonex.component.base.component.edit.param.ITencentFaceFusionEditParam
import com.calnonex.component.base.component.edit.param.STEditParam
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.ProcessMode
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.staticedit.StaticEditComponent
import com.calnonex.component.staticedit.bean.Action
import com.calnonex.component.staticedit.bean.StResultParam
import com.calnonex.component.staticedit.view.StaticModelCellView
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorCompletionService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import kotlinx.coroutines.launch

/**
 * The finally block shuts down component.executor on every call, so each run needs a new pool,
 * which startAutoProcessEffect assigns before calling this.
 */
private fun doActions(component: StaticEditComponent) {
    var taskCount = 0
    val views = component.rootView?.getModelCells()
    // With no cells or auto-processing off, visibility true is posted on uiScope; config!! throws
    // if config is null.
    if (views.isNullOrEmpty() || !component.config!!.isAutoProcess) {

        component.uiScope.launch {
            component.visibilityCallback?.invoke(true)
        }
        return
    }

    try {
        val start = System.currentTimeMillis()
        val executorCompletionService = ExecutorCompletionService<Pair<String, Int>>(component.executor)
        val futureTasks = arrayListOf<Future<Pair<String, Int>>>()
        views.forEach { cellView ->
            val future = executorCompletionService.submit(Callable { processLayerActions(cellView, component) })
            futureTasks.add(future)
        }
        // take() blocks until any task finishes, in completion order rather than submission order,
        // and one take per future waits for all of them. For example, layers with 2, 0 and 3
        // actions give taskCount 5.
        for (index in 0..futureTasks.size - 1) {
            val result = executorCompletionService.take().get()
            Log.d(component.logTag, "processEffect Layer:${result.first}发出任务${result.second}个")
            taskCount += result.second
        }

        Log.d(component.logTag, "processEffect 待处理任务数量:$taskCount")
        Log.d(component.logTag, "processEffect 发出任务总耗时:${System.currentTimeMillis() - start}")

        // Zero means no layer had actions, so visibility true is posted at once. With pending
        // tasks, only LOOSE mode posts false here; other modes post nothing.
        if (taskCount == 0) {
            component.uiScope.launch {
                component.visibilityCallback?.invoke(true)
            }

        } else if (component.config?.processMode === ProcessMode.LOOSE) {
            component.uiScope.launch {
                component.visibilityCallback?.invoke(false)
            }
        }

    } catch (e: Exception) {
        // A task failure surfaces from get() as ExecutionException and ends the loop early,
        // leaving taskCount partial and posting no callback.
        e.printStackTrace()
    } finally {
        component.executor.shutdown()
    }


}

/**
 * 处理一个layer的所有action
 * @return 当前layer的id和发出的任务数量
 */
private fun processLayerActions(cellView: IStaticCellView, component: StaticEditComponent): Pair<String, Int> {
    // The cast below throws ClassCastException if actions is a List that is not an ArrayList.
    val actions = cellView.layer.actions
    if (!actions.isNullOrEmpty()) {
        // The uid and the false flag are set for this layer before handleAction receives its
        // actions.
        component.generateTaskUid(cellView.getLayerId())
        component.layerFlags[cellView.getLayerId()] = false

        component.handleAction(cellView, actions as ArrayList<IAction>)
    }

    // The reported count is the size of the action list, not a count of anything handleAction
    // dispatches.
    return if (actions.isNullOrEmpty()) {
        cellView.getLayerId() to 0
    } else {
        cellView.getLayerId() to actions.size
    }

}

/**
 * Null action fields become empty strings.
 */
fun ITencentFaceFusionEditParam.copyActionToFaceFusionParam(action: IAction){
    projectId = action.projectId ?: ""
    templateId = action?.templateId ?: ""
    modId = action?.modId ?: ""
}

fun ITencentFaceDrivenEditParam.copyActionToFaceDrivenParam(action: IAction){
    projectId = action.projectId ?: ""
    templateId = action?.templateId ?: ""
    modId = action?.modId ?: ""
    videoRatio = action?.videoRatio ?: ""
}

/**
 * The unnamed positional arguments are fixed at zero, and every named field is copied from this
 * param.
 */
fun IBaseEditParam.baseParamToAction(): IAction{
    return Action(stName = stName, stType = stType, 0f, 0, 0f, 0f, 0f, 0, 0, modId = modId, emotion = emotion, gender = gender, age = age, ifParse = ifAgeParse, ifFace = ifBarbieFace, effectType = effectType, combinationParams = combinationParams, cloudalgoPath = cloudalgoPath, style = style, ratio = ratio, needFace = needFace, cloudalgoParams = cloudalgoParams, projectId = projectId, templateId = templateId, videoRatio = videoRatio, synchronize = synchronize)
}

/**
 * Null action fields fall back to defaults: "" for strings, false for booleans, except
 * synchronize, which defaults to true.
 */
fun STEditParam.applyActionToEditParam(action: IAction, stResultParam: StResultParam?) {
    stType = action.type ?: ""
    stName = action.path ?: ""
    emotion = action.emotion ?: ""
    gender = action.gender ?: ""
    age = action.age ?: ""
    effectType = action.effectType ?: ""
    ifAgeParse = action.ifParse ?: false
    ifBarbieFace = action.ifFace ?: false
    cloudalgoPath = action?.cloudalgoPath ?: ""
    style = action?.style ?: ""
    ratio = action?.ratio ?: ""
    needFace = action?.needFace ?: false
    cloudalgoParams = action?.cloudalgoParams
    synchronize = action.synchronize ?: true

    // The combination fields are overwritten only when stResultParam is non-null; otherwise their
    // previous values stay.
    stResultParam?.run {
        this@applyActionToEditParam.isCombinationSegment = this.isCombinationSegment
        this@applyActionToEditParam.combinationParams = this.combinationParams
        this@applyActionToEditParam.combinationMaskPath = this.combinationMaskPath
        this@applyActionToEditParam.combinationSourcePath = this.combinationSourcePath
    }
    try {
        // The flag is true only when path parses to the integer 0, as with "0" or "00". A null
        // path gives false. A non-numeric path throws NumberFormatException, which is swallowed
        // and leaves the flag unchanged.
        isGlobalCartoon = (action.path?.toInt()  == 0)
    } catch (e: Exception) {}
}

 /**
  * Unlike baseParamToAction, projectId, templateId and videoRatio are null here, and synchronize
  * is always true.
  */
 fun STEditParam.editParamToAction() : IAction {
    return Action(stName = stName, stType = stType, 0f, 0, 0f, 0f, 0f, 0, 0, modId = modId, emotion = emotion, gender = gender, age = age, ifParse = ifAgeParse, ifFace = ifBarbieFace, effectType = effectType, combinationParams = combinationParams, cloudalgoPath = cloudalgoPath, style = style, ratio = ratio, needFace = needFace, cloudalgoParams = cloudalgoParams, projectId = null, templateId = null, videoRatio = null, synchronize = true)
}

/**
 * 对外暴露的方法，在提供参数的情况下需要执行action
 */
fun StaticEditComponent.startAutoProcessEffect(finishBlock: ((isStable: Boolean) -> Unit)? = null) {
    // A new pool is created on each call because doActions shuts down the previous one.
    executor = Executors.newCachedThreadPool()

    actionResults.clear()
    layerIndexMap.clear()
    layerFlags.clear()
    this.setFinishBlock(finishBlock)

    val cellViews = rootView?.getModelCells()
    if (cellViews.isNullOrEmpty() || !config!!.isAutoProcess) {
        uiScope.launch {
            visibilityCallback?.invoke(true)
        }
        return
    }
    cellViews.forEach { cellView ->
        uiScope.launch {
            // This is launched on uiScope rather than run inline, so it is not awaited before the
            // actions are read.
            releaseEffectComponents(cellView)
        }
        val actions = cellView.getLayer().actions

        layerIndexMap[cellView.getLayerId()] = if (actions.isNullOrEmpty()) 0 else actions.size
        Log.d(logTag, "processEffect ${cellView.getLayerId()}放进的任务数量为:" + layerIndexMap[cellView.getLayerId()])

        //人脸检测
         actions?.let {
             for(action in actions){
                 // action.type!! throws on a null type. When the bitmap is null, hasFace keeps its
                 // prior value. The cast throws for any IStaticCellView that is not a
                 // StaticModelCellView.
                 if(isFaceEffectAction(action.type!!) || action.needFace == true){
                     //人脸检测
                     val layerP2_1Bmp = getLayerP2_1BmpViaId(cellView.getLayerId())
                     layerP2_1Bmp?.run {
                         val faceNumber = FaceDetectEngine.detectFace(this@startAutoProcessEffect.config?.context, layerP2_1Bmp).faceCount
                         if (faceNumber > 0) {
                             (cellView as StaticModelCellView).hasFace = true
                         } else {
                             (cellView as StaticModelCellView).hasFace = false
                         }
                         Log.d("$logTag", "faceNumber:$faceNumber")
                     }
                 }
             }
        }
    }


    preUploadImages()

    preUploadImages()

    // This runs on the calling thread and blocks in take() until every layer task has finished.
    doActions(this)

}
