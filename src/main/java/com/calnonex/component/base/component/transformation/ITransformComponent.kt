/*
 * Declares a transformation component whose two default methods match a template's trigger and
 * compose JSON to the user's current static elements and layers. The abstract members receive
 * stickers, music, text, typefaces and a player manager. updateComposeJson reads trigger.json and
 * compose.json from rootDir, drops compose layers that no element backs, adds slide layers for
 * unmatched elements, reorders slides and rewrites text paths, then returns the result as a JSON
 * string without writing it. updateTrigger edits the given TriggerBean's synchronizers in place
 * along the same lines and reads compose.json through the context property, so context must be set
 * first. Both methods link the two files through synchronizer pairs of anim_index (a compose layer
 * index) and layout_id (an element layer id).
 */
package com.calnonex.component.base.component.transformation

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.cydelor.slideplayersdk.bean.SPFontInfo
import com.cydelor.slideplayersdk.param.SPVideoParam
import com.calnonex.component.base.component.music.IMusicConfig
import com.calnonex.component.base.component.player.IPlayerManager
import com.calnonex.component.base.component.static_edit.ComposeBean
import com.calnonex.component.base.component.static_edit.ComposeBean.LayersBean
import com.calnonex.component.base.component.static_edit.IStaticElement
import com.calnonex.component.base.component.static_edit.TriggerBean
import com.calnonex.component.base.component.static_edit.icellview.ILayer
import com.calnonex.component.base.component.static_edit.icellview.ITypeface
import com.calnonex.component.base.component.sticker.IStickerView
import com.calnonex.component.base.component.text.IDynamicTextConfig
import com.calnonex.component.base.component.text.IDynamicTextView
import com.calnonex.component.base.BitmapPoolHolder
import com.calnonex.component.base.utils.FileUtils
import java.io.File
import java.util.Collections
import java.util.LinkedHashMap
import java.util.LinkedHashSet

interface ITransformComponent: BitmapPoolHolder {

    /**
     * Read by updateTrigger when an image element has no synchronizer and compose.json must be
     * loaded; updateComposeJson uses its own context argument instead.
     */
    var context: Context?

    fun registerDefaultTypeFace(infoList: MutableList<SPFontInfo>)

    suspend fun updateComposeJson(
        staticElements: List<IStaticElement>?,
        layers: List<ILayer>,
        rootDir: String,
        context: Context
    ): String? {
        // Both files are read from rootDir and parsed again on each call; the parsed beans are
        // edited and serialized, never written back to disk.
        val triggerFromJson = FileUtils.readTextFromFile(context, "$rootDir/". toString() + "trigger.json", true)
        val triggerJson = Gson().fromJson<TriggerBean>(triggerFromJson, TriggerBean::class.java)
        val composeFromJson = FileUtils.readTextFromFile(context, "$rootDir/". toString() + "compose.json", true)
        val composeJson = Gson().fromJson(composeFromJson, ComposeBean::class.java)

        // Maps an insertion position to a new slide layer; the LinkedHashMap keeps the order in
        // which elements were visited, which is the order the insertions run in later.
        val selectedLayers: MutableMap<Int, LayersBean> = LinkedHashMap()
        val selectedTextEditIds: MutableSet<String> = LinkedHashSet()
        val candidateLayers: MutableSet<String> = LinkedHashSet()
        // staticElements is asserted non-null here, so a null argument throws NullPointerException
        // despite the nullable parameter type.
        for (i in staticElements!!.indices) {
            val readLayer = staticElements[i].layer
            if (readLayer != null) {
                candidateLayers.add(readLayer.id)
            }
        }


        if (composeJson != null && composeJson.layers != null) {
            // Collects the layout_id of every synchronizer whose anim_index equals some compose
            // layer index, that is, every element id the template already ties to a compose layer.
            for (layersBean in composeJson.layers) {
                val layerIndex = layersBean.index
                for (synchronizersBean in triggerJson.synchronizers) {
                    if (synchronizersBean.anim_index == layerIndex) {
                        val triggerLayerId = synchronizersBean.layout_id
                        selectedTextEditIds.add(triggerLayerId)
                    }
                }
            }
        }

        val iterator: MutableIterator<String> = selectedTextEditIds.iterator()
        while (iterator.hasNext()) {
            val triggerLayerId = iterator.next()
            // For each tied id that no static element carries, the compose layer whose index
            // prints as that id is removed. It is kept if a layer in layers with that id is text,
            // dyText, or a non-editable image with no res_path. Example: id "3", compose index 3,
            // and an image layer "3" with editable 1 gives removal.
            if(!candidateLayers.contains(triggerLayerId)){
                //在配置文件中，但是不在readlayer中的移除
                var existLayer : LayersBean? = null
                var isTextEditLayer = false
                for (layersBean in composeJson.layers) {
                    val layerIndex = layersBean.index
                    if(layerIndex.toString() == triggerLayerId){
                        existLayer = layersBean
                        break
                    }
                }
                for (readLayer in layers) {
                    if(readLayer.id == triggerLayerId){
                        if(readLayer.type == "text" || readLayer.type == "dyText" ||
                            (readLayer.type == "image" && readLayer.editable == 0 && TextUtils.isEmpty(readLayer.res_path))
                        ){
                            isTextEditLayer = true
                        }
                        break
                    }
                }
                if(existLayer != null && !isTextEditLayer){
                    composeJson.layers.remove(existLayer)
                }
            }
        }

        var textEditLayerIndex = 0
        for (i in staticElements.indices) {
            val readLayer = staticElements[i].layer
            if (readLayer != null) {
                val layerIndex = readLayer.id
                //判断是否存在
                var currentResult = false
                // Recounted for each element: this becomes the number of non-slide compose layers
                // at positions 0..i, so the target i + textEditLayerIndex skips past them.
                // Example: i = 1 with types [text, slide, text] counts 1 and gives target 2.
                textEditLayerIndex = 0
                for ((j, layersBean) in composeJson.layers.withIndex()) {
                    if(layersBean.type != "slide" && i >= j){
                        textEditLayerIndex++
                    }
                    val compLayerIndex = layersBean.index

                    // currentResult turns true if any synchronizer pairs any compose layer's index
                    // with this element's id.
                    for (synchronizersBean in triggerJson.synchronizers) {
                        if (synchronizersBean.anim_index == compLayerIndex && synchronizersBean.layout_id == layerIndex) {
                            currentResult = true
                        }
                    }
                }
                if (!currentResult) {
                    // Only non-image elements get a new slide layer. Its index is the element id
                    // parsed as Int, so a non-numeric id throws NumberFormatException. Its path
                    // falls back to res_path when path is empty.
                    if (readLayer.type != "image") {
                        val newLayer = LayersBean()
                        newLayer.blend = 0
                        newLayer.index = layerIndex.toInt()
                        newLayer.start = 0
                        newLayer.type = "slide"
                        if (readLayer.path.isEmpty()) {
                            newLayer.path = readLayer.res_path
                        } else {
                            newLayer.path = readLayer.path
                        }
                        selectedLayers[i+textEditLayerIndex] = newLayer
                    } else if (readLayer.type == "image") {
                        if(!TextUtils.isEmpty(readLayer.res_path) && readLayer.res_path!!.contains("template_")) {

                        }
                    }
                }
            }
        }

        // Insertions run in visit order, and each key is clamped to the current size, so an
        // out-of-range key appends. Example: key 5 with 3 layers inserts at 3. Each insertion
        // shifts the positions that later keys land on.
        for ((key, value) in selectedLayers.entries) {
            var token0 = key
            if(token0 > composeJson.layers.size) {
                token0 = composeJson.layers.size
            }
            composeJson.layers.add(token0 ,value)
        }

        // xIndex counts non-slide layers at positions 0..i. When layer i is a slide tied by a
        // synchronizer to the j-th element id and the layer at j is also a slide, the two are
        // swapped, unless i already equals j + xIndex. The list changes while it is walked, so a
        // swapped-in layer is checked against the remaining candidates.
        var xIndex = 0
        for (i in composeJson.layers.indices) {
            if(composeJson.layers[i].type != "slide"){
                xIndex++
            }
            for (j in candidateLayers.indices) {
                val triggerLayerId = composeJson.layers[i].index
                for (k in triggerJson.synchronizers.indices) {
                    if (triggerJson.synchronizers[k].anim_index == triggerLayerId && triggerJson.synchronizers[k].layout_id == candidateLayers.elementAt(j)) {
                        var token1 = i
                        if(composeJson.layers[i].type == "slide"){
                            token1 = i
                        }
                        if (token1 == j + xIndex) {
                            continue
                        }
                        if(composeJson.layers[i].type == "slide" && j < composeJson.layers.size && composeJson.layers[j].type == "slide"){
                            Collections.swap(composeJson.layers, i, j)
                        }
                    }
                }
            }
        }

        for (layersBean in composeJson.layers) {
            //根据trigger获取layerid，有些compose里面的文字需要变更
            // 更新compose里面的字段
            if(layersBean.type == "text"){
                // Text layers become dyText with a path of their last directory plus /data.json.
                // Example: "a/b/c/data.json" gives "a/b/c", then "c", then "c/data.json". A bare
                // "c" also becomes "c/data.json".
                var dyPath = layersBean.path
                if(dyPath.contains("/")){
                    dyPath = dyPath.removeSuffix("/data.json").substringAfterLast("/")
                }
                if(!dyPath.endsWith("/data.json")) {
                    dyPath = "$dyPath/data.json"
                }
                layersBean.path = dyPath
                layersBean.type = "dyText"
            }

            //优先检查根目录，如果根目录没有则检查原有
            if(layersBean.type == "dyText"){
                // For dyText, group.json is preferred when it exists under rootDir. A data.json
                // path switches to group.json in the same folder if that file exists (with //
                // collapsed to /). A group.json path falls back to data.json when its file is
                // missing. Paths naming neither file stay as they are.
                var file = "$rootDir/".toString() + layersBean.path
                if(!layersBean.path.contains("data.json")){
                    //group
                    if(file.contains("group.json")){
                        val dataFile = File(file)
                        if(!dataFile.exists()){
                            layersBean.path = layersBean.path.replace("group.json","") + "data.json"
                        }
                    }
                } else {
                    //data
                    val dataFile = File(("$rootDir/".toString() + layersBean.path.replace("data.json","") + "group.json").replace("//","/"))
                    if(dataFile.exists()){
                        layersBean.path = layersBean.path.replace("data.json","") + "group.json"
                    }

                }
            }

        }

        // Serialized with a new Gson instance; the caller decides where the returned string goes.
        val composeStr = Gson().toJson(composeJson, ComposeBean::class.java)

        return composeStr
    }

    /**
     * Edits triggerBean.synchronizers in place in three passes. It first removes entries for ids
     * nothing uses, then inserts entries for elements without one, then swaps each element's entry
     * toward that element's position among the distinct element ids.
     */
    fun updateTrigger(staticElements: List<IStaticElement>, layers: List<ILayer>, triggerBean: TriggerBean, rootPath: String) {
        // 读取配置文件中的所有id
        val selectedLayers: MutableMap<Int, TriggerBean.SynchronizersBean> = LinkedHashMap()
        val selectedLayerIds: MutableSet<String> = LinkedHashSet()
        val selectedTextEditIds: MutableSet<String> = LinkedHashSet()
        val candidateLayers: MutableSet<String> = LinkedHashSet()
        var selectedLayer: TriggerBean.SynchronizersBean? = null

        val staticIterator = staticElements!!.iterator()

        while (staticIterator.hasNext()) {
            val readLayer = staticIterator.next().layer
            if (readLayer != null) {
                candidateLayers.add(readLayer.id)
            }
        }

        val layerIterator = layers.iterator()

        while (layerIterator.hasNext()){
            val readLayer = layerIterator.next()
            readLayer?.let {
                // Only layers of type textEdit are collected here; their ids keep their
                // synchronizer entries even when no static element carries them.
                if("textEdit".equals(it.type)){
                    selectedTextEditIds.add(readLayer.id)
                }
            }
        }

        // Holds the layout_ids in list order; repeated ids collapse into one set entry.
        val triggerIterator = triggerBean.synchronizers.iterator()
        while (triggerIterator.hasNext()){
            val trigger_layout_id = triggerIterator.next().layout_id
            selectedLayerIds.add(trigger_layout_id)
        }

        // 考虑先把现在不用的ID干掉
        val iterator: MutableIterator<String> = selectedLayerIds.iterator()
        // removedXNum corrects the removal index, because each removal shifts later entries left
        // by one. Example: ids [A, B, C]; removing A uses 0 - 0 = 0, then removing C uses 2 - 1 =
        // 1, which is its position once A is gone.
        var removedXNum = 0
        while (iterator.hasNext()) {
            val triggerLayerId = iterator.next()
            var isTextEdit = false

            // This scans only the layers whose id equals triggerLayerId. A text-like layer
            // therefore stops the removal of its own id only.
            for (layer in layers) {
                if (layer.id != triggerLayerId) {
                    continue
                }
                if(layer.type == "text" || layer.type == "dyText"){
                    isTextEdit = true
                    break
                }
                if(layer.type == "image" && layer.editable == 0 && TextUtils.isEmpty(layer.res_path)){
                    isTextEdit = true
                    break
                }
            }

            if (!isTextEdit) {
                if (!candidateLayers.contains(triggerLayerId) && !selectedTextEditIds.contains(triggerLayerId)) {
                    //配置文件list
                    triggerBean.synchronizers.removeAt(selectedLayerIds.indexOf(triggerLayerId) - removedXNum)
                    removedXNum++
                }
            }
        }
        for (i in staticElements!!.indices) {
            //判断是否存在
            var currentResult = false
            val readLayer = staticElements[i].layer
            if (readLayer != null) {
                val layerIndex = readLayer.id
                // Ids ending in ref are skipped before the toInt calls below, which would throw
                // NumberFormatException on them; every other id must parse as Int.
                if (layerIndex.endsWith("ref")) {
                    continue
                }
                for (j in triggerBean.synchronizers.indices) {
                    // An element counts as covered if any entry matches it by anim_index or by
                    // layout_id.
                    if (triggerBean.synchronizers[j].anim_index == layerIndex.toInt() || triggerBean.synchronizers[j].layout_id == layerIndex) {
                        currentResult = true
                        break
                    }
                }
                if (!currentResult) {
                    //配置文件list
                    // 如果图片则为compose中第一个slide的Index，否则为id
                    selectedLayer = TriggerBean.SynchronizersBean()
                    // For an image element, anim_index points at the first slide layer in
                    // compose.json under rootPath, or 0 if the file gives no layers or no slide.
                    // compose.json is read again for each such element.
                    if(readLayer.type == "image"){
                        val composeFile = "$rootPath/". toString() + "compose.json"
                        val composeFromJson = FileUtils.readTextFromFile(context, composeFile, true)
                        val composeJson = Gson().fromJson(composeFromJson, ComposeBean::class.java)
                        var templateIndex = 0
                        if(composeJson != null && composeJson.layers != null){
                            for (layersBean in composeJson.layers) {
                                if(layersBean.type == "slide"){
                                    templateIndex = layersBean.index
                                    break
                                }
                            }
                        }

                        selectedLayer.anim_index = templateIndex
                    } else {
                        selectedLayer.anim_index = layerIndex.toInt()
                    }

                    selectedLayer.layout_id = layerIndex
                    // Keyed by element position i; the insertion loop below clamps each key to the
                    // list size.
                    selectedLayers[i] = selectedLayer
                }
            }
        }

        for ((key1, value1) in selectedLayers.entries) {
            var token0 = key1
            if(token0 > triggerBean.synchronizers.size){
                token0 = triggerBean.synchronizers.size
            }
            triggerBean.synchronizers.add(token0 ,value1)
        }

        // Each entry whose layout_id is the j-th element id is swapped to position j when j is in
        // range. Example: entries [B, A] with element ids [A, B]: at i = 0, B matches j = 1, and
        // the swap gives [A, B].
        for (i in triggerBean.synchronizers.indices) {
            for (j in candidateLayers.indices) {
                if (triggerBean.synchronizers[i].layout_id == candidateLayers.elementAt(j)) {
                    if (i == j || j >= triggerBean.synchronizers.size) {
                        continue
                    }
                    Collections.swap(triggerBean.synchronizers, i, j)
                }
            }
        }
    }
    fun setStickerView(stickerViews: List<IStickerView>)

    fun setBgMusicConfig(musicConfig: IMusicConfig?)

    /**
     * Receives the same TriggerBean type that updateTrigger edits in place.
     */
    fun setStaticEditConfig(elements: List<IStaticElement>?, triggerBean: TriggerBean?)

    fun setDynamicTextView(dynamicText: List<IDynamicTextView>)

    fun setDyTextConfig(dyTextConfig: List<IDynamicTextConfig>)

    fun setAeTypeface(iTypeface: ITypeface?)

    fun setAeTypefaces(iTypeface: List<ITypeface>?)

    fun setAeTextConfig(layers: List<ILayer>?, txtLayoutTrigger: TriggerBean?)

    fun getVideoSegmentParams(elements: List<IStaticElement>?, triggerBean: TriggerBean?): MutableMap<String, SPVideoParam>?

    fun destroy()

    fun renderFrameBitmap(time: Long)

    fun attachPlayerManager(playerManager: IPlayerManager)

    fun detach()
}
