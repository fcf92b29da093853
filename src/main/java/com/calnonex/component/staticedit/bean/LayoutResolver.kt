/*
 * A single shared instance sorts a layer list into editable media layers and float-editable image
 * layers. For each of those layers it records which other layers refer to it through image refs or
 * transition refs. groupLayerList rebuilds all of this state from scratch and consumes any
 * background ref layers queued in refBgLayers beforehand. addNewLayer then links a pair of layers
 * in both directions without a rebuild, and the getters read the recorded id lists.
 */
package com.calnonex.component.staticedit.bean

import com.calnonex.component.base.component.static_edit.icellview.ILayer
import com.calnonex.component.base.component.static_edit.icellview.IRef

/**
 * description: 处理layout里的层级关系引用
 */
class LayoutResolver private constructor() {
    /**
     * Initialising the Holder object creates the only instance, and that runs once.
     */
    private object Holder{
        val holder = LayoutResolver()
    }
    companion object{
        val INSTANCE = Holder.holder
    }
    val editableLayers: MutableList<ILayer> = mutableListOf()
    val editableLayerIds: MutableList<String> = mutableListOf()
    /**
     * These are image layers that have refs but no ref of type "image", plus each new layer passed
     * to addNewLayer.
     */
    val floatEditLayerIds: MutableList<String> = mutableListOf()

    /**
     * Each map is keyed by an editable or float layer id and holds the layers whose refs point at
     * that id with the matching ref type. The "Id" maps keep the same entries as ids.
     */
    private  val layersRefImgTypeMap = mutableMapOf<String, MutableList<ILayer>>()
    private  val layersRefImgTypeIdMap = mutableMapOf<String, MutableList<String>>()

    private  val layersRefTranslationType = mutableMapOf<String, MutableList<ILayer>>()
    private  val layersRefTranslationTypeIdMap = mutableMapOf<String, MutableList<String>>()

    /**
     * These background ref layers wait to be inserted into the list by the next groupLayerList
     * call, which then empties this list.
     */
    val refBgLayers = mutableListOf<Layer>()

    /**
     * This matches refs of any type, keeps input order, and skips layers whose refs are null.
     */
    fun getRefLayers(referredLayerId: String, layers: List<ILayer>): List<ILayer> {
        val list = mutableListOf<ILayer>()
        layers.forEach { layer ->
            layer.refs?.let { refList ->
                if (refList.any { ref -> ref.id == referredLayerId }) {
                    list.add(layer)
                }
            }
        }
        return list
    }

    /**
     * 组合解析出来的各种layer关系
     */
    fun groupLayerList(layers: MutableList<Layer>) {
        // Takes the background refs, then resets every collection, so the results describe only this layer list.
        val bgLayers = refBgLayers.toList()
        // clear() also empties refBgLayers, which is why they are copied first.
        this.clear()
        for (layer in layers) {
            // A media layer counts only when editable is exactly 1. The contains checks keep a
            // repeated layer from being listed twice.
            if (layer.type == "media" && layer.editable == 1) {
                if (!editableLayers.contains(layer)) {
                    editableLayers.add(layer)
                }
                if (!editableLayerIds.contains(layer.id)) {
                    editableLayerIds.add(layer.id)
                }
            } else if (layer.type == "image" && layer.refs != null && layer.refs?.size ?: 0 > 0) {
                layer.refs?.let { refs ->
                    val hasImageRef = refs.any { ref -> ref.type == "image" }
                    // image layers without any image ref become float editable layers
                    if (!hasImageRef && !floatEditLayerIds.contains(layer.id)) {
                        floatEditLayerIds.add(layer.id)
                    }
                }

            }
        }
        // For each editable layer, every non-media layer is scanned for refs to it, and other ref
        // types are ignored. For example, a layer B with a ref of type image and id "A" lands in
        // A's image lists.
        for (i in 0 until editableLayers.size) {
            val layerIRef = mutableListOf<ILayer>()
            val layerIdRef = mutableListOf<String>()
            val transLayerIRef = mutableListOf<ILayer>()
            val transLayerIdRef = mutableListOf<String>()
            val editableLayer = editableLayers[i]
            for (layer in layers) {
                if (layer.type == "media" || layer.refs == null) continue
                layer.refs?.forEach { ref ->
                    if (ref.id == editableLayer.id) {
                        if (ref.type == RefType.REF_IMAGE.string) {
                            layerIRef.add(layer)
                            layerIdRef.add(layer.id)
                        } else if (ref.type == RefType.REF_TRANSITION.string) {
                            transLayerIRef.add(layer)
                            transLayerIdRef.add(layer.id)
                        }
                    }
                }
            }
            // These are stored even when empty, so every editable id ends up with entries.
            layersRefImgTypeMap[editableLayer.id] = layerIRef
            layersRefImgTypeIdMap[editableLayer.id] = layerIdRef
            layersRefTranslationType[editableLayer.id] = transLayerIRef
            layersRefTranslationTypeIdMap[editableLayer.id] = transLayerIdRef
        }
        bgLayers.forEach { refBg ->
            val targetId = refBg.id.replace("_ref", "")
            // Removing "_ref" gives the target id. For example, "bg_ref" goes in at the index of
            // "bg", say 3, which pushes "bg" to 4. If no target exists, indexOfFirst returns -1
            // and the layer goes to index 0.
            val index = Math.max(layers.indexOfFirst { it.id == targetId }, 0)
            layers.add(index, refBg)
        }
        // This runs on the list that already contains the inserted background layers.
        checkFloatRefTranslation(layers)
    }

    /**
     * For each float layer, it collects layers with a transition ref to it, skipping the layer
     * itself and all editable layers. The result replaces any earlier entries for that id.
     */
    private fun checkFloatRefTranslation(layers: List<Layer>) {
        floatEditLayerIds.forEach { fLayerId ->
            val transLayerIRef = mutableListOf<ILayer>()
            val transLayerIdRef = mutableListOf<String>()
            layers.forEach { l ->
                if (l.id == fLayerId || editableLayerIds.contains(l.id)) {
                    return@forEach
                }
                l.refs?.forEach { r ->
                    if (r.type == RefType.REF_TRANSITION.string && r.id == fLayerId) {
                        transLayerIdRef.add(l.id)
                        transLayerIRef.add(l)
                    }
                }

            }
            layersRefTranslationTypeIdMap[fLayerId] = transLayerIdRef
            layersRefTranslationType[fLayerId] = transLayerIRef
        }
    }

    /**
     * This links the two layers symmetrically: each gets a transition Ref naming the other, and
     * each is added to the other's image and transition lists. The float id is appended without a
     * duplicate check.
     */
    fun addNewLayer(layer: ILayer, newLayer: ILayer) {
        floatEditLayerIds.add(newLayer.id)
        (layer.refs.toMutableList().also { layer.refs = it }).apply {
            val ref = Ref(null, newLayer.id, null, "transition")
            if (!this.contains(ref)) {
                this.add(ref)
            }
        }
        addImgTypeLayerIdViaId(layer.id, newLayer)
        addTransTypeLayerIdViaId(layer.id, newLayer)

        (newLayer.refs.toMutableList().also { newLayer.refs = it }).apply {
            val ref = Ref(null, layer.id, null, "transition")
            if (!this.contains(ref)) {
                this.add(ref)
            }
        }
        addImgTypeLayerIdViaId(newLayer.id, layer)
        addTransTypeLayerIdViaId(newLayer.id, layer)
    }

    /**
     * This fetches or creates the id's list in both maps, then adds the layer and its id only if
     * they are absent.
     */
    private fun addTransTypeLayerIdViaId(targetLayerId: String, newLayer: ILayer) {
        (layersRefTranslationTypeIdMap[targetLayerId] ?: mutableListOf<String>().also { layersRefTranslationTypeIdMap[targetLayerId] = it }).apply {
            if (!this.contains(newLayer.id)) {
                this.add(newLayer.id)
            }
        }
        (layersRefTranslationType[targetLayerId] ?: mutableListOf<ILayer>().also { layersRefTranslationType[targetLayerId] = it }).apply {
            if (!this.contains(newLayer)) {
                this.add(newLayer)
            }
        }

    }

    private fun addImgTypeLayerIdViaId(targetLayerId: String, newLayer: ILayer) {
        (layersRefImgTypeIdMap[targetLayerId] ?: mutableListOf<String>().also { layersRefImgTypeIdMap[targetLayerId] = it }).apply {
            if (!this.contains(newLayer.id)) {
                this.add(newLayer.id)
            }
        }
        (layersRefImgTypeMap[targetLayerId] ?: mutableListOf<ILayer>().also { layersRefImgTypeMap[targetLayerId] = it }).apply {
            if (!this.contains(newLayer)) {
                this.add(newLayer)
            }
        }


    }


    /**
     * This also drops background layers that are still queued.
     */
    fun clear() {
        editableLayers.clear()
        editableLayerIds.clear()
        floatEditLayerIds.clear()
        layersRefImgTypeMap.clear()
        layersRefImgTypeIdMap.clear()
        layersRefTranslationType.clear()
        layersRefTranslationTypeIdMap.clear()
        refBgLayers.clear()
    }

    /**
     * A known id gets the stored list itself, so changing it changes resolver state. An unknown id
     * gets a fresh empty list.
     */
    fun getTranslationTypeLayerIdsViaId(editableId: String) =
            layersRefTranslationTypeIdMap[editableId] ?: mutableListOf<String>()

    fun getImgTypeLayerIdsViaId(editableId: String) =
            layersRefImgTypeIdMap[editableId] ?: mutableListOf<String>()

}
