/*
 * Extension functions on StaticEditComponent and IAction that turn a layer's stored actions into
 * effect-processing work. startProcessEffectByLayerId gathers the actions of one cell and of each
 * of its image-type child layers, runs face detection where an action needs a face, records each
 * layer's action count in layerIndexMap and passes every non-empty list to handleAction.
 * getActionType and buildActionParams turn a single IAction into its enum value and into the path,
 * parameter map and style-transform flag, returned together as a Triple. getActionTypeIndex gives
 * segment and style-transform types a fixed small number. When there is nothing to process,
 * visibilityCallback(true) is posted on uiScope instead.
 */
package com.calnonex.component.staticedit.extension

import android.text.TextUtils
import android.util.Log
import com.lanrovo.facedetect.FaceDetectEngine
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.staticedit.StaticEditComponent
import com.calnonex.component.staticedit.view.StaticModelCellView
import kotlinx.coroutines.launch
import org.json.JSONObject

fun StaticEditComponent.getActionResults(layerId: String): MutableList<ActionResult> {
    // When the layer has no entry, a fresh empty list is returned that is not put into
    // actionResults, so anything added to it is lost.
    return actionResults[layerId] ?: arrayListOf()
}

/**
 * Builds a per-layer map of actions for the cell found by layerId and for each of its image-type
 * child layers, then starts processing for each layer that has at least one action. With no cell,
 * or with no actions on any layer, it only posts visibilityCallback(true) on uiScope.
 */
fun StaticEditComponent.startProcessEffectByLayerId(
    layerId: String,
    finishBlock: ((finish: Boolean) -> Unit)?
) {
    val pileActionMap = HashMap<String, ArrayList<IAction>>()
    // The finish block is stored before anything else, so it is already in place when handleAction
    // runs further down; this function never invokes it itself.
    setFinishBlock(finishBlock)
    Log.d(logTag, "retryProcessEffect")
    val del = getRootView()?.findCellView(layerId)
    // With no cell for the id, nothing is processed; the visibility callback is still posted so
    // the caller is not left waiting on hidden UI.
    if (del == null) {
        uiScope.launch { visibilityCallback?.invoke(true) }
        return
    }
    // These two calls run on every start that finds a cell, even when no actions turn up later.
    preUploadImages()
    releaseEffectComponents(del)
    var actionList = ArrayList<IAction>()
    val actionResults = if (getConfig()?.isFromMyStory == true) {
        val list = ArrayList<ActionResult>()
        //ugc 作品回填时，layer的action是唯一数据源,转换处理
        del.layer.actions?.forEach {
            list.add(ActionResult(true, it))
        }
        list
    } else {
        getActionResults(layerId)
    }
    for (action in actionResults) {
        actionList.add(action.action)
        val actionType = action.action.type!!
        // Detection runs once per qualifying action on the same layer bitmap, so two face actions
        // detect twice with the same result; a null bitmap leaves hasFace unchanged.
        if (isFaceEffectAction(actionType) || (action.action.needFace == true)) {
            val bitmap = getLayerP2_1BmpViaId(del.getLayerId())
            bitmap?.let {
                val facesCount =
                    FaceDetectEngine.detectFace(getConfig()?.context, it).faceCount
                del.hasFace = facesCount > 0
            }
        }
    }

    // The count is stored before the emptiness check, so a layer with no actions still gets an
    // entry of 0.
    layerIndexMap[layerId] = actionList.size

    if (actionList.isNotEmpty()) {
        pileActionMap[layerId] = actionList
    }
    // actionList is replaced by a new list for each child, so the list already stored in
    // pileActionMap for the parent or an earlier child is not mutated.
    for (layerView in del.imgTypeLayerViews) {
        actionList = ArrayList<IAction>()
        val actionResults = if (getConfig()?.isFromMyStory == true) {
            val list = ArrayList<ActionResult>()
            //ugc 作品回填时，layer的action是唯一数据源,转换处理
            layerView.layer.actions?.forEach {
                list.add(ActionResult(true, it))
            }
            list
        } else {
            getActionResults(layerView.getLayerId())
        }
        for (action in actionResults) {
            actionList.add(action.action)
            val actionType = action.action.type!!
            if (isFaceEffectAction(actionType) || (action.action.needFace == true)) {
                val bitmap = getLayerP2_1BmpViaId(layerView.getLayerId())
                bitmap?.let {
                    val facesCount =
                        FaceDetectEngine.detectFace(getConfig()?.context, it).faceCount
                    (layerView as StaticModelCellView).hasFace = facesCount > 0
                }
            }
        }

        layerIndexMap[layerView.getLayerId()] = actionList.size
        if (actionList.isNotEmpty()) {
            pileActionMap[layerView.getLayerId()] = actionList
        }
    }
    // HashMap iteration order is unspecified, so layers are not necessarily handled in the order
    // they were collected; each layer gets a new task uid just before its actions are handed on.
    if (pileActionMap.size > 0) {
        for ((layerId1, actions) in pileActionMap) {
            generateTaskUid(layerId1)
            val cellView = getCellViewViaLayerId(layerId1)!!
            handleAction(cellView, actions)
        }
    } else {
        uiScope.launch { visibilityCallback?.invoke(true) }
    }
}

/**
 * Maps an action type string to a fixed index: both plain and ROI segment give 1, sky 2, face
 * segment (plain or ROI) 3, style-transform types 4, clothes 6, anything else -1. For example,
 * ROI_SEGMENT_FACE gives 3, and 5 is never returned.
 */
internal fun getActionTypeIndex(actionType: String): Int {
    return when (actionType) {
        ActionType.SEGMENT.type, ActionType.ROI_SEGMENT.type -> {
            1
        }
        ActionType.SEGMENT_SKY.type -> {
            2
        }
        ActionType.SEGMENT_CLOTHES.type -> {
            6
        }
        ActionType.SEGMENT_FACE.type, ActionType.ROI_SEGMENT_FACE.type -> {
            3
        }
        else -> {
            // The style-transform check is reached only for types not matched by the segment
            // branches above.
            if (isStyleTransformAction(actionType)) {
                4
            } else {
                -1
            }
        }
    }
}

/**
 * Matches the raw type string against each listed ActionType's type value; a null type or any
 * unlisted string gives null, so callers must handle a missing enum.
 */
fun IAction.getActionType(): ActionType? {
    return when (type) {
        ActionType.SEGMENT.type -> ActionType.SEGMENT
        ActionType.FILTER.type -> ActionType.FILTER
        ActionType.FILTER_BUILT_IN.type -> ActionType.FILTER_BUILT_IN
        ActionType.STYLE_TRANSFORM.type -> ActionType.STYLE_TRANSFORM
        ActionType.BOKEH.type -> ActionType.BOKEH
        ActionType.BLUR.type -> ActionType.BLUR
        ActionType.OUTLINE.type -> ActionType.OUTLINE
        ActionType.MULTIEXP.type -> ActionType.MULTIEXP
        ActionType.BG.type -> ActionType.BG
        ActionType.SPLITCOLORS.type -> ActionType.SPLITCOLORS
        ActionType.CARTOON_3D.type -> ActionType.CARTOON_3D
        ActionType.SKY_FILTER.type -> ActionType.SKY_FILTER
        ActionType.SEGMENT_SKY.type -> ActionType.SEGMENT_SKY
        ActionType.SEGMENT_CLOTHES.type -> ActionType.SEGMENT_CLOTHES
        ActionType.GENDER_CHANGE.type -> ActionType.GENDER_CHANGE
        ActionType.AGE_CHANGE.type -> ActionType.AGE_CHANGE
        ActionType.FACE_CARTOON_PIC.type -> ActionType.FACE_CARTOON_PIC
        ActionType.BARBIE.type -> ActionType.BARBIE
        ActionType.VIDEO_SEGMENT.type -> ActionType.VIDEO_SEGMENT
        ActionType.SEGMENT_FACE.type -> ActionType.SEGMENT_FACE
        ActionType.ROI_SEGMENT_FACE.type -> ActionType.ROI_SEGMENT_FACE
        ActionType.BIG_HEAD.type -> ActionType.BIG_HEAD
        ActionType.DISNEY.type -> ActionType.DISNEY
        ActionType.NARUTO.type -> ActionType.NARUTO
        ActionType.FACE_SWAP.type -> ActionType.FACE_SWAP
        ActionType.SIMPSON.type -> ActionType.SIMPSON
        ActionType.CARICATURE.type -> ActionType.CARICATURE
        ActionType.ARCANE.type -> ActionType.ARCANE
        ActionType.BABYBOSS.type -> ActionType.BABYBOSS
        ActionType.ROI_SEGMENT.type -> ActionType.ROI_SEGMENT
        ActionType.WHOLE_CARTOON.type -> ActionType.WHOLE_CARTOON
        ActionType.GAN_STYLE.type -> ActionType.GAN_STYLE
        ActionType.TEC_CARTOON_SMOOTH.type -> ActionType.TEC_CARTOON_SMOOTH
        ActionType.TEC_CARTOON_3D.type -> ActionType.TEC_CARTOON_3D
        ActionType.AI_AND_SEGMENT.type -> ActionType.AI_AND_SEGMENT
        ActionType.CLOUDALGO.type -> ActionType.CLOUDALGO

        ActionType.TENCENT_FACE_DRIVEN.type -> ActionType.TENCENT_FACE_DRIVEN
        ActionType.TENCENT_FACE_FUSION.type -> ActionType.TENCENT_FACE_FUSION
        else -> null
    }
}

/**
 * Returns Triple(path, params or null, isStyleTransform). For example, a DISNEY action with a
 * non-empty emotion gives its type string as the path, a map holding only emotion, and false.
 */
fun IAction.buildActionParams(
    actionType: ActionType
): Triple<String, HashMap<String, String>?, Boolean> {
    // Listed face, cartoon and segment types use the action's type string as the path, CLOUDALGO
    // uses its style, and every other type, STYLE_TRANSFORM included, uses the action's own path
    // field.
    val path = if (actionType == ActionType.BARBIE || actionType == ActionType.BIG_HEAD
        || actionType == ActionType.DISNEY || actionType == ActionType.NARUTO
        || actionType == ActionType.FACE_SWAP || actionType == ActionType.SIMPSON
        || actionType == ActionType.BABYBOSS || actionType == ActionType.CARICATURE || actionType == ActionType.ARCANE
        || actionType == ActionType.WHOLE_CARTOON || actionType == ActionType.GAN_STYLE || actionType == ActionType.TEC_CARTOON_SMOOTH || actionType == ActionType.TEC_CARTOON_3D
        || actionType == ActionType.SEGMENT || actionType == ActionType.ROI_SEGMENT || actionType == ActionType.SEGMENT_SKY || actionType == ActionType.SEGMENT_CLOTHES
        || actionType == ActionType.SEGMENT_FACE || actionType == ActionType.ROI_SEGMENT_FACE
    ) {
        this.type
    } else if (actionType == ActionType.CLOUDALGO) {
        this.style
    } else {
        this.path
    }
    val isStyleTransform = actionType == ActionType.STYLE_TRANSFORM
    val params = HashMap<String, String>()
    // Emotion is shared by these five types and is added before the type-specific keys below; only
    // non-empty values are copied.
    if (actionType == ActionType.GENDER_CHANGE
        || actionType == ActionType.AGE_CHANGE
        || actionType == ActionType.BARBIE || actionType == ActionType.DISNEY || actionType == ActionType.NARUTO
    ) {
        if (!this.emotion.isNullOrEmpty()) {
            params["emotion"] = this.emotion!!
        }
    }
    if (actionType == ActionType.AGE_CHANGE) {
        if (!this.age.isNullOrEmpty()) {
            params["age"] = this.age!!
        }
        if (this.ifParse != null) {
            params["ifParse"] = this.ifParse.toString()
        }
    } else if (actionType == ActionType.GENDER_CHANGE) {
        if (!this.gender.isNullOrEmpty()) {
            params["gender"] = this.gender!!
        }
    } else if (actionType == ActionType.BARBIE) {
        if (this.ifFace != null) {
            params["ifFace"] = this.ifFace.toString()
        }
    } else if (actionType == ActionType.FACE_SWAP) {
        if (!this.modId.isNullOrEmpty()) {
            // This key is written as mod_id, unlike the other keys, which match their field names.
            params["mod_id"] = this.modId.toString()
        }
    } else if (actionType == ActionType.GAN_STYLE) {
        if (!this.effectType.isNullOrEmpty()) {
            params["effectType"] = this.effectType!!
        }
    } else if (actionType == ActionType.CLOUDALGO) {
        // Every top-level JSON key is copied as a string, so {"a":1,"b":{"c":2}} gives a="1" and
        // b="{"c":2}"; nested objects stay as JSON text.
        if (!TextUtils.isEmpty(this.cloudalgoParams)) {
            try {
                val jsonObject = JSONObject(this.cloudalgoParams)

                val iterator = jsonObject.keys()

                while (iterator.hasNext()) {
                    val key = iterator.next().toString()
                    val value = jsonObject[key]
                    params[key] = value.toString()
                }
            } catch (e: Exception) {
                // Malformed JSON makes the JSONObject constructor throw before any key is copied,
                // so params stays empty and the caller gets null.
                e.printStackTrace()
            }
        }
    }
    // an empty parameter map is passed on as null
    val resultParams = if (params.isEmpty()) null else params
    // The path chosen above must be non-null for the action's type, or the !! throws here.
    return Triple(path!!, resultParams, isStyleTransform)
}
