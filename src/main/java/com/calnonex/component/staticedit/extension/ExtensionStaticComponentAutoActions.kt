/*
 * Extension functions on StaticEditComponent that prepare and record automatic processing for
 * static-edit layers. preUploadImages picks one image per local path and action family from the
 * root view's model cells, loads each on the component's executor, uploads it through
 * CloudFilterHelper and recycles the loaded bitmaps afterwards. checkAutoActions either prepares
 * the cell with CheckAutoActionsJob off the main thread or handles the given actions directly, and
 * in both branches records the action result for the cell's layer last. The remaining functions
 * build an Action, apply and store a layer's edit parameters, and copy action fields into an edit
 * parameter.
 */
package com.calnonex.component.staticedit.extension

import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import com.lanrovo.component.cloudalgo.filter.CloudFilterHelper
import com.cydelor.common.utils.LogUtil
import com.calnonex.component.base.component.edit.param.ISTEditParam
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.staticedit.StaticEditComponent
import com.calnonex.component.staticedit.StaticModelUtil
import com.calnonex.component.staticedit.bean.Action
import com.calnonex.component.staticedit.bean.StResultParam
import com.calnonex.component.staticedit.param.LayerEditParam
import com.calnonex.component.staticedit.view.StaticModelCellView
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorCompletionService
import java.util.concurrent.Future
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

fun StaticEditComponent.preUploadImages() {
    val rootView = this.rootView ?: return
    val cells = rootView.getModelCells()
    if (cells.isNullOrEmpty()) return

    // config must be set before this is called; a null config throws here.
    val config = this.config!!
    // When auto processing is off in the config, nothing is loaded or uploaded.
    if (!config.isAutoProcess) return

    /**
     * 获取优化后的数据源
     */
    val bitmapGroup = CopyOnWriteArrayList<Triple<String, Int, IAction>>()
    // Only the first action of each cell's layer is examined. A cell qualifies when it has a local
    // target path and a segment or style-transform action.
    cells.forEach { model ->
        Log.d(logTag, "preUploadImages LayerId:${model.getLayerId()}" +
                "path:${model.staticElement.localImageTargetPath}")

        // While the group is still empty, a cell whose first action is an AIGC action is skipped.
        if (bitmapGroup.isEmpty()) {
            val action: IAction? = model.layer.actions?.get(0)
            if (action != null && isAIGCAction(action)) {
                return@forEach
            }
            val type: String? = action?.type
            if (!TextUtils.isEmpty(model.staticElement.localImageTargetPath) && action != null &&
                type != null && (isSegmentAction(type) || isStyleTransformAction(type))) {
                // Face-effect actions and actions with needFace set are queued only when the cell
                // view reports a face.
                if (isFaceEffectAction(type) || action.needFace==true) {
                    if (!(model as StaticModelCellView).hasFace) {
                        return@forEach
                    }
                }
                // The stored index is compared below: 1..3 is treated as the segment family and 4
                // as style transform.
                bitmapGroup.add(Triple(model.staticElement.localImageTargetPath!!,
                    getActionTypeIndex(type), action))
            }
        } else {
            val action: IAction? = model.layer.actions?.get(0)
            val type: String? = action?.type
            if (!TextUtils.isEmpty(model.staticElement.localImageTargetPath) && action != null &&
                type != null && (isSegmentAction(type) || isStyleTransformAction(type))) {
                // If the first entry for path P has index 2 and a later cell on P has a segment
                // action that needs no face, hasSame becomes true and P is uploaded only once.
                var hasSame = false
                for (group in bitmapGroup) {
                    if (group.first == model.staticElement.localImageTargetPath) {
                        if (group.second in 1..3 && isSegmentAction(type)) {
                            // 分割类型走这里逻辑
                        } else if (group.second == 4 && isStyleTransformAction(type)) {
                            // 风格类型走这里逻辑
                        } else {
                            continue
                        }
                        // 选中高级功能需要人脸
                        if (!isFaceEffectAction(type) && action.needFace!=true) {
                            hasSame = true
                            continue
                        }
                        // A face-requiring action counts as already covered by an entry only when
                        // this cell has a face.
                        if ((model as StaticModelCellView).hasFace) {
                            hasSame = true
                            continue
                        }
                    }
                }
                if (!hasSame) {
                    bitmapGroup.add(Triple(model.staticElement.localImageTargetPath!!,
                        getActionTypeIndex(type), action))
                }
            }
        }
    }

    val bitmapList = CopyOnWriteArrayList<Bitmap?>()
    try {
        // 并行加载图片并交给云端滤镜处理
        val completionService = ExecutorCompletionService<String>(executor)
        val futures = ArrayList<Future<String>>()
        Log.d(logTag, "preUploadImages bitmapGroup size:${bitmapGroup.size}")
        for (groupItem in bitmapGroup) {
            futures.add(completionService.submit(Callable {
                val bitmap = StaticModelUtil.loadBitmap(this.context, groupItem.first)
                // Tasks add to this list concurrently, so it is copy-on-write. The finally block
                // recycles what was collected.
                bitmapList.add(bitmap)
                val actionType: ActionType =
                    groupItem.third.getActionType()!!
                // Only the style element of the built parameters is passed to the upload.
                val (style, deUrlMap, isBarbie) = groupItem.third.buildActionParams(actionType)
                return@Callable CloudFilterHelper.uploadImage(this.context, bitmap,
                    style)
            }))
            Log.d(logTag,
                "preUploadImages path:${groupItem.first},type:${groupItem.second}")
        }
        // One take per submitted task blocks until all uploads finish, so bitmaps are recycled
        // only afterwards. take returns the Future without calling get, so exceptions thrown
        // inside a task do not reach the catch below.
        repeat(futures.size) {
            completionService.take()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        // 释放占用的内存
        for (i in bitmapList.indices) {
            // Each loaded bitmap is recycled and its slot nulled. Slots where loadBitmap gave null
            // are just cleared.
            if (bitmapList[i] != null) bitmapList[i]?.recycle()
            bitmapList[i] = null
        }
        bitmapList.clear()
    }
}

/**
 * 检查动作配置信息
 */
fun StaticEditComponent.checkAutoActions(
    cellView: IStaticCellView,
    actions: ArrayList<IAction>,
    actionResult: ActionResult
) {
    if (actions.isEmpty()) {
        // With no actions, CheckAutoActionsJob runs on Dispatchers.Default. The result is inserted
        // on uiScope only after that job completes.
        uiScope.launch {
            // 源数据预处理
            val job = async(Dispatchers.Default) {
                CheckAutoActionsJob(this@checkAutoActions, cellView).run()
            }
            job.await()
            // 参数初始化
            insertOrUpdateAction(cellView.getLayerId(), actionResult)
        }
    } else {
        // 参数处理
        handleAction(cellView, actions)
        // 参数定义
        insertOrUpdateAction(cellView.getLayerId(), actionResult)
    }
}

/**
 * Arguments go to Action by position. The seven numeric fields after the type are always zero, and
 * synchronize defaults to true.
 */
fun createAction(
    actionType: ActionType,
    stName: String,
    emotion: String? = null,
    gender: String? = null,
    age: String? = null,
    ifParse: Boolean? = null,
    ifFace: Boolean? = null,
    effectType: String? = null,
    modId: String? = null,
    extra6: String? = null,
    extra7: String? = null,
    extra8: String? = null,
    extra9: String? = null,
    globalCartoon: Boolean = false,
    extra10: String? = null,
    extra11: String? = null,
    extra12: String? = null,
    extra13: String? = null,
    synchronize: Boolean? = true
): Action {
    return Action(
        stName,
        actionType.type,
        0f,
        0,
        0f,
        0f,
        0f,
        0,
        0,
        emotion,
        gender,
        age,
        ifParse,
        ifFace,
        effectType,
        modId,
        extra6, extra7, extra8, extra9, globalCartoon, extra10,
        extra11, extra12, extra13, synchronize
    )
}

suspend fun saveAutoEditParam(component: StaticEditComponent, layerId: String) {

    // Without a config, this only logs and leaves the layer's parameters unchanged.
    if (component.config == null) {
        LogUtil.printLog("edit_param", "mConfig == null , return")
        return
    }

    val param = component.editParam.getLayerEditParam(layerId)
    val cellView = component.getCellViewViaLayerId(layerId)

    // An empty input path falls back to the cell's local source path, or to an empty string when
    // no cell has that layer id.
    if (param.inputBmpPath.isEmpty()) {
        param.inputBmpPath = cellView?.staticElement?.localImageSrcPath ?: ""
    }

    // The parameter is cast to LayerEditParam and applied before maskChanged is cleared. It is
    // then written back under the same layer id.
    component.takeEffectForEdit(layerId, param as LayerEditParam, true, false)
    param.maskChanged = false
    component.editParam.setLayerEditParam(layerId, param)
}

/**
 * Copies action fields into this parameter. Null strings become empty, null ifParse and ifFace
 * become false, and null synchronize becomes true.
 */
fun ISTEditParam.applyActionToParam(
    action: IAction,
    stResultParam: StResultParam
) {

    this.stType = action.type ?: ""
    this.stName = action.path ?: ""
    this.emotion = action.emotion ?: ""
    this.gender = action.gender ?: ""
    this.age = action.age ?: ""
    this.effectType = action.effectType ?: ""
    this.modId = action.modId ?: ""
    this.ifAgeParse = action.ifParse ?: false
    this.ifBarbieFace = action.ifFace ?: false
    this.isCombinationSegment = stResultParam.isCombinationSegment
    this.combinationParams = stResultParam.combinationParams
    this.combinationMaskPath = stResultParam.combinationMaskPath
    this.combinationSourcePath = stResultParam.combinationSourcePath
    this.synchronize = action.synchronize ?: true
    try {
        // A path of "0" sets isGlobalCartoon to true, and a null path sets it to false. A
        // non-numeric path throws inside toInt and is caught, so the previous value is kept.
        this.isGlobalCartoon = action.path?.toInt() == 0
    } catch (e: Exception) {
    }
}
