/*
 * Indexes a layout's layers around its editable layers: for each editable layer id it collects the
 * layers whose refs point at that id with type image or with type transition. groupLayerList fills
 * the lists and maps, the getters read them, and clear empties them all. The state lives in one
 * shared instance reached through INSTANCE, so results from earlier calls remain until clear is
 * called.
 */
package com.cydelor.base.bean

class LayoutResolver private constructor() {

    /****************************可编辑图层****************************/
    val editableLayerIds: MutableList<String> = mutableListOf()
    /**
     * Layer declares no equals, so contains compares object identity and the same Layer object is
     * kept once.
     */
    private val editableLayers: MutableList<Layout.Layer> = mutableListOf()

    /****************************图片图层****************************/
    //key:可编辑图层ID  value:ref类型为图片的图层
    private val layersRefImgTypeMap: MutableMap<String, List<Layout.Layer>> = mutableMapOf()

    //key:可编辑图层ID  value:ref类型为图片的图层的id
    private val layersRefImgTypeIdMap: MutableMap<String, List<String>> = mutableMapOf()

    /****************************转场图层****************************/
    private val layersRefTranslationType: MutableMap<String, List<Layout.Layer>> = mutableMapOf()
    private val layersRefTranslationTypeIdMap: MutableMap<String, List<String>> = mutableMapOf()

    fun clear() {
        editableLayerIds.clear()
        editableLayers.clear()
        layersRefImgTypeMap.clear()
        layersRefImgTypeIdMap.clear()
        layersRefTranslationType.clear()
        layersRefTranslationTypeIdMap.clear()
    }

    /**
     * Gives an empty list, not null, for ids that groupLayerList never saw.
     */
    fun getImgTypeLayerIdsViaId(editableId: String): List<String> {
        return layersRefImgTypeIdMap[editableId] ?: listOf()
    }

    fun getTranslationTypeLayerIdsViaId(editableId: String): List<String> {
        return layersRefTranslationTypeIdMap[editableId] ?: listOf()
    }

    /**
     * Matches a ref of any type; layers whose refs are null are left out.
     */
    fun getRefLayers(referredLayerId: String, layers: List<Layout.Layer>): List<Layout.Layer> {
        return layers.filter {
            it.refs?.any { ref ->
                ref.id == referredLayerId
            } ?: false
        }
    }

    /**
     * For an editable layer with a null id, layer.id!! throws NullPointerException.
     */
    fun groupLayerList(layers: List<Layout.Layer>) {
        layers.forEach { layer ->
            if (layer.editable == Layout.Layer.YES) {
                if (!editableLayers.contains(layer)) {
                    editableLayers.add(layer)
                }
                if (!editableLayerIds.contains(layer.id!!)) {
                    editableLayerIds.add(layer.id!!)
                }
            }
        }

        //同一个可编辑图层，被不同的图层ref，只能添加一次
        editableLayers.groupBy {
            it.id
        }.forEach { (key, _) ->
            val imgList = mutableListOf<Layout.Layer>()
            val imgIdList = mutableListOf<String>()
            val translationList = mutableListOf<Layout.Layer>()
            val translationIdList = mutableListOf<String>()
            // Each key is scanned against only the layers passed in this call, so entries for ids
            // kept from earlier calls are replaced with lists built from these layers.
            layers.forEach { layer ->
                layer.refs?.forEach loop@{ ref ->
                    if (ref.id != key) return@loop
                    // Example: for editable layer "a", where layer B has ref {a, image} and layer
                    // C has ref {a, transition}, the image maps get "a" to [B] and the transition
                    // maps get "a" to [C]. A layer with two image refs to "a" is added twice.
                    if (ref.type == Layout.Ref.TYPE_IMAGE) { //查找ref类型为图片的图层
                        imgList.add(layer)
                        imgIdList.add(layer.id!!)
                        return@loop
                    }
                    if (ref.type == Layout.Ref.TYPE_TRANSITION) {
                        translationList.add(layer)
                        translationIdList.add(layer.id!!)
                    }
                }
            }
            layersRefImgTypeMap[key!!] = imgList
            layersRefImgTypeIdMap[key] = imgIdList
            layersRefTranslationType[key] = translationList
            layersRefTranslationTypeIdMap[key] = translationIdList
        }
    }


    companion object {
        /**
         * The private constructor and the Holder object leave INSTANCE as the only resolver, so
         * all callers share its lists and maps.
         */
        val INSTANCE: LayoutResolver = Holder.holder
    }

    private object Holder {
        val holder: LayoutResolver = LayoutResolver()
    }
}
