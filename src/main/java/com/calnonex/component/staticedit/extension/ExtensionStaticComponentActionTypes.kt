/*
 * Extension functions on StaticEditComponent, plus top-level predicates that sort ActionType
 * strings into groups. insertOrUpdateAction stores each finished ActionResult in the per-layer
 * result list and decrements that layer's pending count in layerIndexMap. Once no layer has work
 * left, it invokes visibilityCallback(true) on uiScope. The predicates drive isNotParamAction and
 * isSupportedStAction. handleTencentFaceFusion builds its input bitmap on IO and then continues on
 * Main, and compressAIGCImages compresses the stored results of asynchronous AIGC cells during
 * auto-processing.
 */
package com.calnonex.component.staticedit.extension

import android.text.TextUtils
import android.util.Log
import com.cydelor.ai.util.GXCompressUtils
import com.cydelor.common.utils.LogUtil
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.edit.param.IBaseEditParam
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.staticedit.StaticEditComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/** 插入或更新动作结果 */
internal fun StaticEditComponent.insertOrUpdateAction(
    layerId: String,
    ar: ActionResult,
) {
    Log.d(logTag, "processEffect insertOrUpdateAction $layerId 的action还剩${layerIndexMap[layerId]}")

    // A null config returns before the result is stored or the counter is decremented, so this
    // result never counts toward the completion callback.
    if (config == null) {
        LogUtil.log("edit_param", "processEffect config == null , return")
        return
    }

    // The returned list is changed in place, and on the insert path it is written back to
    // this.actionResults.
    val actionResults = getActionResults(layerId)
    var find = false
    // 已存在此 ACTION 则更新
    if (actionResults.isNotEmpty()) {
        // The loop does not break, so every entry with a matching type is replaced and each match
        // decrements the counter; two matching entries lower it by 2.
        for (ind in actionResults.indices) {
            if (actionResults[ind].action.type == ar.action.type) {
                actionResults[ind] = ar
                find = true

                if (layerIndexMap[layerId] != null) {
                    layerIndexMap[layerId] = layerIndexMap[layerId]!! - 1
                    Log.d(logTag, "processEffect $layerId 的action处理完1个，还剩${layerIndexMap[layerId]}")
                    // Reaching zero for this layer is not enough; the callback fires only when no
                    // layer still has a count of at least 1, so {a:0, b:2} fires nothing.
                    if (layerIndexMap[layerId] == 0) {
                        val filt =
                            layerIndexMap.filter {
                                it.value >= 1
                            }
                        if (filt.isEmpty()) {
                            uiScope.launch {
                                Log.d(logTag, "processEffect 1 所有layer的action都已处理完成")
                                visibilityCallback?.invoke(true)
                            }
                        }
                    }
                } else {
                    // On the update path a layer without a counter calls visibilityCallback(false)
                    // at once on the calling thread, not through uiScope.
                    Log.d(logTag, "processEffect layer:${layerId}的actionCount为null,find=true")
                    visibilityCallback?.invoke(false)
                }
            }
        }
    }
    if (!find) {
        // No entry of this action type existed, so it is appended.
        actionResults.add(ar) // 未找到则新增

        this.actionResults[layerId] = actionResults

        if (layerIndexMap[layerId] != null) {
            layerIndexMap[layerId] = layerIndexMap[layerId]!! - 1
            Log.d(logTag, "processEffect $layerId 的action处理完1个，还剩${layerIndexMap[layerId]}")
        } else {
            Log.d(logTag, "processEffect layer:${layerId}的actionCount为null,find=false")
        }

        // This check runs even when this layer had no counter; an empty map, or only zero and
        // negative counts, leave allValueZero true and trigger visibilityCallback(true).
        var allValueZero = true
        for ((key, value) in layerIndexMap) {
            if (value > 0) {
                Log.d(logTag, "processEffect layer:$key 还剩$value")
                allValueZero = false
            }
        }

        Log.d(logTag, "processEffect 所有layer的action是否已处理完成$allValueZero")
        if (allValueZero) {
            Log.d(logTag, "processEffect 所有layer的action都已处理完成")
        }
        if (allValueZero) {
            uiScope.launch {
                visibilityCallback?.invoke(true)
            }
        }
    }
}

/**
 * Every cartoon type also counts as a style transform; a null type matches none of the comparisons
 * unless an ActionType's type is itself null.
 */
fun isStyleTransformAction(actionType: String?): Boolean = actionType == ActionType.STYLE_TRANSFORM.type || isCartoonAction(actionType)

fun isCartoonAction(actionType: String?): Boolean =
    actionType == ActionType.CARTOON_3D.type ||
        actionType == ActionType.BARBIE.type || actionType == ActionType.GENDER_CHANGE.type ||
        actionType == ActionType.AGE_CHANGE.type || actionType == ActionType.BIG_HEAD.type ||
        actionType == ActionType.DISNEY.type || actionType == ActionType.NARUTO.type ||
        actionType == ActionType.SIMPSON.type || actionType == ActionType.FACE_CARTOON_PIC.type ||
        actionType == ActionType.FACE_SWAP.type || actionType == ActionType.CARICATURE.type ||
        actionType == ActionType.WHOLE_CARTOON.type || actionType == ActionType.GAN_STYLE.type ||
        actionType == ActionType.ARCANE.type || actionType == ActionType.BABYBOSS.type ||
        actionType == ActionType.TEC_CARTOON_SMOOTH.type || actionType == ActionType.TEC_CARTOON_3D.type ||
        actionType == ActionType.AI_AND_SEGMENT.type ||
        actionType == ActionType.CLOUDALGO.type

/**
 * Segment variants, including the ROI and face-only ones.
 */
fun isSegmentAction(actionType: String?): Boolean =
    actionType == ActionType.SEGMENT.type || actionType == ActionType.SEGMENT_FACE.type ||
        actionType == ActionType.SEGMENT_SKY.type || actionType == ActionType.ROI_SEGMENT.type ||
        actionType == ActionType.ROI_SEGMENT_FACE.type || actionType == ActionType.SEGMENT_CLOTHES.type

internal fun StaticEditComponent.handleTencentFaceFusion(
    view: IStaticCellView,
    skyLayerList: ArrayList<IAction>,
    orgAction: IAction,
) {
    val type = orgAction.getActionType()
    type?.let {
        // actionTypes gains each type at most once.
        if (!this.actionTypes.contains(it)) {
            this.actionTypes.add(it)
        }
    }

    // The fusion input is produced on IO, then the edit and its callback continue on Main;
    // context must be set by then.
    CoroutineScope(Dispatchers.Main).launch {
        val job =
            async(Dispatchers.IO) {
                // Bitmap loading runs on the IO dispatcher, and await suspends Main until it
                // finishes.
                loadFaceFusionLayerBitmap(this@handleTencentFaceFusion, view)
            }
        val bitmap = job.await()

        val requestUid = this@handleTencentFaceFusion.getTaskUid(view.getLayerId())
        // context!! throws if context is null when the IO work returns, which ends the coroutine
        // before the fusion request is made.
        val path = resolveP2Path(context!!, view.getLayerId())

        handleLayerDefaultTencentFaceFusion(
            requestUid, bitmap, path, view, skyLayerList, orgAction,
            TencentFaceFusionCallback(this@handleTencentFaceFusion, view, skyLayerList),
        )
    }
}

/**
 * Compared with isCartoonAction, this set leaves out WHOLE_CARTOON and CLOUDALGO and adds
 * SEGMENT_FACE, ROI_SEGMENT_FACE, TENCENT_FACE_DRIVEN and TENCENT_FACE_FUSION.
 */
fun isFaceEffectAction(actionType: String): Boolean =
    actionType == ActionType.CARTOON_3D.type ||
        actionType == ActionType.GENDER_CHANGE.type || actionType == ActionType.AGE_CHANGE.type ||
        actionType == ActionType.FACE_CARTOON_PIC.type ||
        actionType == ActionType.BARBIE.type || actionType == ActionType.SEGMENT_FACE.type ||
        actionType == ActionType.ROI_SEGMENT_FACE.type ||
        actionType == ActionType.BIG_HEAD.type || actionType == ActionType.DISNEY.type ||
        actionType == ActionType.NARUTO.type || actionType == ActionType.FACE_SWAP.type ||
        actionType == ActionType.SIMPSON.type || actionType == ActionType.CARICATURE.type ||
        actionType == ActionType.GAN_STYLE.type || actionType == ActionType.ARCANE.type ||
        actionType == ActionType.BABYBOSS.type || actionType == ActionType.TEC_CARTOON_3D.type ||
        actionType == ActionType.TEC_CARTOON_SMOOTH.type || actionType == ActionType.AI_AND_SEGMENT.type ||
        actionType == ActionType.TENCENT_FACE_DRIVEN.type ||
        actionType == ActionType.TENCENT_FACE_FUSION.type

// 未设置同步属性时视为同步执行
fun isSyncAction(action: IAction): Boolean = action.synchronize ?: true

// Effects that replace the whole layer image instead of being rebuilt from the layer's edit
// params and mask.
fun ActionType.isNotParamAction(): Boolean =
    this == ActionType.FACE_EFFECT || this == ActionType.HAIR_EFFECT || this == ActionType.POSE_EFFECT ||
        isFaceEffectAction(type)

// The style-transform action the param's stType names, or null.
fun IBaseEditParam.stActionType(): ActionType? = ActionType.values().find { it.type == stType }

/**
 * A null receiver, for example when stActionType finds no match for stType, returns false.
 */
fun ActionType?.isSupportedStAction(): Boolean = this != null && isStyleTransformAction(type)

// 自动处理时压缩异步AIGC图层的本地结果图
fun StaticEditComponent.compressAIGCImages() {
    val cells = rootView?.getModelCells()
    if (!cells.isNullOrEmpty()) {
        // config must be non-null whenever cells exist.
        if (config!!.isAutoProcess) {
            // A set, so cells that share one target path compress it only once.
            val paths = HashSet<String>()
            for (cell in cells) {
                // Only the first action of each cell's layer decides whether the cell is included.
                val action = cell.layer.actions?.get(0)
                if (action != null && isAIGCAction(action)) {
                    // Only asynchronous actions (synchronize false) that have a non-empty local
                    // target path are collected.
                    if (!action.synchronize!! && !TextUtils.isEmpty(cell.staticElement.localImageTargetPath)) {
                        paths.add(cell.staticElement.localImageTargetPath!!)
                    }
                }
            }
            for (path in paths) {
                // If context is null, every path is skipped rather than compressed.
                val context = context ?: continue
                GXCompressUtils.compressImage(context, path)
            }
        }
    }
}
