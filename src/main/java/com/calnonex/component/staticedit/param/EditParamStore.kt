package com.calnonex.component.staticedit.param

import android.content.Context
import android.graphics.Bitmap
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.cydelor.common.utils.LogUtil
import com.calnonex.component.base.component.edit.param.IBaseEditParam
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.staticedit.StaticModelUtil
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Edit parameters of every layer of the static edit component, and for each layer the chain of
 * action types applied to it, in the order they were applied. A finished action hands on to the
 * next one of its chain (resolveActionType), so a changed early step re-runs the later ones.
 */
class EditParamStore {

    private val layerParams = ConcurrentHashMap<String, LayerEditParam>()
    private val layerActions = ConcurrentHashMap<String, MutableList<ActionType>>()

    // Bitmaps live in memory only; the JSON files keep their paths.
    private val gson = GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes): Boolean = f.declaredClass == Bitmap::class.java
        override fun shouldSkipClass(clazz: Class<*>): Boolean = clazz == Bitmap::class.java
    }).create()

    fun getLayerEditParam(layerId: String): LayerEditParam =
        layerParams.getOrPut(layerId) { LayerEditParam() }

    fun findLayerParam(layerId: String): LayerEditParam? = layerParams[layerId]

    fun setLayerEditParam(layerId: String, param: IBaseEditParam) {
        layerParams[layerId] = param as LayerEditParam
    }

    // For each layer the paths a saved story restores: (bitmap, p2_1, stroke).
    fun getLayerInfoMap(): Map<String, Triple<String, String, String>> =
        layerParams.mapValues { (_, param) -> Triple(param.p2Path, param.p2_1Path, param.strokeBmpPath) }

    fun removeEditParam(layerId: String) {
        layerParams.remove(layerId)?.releaseBmp()
        layerActions.remove(layerId)
    }

    fun clearLayerBitmaps(layerId: String) {
        val param = layerParams[layerId] ?: return
        param.releaseBmp()
        param.p2 = null
        param.p2_1 = null
    }

    fun releaseP2_1() {
        layerParams.values.forEach { it.p2_1 = null }
    }

    fun releaseAll() {
        layerParams.keys.forEach { clearLayerBitmaps(it) }
    }

    fun clearAll() {
        releaseAll()
        layerParams.clear()
        layerActions.clear()
    }

    // The path the layer's image is read from before any action.
    fun setTargetPath(layerId: String, path: String) {
        getLayerEditParam(layerId).inputBmpPath = path
    }

    fun updateMaskCache(layerId: String, maskBitmap: Bitmap?, maskPath: String) {
        val param = getLayerEditParam(layerId)
        param.maskBmp = maskBitmap
        param.maskPath = maskPath
        param.maskChanged = true
    }

    fun finishMaskCheck(layerId: String) {
        LogUtil.d("edit_param", "layer $layerId mask check finished, mask: ${getLayerEditParam(layerId).maskPath}")
    }

    fun restoreLayerParam(context: Context, layerId: String) {
        val param = layerParams[layerId] ?: return
        if ((param.p2_1 == null || param.p2_1!!.isRecycled) && param.p2_1Path.isNotEmpty()) {
            param.p2_1 = StaticModelUtil.loadBitmap(context, param.p2_1Path)
        }
        if ((param.maskBmp == null || param.maskBmp!!.isRecycled) && param.maskPath.isNotEmpty()) {
            param.maskBmp = StaticModelUtil.loadBitmap(context, param.maskPath)
        }
    }

    fun swapLayers(layerId: String, targetLayerId: String) {
        val first = layerParams.remove(layerId)
        val second = layerParams.remove(targetLayerId)
        first?.let { layerParams[targetLayerId] = it }
        second?.let { layerParams[layerId] = it }
        val firstActions = layerActions.remove(layerId)
        val secondActions = layerActions.remove(targetLayerId)
        firstActions?.let { layerActions[targetLayerId] = it }
        secondActions?.let { layerActions[layerId] = it }
    }

    // Records that the action ran on the layer; an action already in the chain keeps its place.
    fun addLayerActionType(layerId: String, type: ActionType) {
        val actions = layerActions.getOrPut(layerId) { mutableListOf() }
        synchronized(actions) {
            if (!actions.contains(type)) actions.add(type)
        }
    }

    // The action that follows type in the layer's chain, or null when type is the last one.
    fun resolveActionType(layerId: String, type: ActionType?): ActionType? {
        val actions = layerActions[layerId] ?: return null
        synchronized(actions) {
            val index = actions.indexOf(type)
            return if (index >= 0 && index + 1 < actions.size) actions[index + 1] else null
        }
    }

    fun updateActionType(layerId: String, type: ActionType): ActionType? {
        addLayerActionType(layerId, type)
        return resolveActionType(layerId, type)
    }

    // The first action of the layer's chain, where re-applying the layer's edits starts.
    fun getActionType(layerId: String): ActionType? = layerActions[layerId]?.firstOrNull()

    fun needKeepBmpEdit(layerId: String): Boolean = !layerActions[layerId].isNullOrEmpty()

    fun getLayerP2_1Path(layerId: String, type: ActionType): String =
        getLayerEditParam(layerId).getP2_1Path(type)

    // The result path of the last action applied to the layer.
    fun getP2_1Path(layerId: String): String {
        val last = layerActions[layerId]?.lastOrNull() ?: return getLayerEditParam(layerId).p2_1Path
        return getLayerP2_1Path(layerId, last)
    }

    fun saveParamsToFile(path: String) {
        File(path).writeText(gson.toJson(layerParams))
    }

    fun saveActionsToFile(path: String) {
        File(path).writeText(gson.toJson(layerActions))
    }

    fun recoverEditParams(path: String) {
        val file = File(path)
        if (!file.exists()) return
        val type = object : TypeToken<Map<String, LayerEditParam>>() {}.type
        val params: Map<String, LayerEditParam>? = gson.fromJson(file.readText(), type)
        params?.let { layerParams.putAll(it) }
    }

    fun recoverActionResults(path: String) {
        val file = File(path)
        if (!file.exists()) return
        val type = object : TypeToken<Map<String, MutableList<ActionType>>>() {}.type
        val actions: Map<String, MutableList<ActionType>>? = gson.fromJson(file.readText(), type)
        actions?.let { layerActions.putAll(it) }
    }
}
