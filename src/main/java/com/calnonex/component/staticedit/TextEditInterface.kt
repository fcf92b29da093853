/*
 * Adds, removes and rebuilds text layers of a static-edit project. It keeps three JSON files under
 * the config's root path in step: layout.json (layers and their text info), trigger.json
 * (synchronizers) and compose.json (compose layers). It also keeps the on-screen dynamic text
 * views and the host's list and map of IDynamicTextConfig in line with those files. Adding a layer
 * copies its effect folder, appends a layout layer, adds a synchronizer, then adds a compose layer
 * keyed by that synchronizer's anim_index. Deleting runs the reverse: the synchronizer goes first,
 * because the compose layer is found by the anim_index it returns.
 */
package com.calnonex.component.staticedit

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.os.Build
import android.text.StaticLayout
import android.text.TextPaint
import android.view.View
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.cydelor.common.utils.LogUtils
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.static_edit.ComposeBean
import com.calnonex.component.base.component.static_edit.IStaticEditConfig
import com.calnonex.component.base.component.static_edit.IStoryConfig
import com.calnonex.component.base.component.static_edit.TriggerBean
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.component.static_edit.icellview.ILayer
import com.calnonex.component.base.component.static_edit.icellview.IProperty
import com.calnonex.component.base.component.static_edit.icellview.IRef
import com.calnonex.component.base.component.static_edit.icellview.ITextInfo
import com.calnonex.component.base.component.text.IAeTextLayerData
import com.calnonex.component.base.component.text.IDyTextLayerData
import com.calnonex.component.base.component.text.IDynamicTextComponent
import com.calnonex.component.base.component.text.IDynamicTextConfig
import com.calnonex.component.base.component.text.IDynamicTextView
import com.calnonex.component.base.component.text.LogoDirectionEnum
import com.calnonex.component.base.utils.FileUtils
import com.calnonex.component.base.utils.FontUtil
import com.calnonex.component.base.utils.json.JsonUtil
import com.calnonex.component.staticedit.bean.Layer
import com.calnonex.component.staticedit.bean.Layout
import com.calnonex.component.staticedit.bean.TextInfo
import com.calnonex.component.staticedit.bean.typeadapter.ActionTypeAdapter
import com.calnonex.component.staticedit.bean.typeadapter.PropertyTypeAdapter
import com.calnonex.component.staticedit.bean.typeadapter.RefTypeAdapter
import com.calnonex.component.staticedit.bean.typeadapter.TextInfoTypeAdapter
import com.calnonex.text.component.model.AeTextLayerData
import com.calnonex.text.component.model.DyTextGroup
import com.calnonex.text.component.model.TextEffect
import com.calnonex.text.component.model.TextElement
import com.calnonex.text.component.model.TextLayerData
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

interface TextEditInterface : StaticEditHost {

    /**
     * Mutable list of text configs; deleteDyTextAsync and resetDynamicTextConfigs change it in
     * place, so the implementation must return the same live list each call.
     */
    fun getDynamicTextConfigs(): MutableList<IDynamicTextConfig>

    /**
     * Mutable map from layer id to text config; resetDynamicTextConfigs writes into it in place,
     * so it must be the live instance.
     */
    fun getDynamicTextConfigMap(): MutableMap<String, IDynamicTextConfig>

    /**
     * Builds a "text" layer from the effect folder at rootPath/relativePath, appends it to
     * layout.json and returns it. It returns null without writing when there is no config, when
     * data.json does not parse to a TextEffect, or when layout.json does not parse. The layer is
     * read back from disk, so the effect files must already be copied there.
     */
    fun addTextLayerToLayout(layerId: String, relativePath: String, newText: String): Layer? {
        getConfig() ?: return null
        val mediaTextInfoStr = FileUtils.readFileContent(
            getConfig()!!.context.applicationContext,
            "${getConfig()!!.rootPath}/$relativePath/data.json",
            getConfig()!!.isDecryt
        )
        val groupJson = FileUtils.readFileContent(
            getConfig()!!.context.applicationContext,
            "${getConfig()!!.rootPath}/$relativePath/group.json",
            getConfig()!!.isDecryt
        )
        // group.json is optional; when missing or empty, the layer gets no logo location and a
        // logo scale of 1.
        var dyTextGroup: DyTextGroup? = null
        if (!groupJson.isNullOrEmpty()) {
            dyTextGroup = JsonUtil.fromJson(groupJson, DyTextGroup::class.java)
        }
        val textEffect =
            JsonUtil.fromJson(mediaTextInfoStr, TextEffect::class.java) ?: return null
        var newContent = newText
        var localtion = ""
        // Logo placement is derived only when the group holds more than one layer. Direction "h"
        // with an image first gives LEFT, and "h" with text first gives RIGHT. Any other direction
        // gives TOP when the image comes first, else BOTTOM.
        if (dyTextGroup != null && dyTextGroup.layers.size > 1) {
            if (dyTextGroup.direct == "h") {
                localtion = if (dyTextGroup.layers[0].type == "image") {
                    LogoDirectionEnum.LEFT.location
                } else {
                    LogoDirectionEnum.RIGHT.location
                }
            } else {
                localtion = if (dyTextGroup.layers[0].type == "image") {
                    LogoDirectionEnum.TOP.location
                } else {
                    LogoDirectionEnum.BOTTOM.location
                }
            }
        }
        // Each image layer overwrites the scale, so with several image layers the last one wins.
        var scale = 1f
        dyTextGroup?.layers?.forEach {
            if (it.type == "image") {
                scale = it.scale
            }
        }

        // An empty new text falls back to the effect's own sample text, or to "" when the effect
        // has none.
        if (newText.isEmpty()) {
            newContent = textEffect.text ?: ""
        }
        val textInfo = TextInfo(
            textEffect.textFont ?: "",
            textEffect.textSize.toFloat(),
            textEffect.lineHeightMultiple,
            textEffect.outlineWidth,
            textEffect.paintStyle ?: "",
            newContent,
            textEffect.secondColor ?: "",
            textEffect.shadowOffset,
            textEffect.textGravity ?: "center",
            textEffect.firstColor ?: "FFFFFF",
            textEffect.kerningBonus,
            textEffect.rotation,
            "dyText",
            "$relativePath/logo.png",
            localtion,
            scale
        )

        val layer = Layer(
            actions = arrayListOf(),
            blend = 1,
            constraints = floatArrayOf(0f, 0f, 0f, 0f),
            editable = 0,
            id = layerId,
            name = "",
            path = relativePath,
            start = 0,
            duration = 0,
            refs = arrayListOf(),
            text_info = textInfo,
            property = null,
            rect = null,
            type = "text",
            rotation = textEffect.rotation,
            refType = 0
        )

        // The adapters are registered against the interface types so Gson can build and write the
        // interface-typed fields inside Layout.
        val gBuilder = GsonBuilder()
        gBuilder.registerTypeAdapter(IRef::class.java, RefTypeAdapter())
        gBuilder.registerTypeAdapter(IAction::class.java, ActionTypeAdapter())
        gBuilder.registerTypeAdapter(ITextInfo::class.java, TextInfoTypeAdapter())
        gBuilder.registerTypeAdapter(IProperty::class.java, PropertyTypeAdapter())

        val layoutStr = FileUtils.readFileContent(
            getConfig()!!.context.applicationContext,
            "${getConfig()!!.rootPath}/layout.json",
            getConfig()!!.isDecryt
        )
        // The whole file is parsed, one layer is appended and the whole file is rewritten; two
        // writers running at once on layout.json could lose one another's layer.
        val layoutBean = gBuilder.create().fromJson(layoutStr, Layout::class.java)
        layoutBean ?: return null
        layoutBean.layers.add(layer)
        val newLayoutStr = gBuilder.create().toJson(layoutBean, Layout::class.java)
        FileUtils.writeFileContent(
            newLayoutStr,
            "${getConfig()!!.rootPath}/layout.json",
            getConfig()!!.isDecryt
        )
        return layer
    }

    /**
     * Same layout.json append as addTextLayerToLayout, but the text info comes from a dynamic text
     * config rather than an effect file. Outline width is 0, and logo path and location are empty
     * with scale 1. It runs on the IO dispatcher and returns null when there is no config or
     * layout.json does not parse.
     */
    private suspend fun updateLayoutJsonForAddDyText(
        layerId: String,
        path: String,
        dyConfig: IDynamicTextConfig
    ): Layer? = withContext(Dispatchers.IO) {
        val config = getConfig() ?: return@withContext null
        val text = dyConfig.text ?: ""
        // The config's textSize is passed through unchanged; initTextLayerForMyStory only scales
        // it to a width fraction after this call.
        val textInfo = TextInfo(
            dyConfig.textFont ?: "",
            dyConfig.textSize,
            dyConfig.textLineSpacing,
            0F,
            dyConfig.textPaintStyle,
            text,
            dyConfig.textShadowColor ?: "",
            dyConfig.textShadowDx,
            dyConfig.textAlignment,
            dyConfig.textColor ?: "FFFFFF",
            dyConfig.textLetterSpacing,
            dyConfig.textRotation,
            "dyText",
            "",
            "",
            1F
        )

        val layer = Layer(
            actions = arrayListOf(),
            blend = 1,
            constraints = floatArrayOf(0f, 0f, 0f, 0f),
            editable = 0,
            id = layerId,
            name = "",
            path = path,
            start = 0,
            duration = 0,
            refs = arrayListOf(),
            text_info = textInfo,
            property = null,
            rect = null,
            type = "text",
            rotation = dyConfig.textRotation,
            refType = 0
        )

        val gBuilder = GsonBuilder()
        gBuilder.registerTypeAdapter(IRef::class.java, RefTypeAdapter())
        gBuilder.registerTypeAdapter(IAction::class.java, ActionTypeAdapter())
        gBuilder.registerTypeAdapter(ITextInfo::class.java, TextInfoTypeAdapter())
        gBuilder.registerTypeAdapter(IProperty::class.java, PropertyTypeAdapter())

        val layoutStr = FileUtils.readFileContent(
            config.context.applicationContext,
            "${config.rootPath}/layout.json",
            config.isDecryt
        )
        val layoutBean = gBuilder.create().fromJson(layoutStr, Layout::class.java)
        layoutBean ?: return@withContext null
        layoutBean.layers.add(layer)
        val newLayoutStr = gBuilder.create().toJson(layoutBean, Layout::class.java)
        FileUtils.writeFileContent(
            newLayoutStr,
            "${config.rootPath}/layout.json",
            config.isDecryt
        )
        layer
    }

    /**
     * 删除layout 帧配置
     */
    fun removeLayoutLayer(newId: String) {
        // Removes the layer whose id equals newId from layout.json. The loop keeps overwriting the
        // index, so with duplicate ids only the last match goes. The file is rewritten even when
        // nothing matched.
        getConfig() ?: return

        //删除帧配置
        val gBuilder = GsonBuilder()
        gBuilder.registerTypeAdapter(IRef::class.java, RefTypeAdapter())
        gBuilder.registerTypeAdapter(IAction::class.java, ActionTypeAdapter())
        gBuilder.registerTypeAdapter(ITextInfo::class.java, TextInfoTypeAdapter())
        gBuilder.registerTypeAdapter(IProperty::class.java, PropertyTypeAdapter())
        val layoutStr = FileUtils.readFileContent(
            getConfig()!!
                .context.applicationContext, "${getConfig()!!.rootPath}/layout.json", getConfig()!!.isDecryt
        )
        val layoutBean = gBuilder.create().fromJson(layoutStr, Layout::class.java)
        layoutBean ?: return
        var layerIndex = -1
        for (i in layoutBean.layers.withIndex()) {
            if (i.value.id == newId) {
                layerIndex = i.index
            }
        }
        if (layerIndex != -1) {
            layoutBean.layers.removeAt(layerIndex)
        }
        val newLayoutStr = gBuilder.create().toJson(layoutBean, Layout::class.java)
        FileUtils.writeFileContent(
            newLayoutStr,
            "${getConfig()!!.rootPath}/layout.json", getConfig()!!.isDecryt
        )
    }

    /**
     * 添加配置
     */
    fun addSynchronizer(layerId: String): String {
        // Appends a synchronizer whose layout_id is layerId and whose anim_index is layerId parsed
        // as an Int, and returns that index as a string; "20003" gives anim_index 20003 and
        // returns "20003". layerId must be numeric, or toInt throws NumberFormatException. "-1" is
        // returned when there is no config or trigger.json does not parse, and callers pass that
        // value on to addComposeLayer, which ignores it.
        getConfig() ?: return "-1"
        val triggerPath = "${getConfig()!!.rootPath}/trigger.json"
        val triggerStr = FileUtils.readFileContent(getConfig()!!.context.applicationContext, triggerPath, getConfig()!!.isDecryt)
        val triggerBean = Gson().fromJson(triggerStr, TriggerBean::class.java) ?: return "-1"
        val synchronizersBean = TriggerBean.SynchronizersBean().apply {
            layout_id = layerId
            anim_index = layerId.toInt()
        }
        triggerBean.synchronizers.add(synchronizersBean)
        val newTriggerStr = Gson().toJson(triggerBean, TriggerBean::class.java)
        FileUtils.writeFileContent(
            newTriggerStr, "${getConfig()!!.rootPath}/trigger.json", getConfig()!!.isDecryt
        )
        return synchronizersBean.anim_index.toString()
    }

    /**
     * 删除同步器
     */
    fun removeSynchronizer(newId: String): String {
        // Removes the last synchronizer whose layout_id equals newId and returns its anim_index as
        // a string, for removeComposeLayer. trigger.json is only rewritten on a match; otherwise
        // "-1" is returned.
        getConfig() ?: return "-1"
        //先删除同步器配置
        val triggerPath = "${getConfig()!!.rootPath}/trigger.json"
        val triggerStr = FileUtils.readFileContent(
            getConfig()!!.context.applicationContext,
            triggerPath,
            getConfig()!!.isDecryt
        ) ?: return "-1"
        val triggerBean = Gson().fromJson(triggerStr, TriggerBean::class.java)
        var layerIndex = -1
        for (layer in triggerBean.synchronizers.withIndex()) {
            if (layer.value.layout_id == newId) {
                layerIndex = layer.index
            }
        }
        if (layerIndex != -1) {
            val newLayer = triggerBean.synchronizers.removeAt(layerIndex)
            val newTriggerStr = Gson().toJson(triggerBean, TriggerBean::class.java)
            FileUtils.writeFileContent(
                newTriggerStr, "${getConfig()!!.rootPath}/trigger.json",
                getConfig()!!.isDecryt
            )
            return newLayer.anim_index.toString()
        }
        return "-1"
    }


    /**
     * 删除 compose 图层
     */
    fun removeComposeLayer(newId: String) {
        // "-1" is the no-synchronizer sentinel from removeSynchronizer. Otherwise the last compose
        // layer whose numeric index prints as newId is removed, and compose.json is written only
        // when one was found.
        if (newId == "-1") return
        getConfig() ?: return
        val composeStr = FileUtils.readFileContent(
            getConfig()!!.context.applicationContext,
            "${getConfig()!!.rootPath}/compose.json",
            getConfig()!!.isDecryt
        ) ?: return
        val compose = Gson().fromJson(composeStr, ComposeBean::class.java)
        var layerIndex = -1
        for (layer in compose.layers.withIndex()) {
            if (layer.value.index.toString() == newId) {
                layerIndex = layer.index
            }
        }
        if (layerIndex != -1) {
            compose.layers.removeAt(layerIndex)
            val newComposeStr = Gson().toJson(compose, ComposeBean::class.java)
            FileUtils.writeFileContent(
                newComposeStr, "${getConfig()!!.rootPath}/compose.json",
                getConfig()!!.isDecryt
            )
        }

    }

    /**
     * 更新 compose 图层路径: the compose layers whose path is [oldPath] take [newPath].
     */
    fun updateTextLayerPath(newPath: String, oldPath: String?) {
        // Unlike the removal methods, every compose layer with the old path is changed, not just
        // the last match. The file is left untouched when none match.
        if (oldPath.isNullOrEmpty()) return
        val config = getConfig() ?: return
        val composePath = "${config.rootPath}/compose.json"
        val composeStr = FileUtils.readFileContent(config.context.applicationContext, composePath, config.isDecryt) ?: return
        val compose = Gson().fromJson(composeStr, ComposeBean::class.java) ?: return
        val layers = compose.layers.filter { it.path == oldPath }
        if (layers.isEmpty()) return
        layers.forEach { it.path = newPath }
        FileUtils.writeFileContent(Gson().toJson(compose, ComposeBean::class.java), composePath, config.isDecryt)
    }

    /**
     * 添加 compose 图层
     */
    fun addComposeLayer(animIndex: String, relativePath: String) {
        // Appends a compose layer of type "dyText" whose index is the anim_index from
        // addSynchronizer. "-1" means no synchronizer was added, so nothing is written.
        if (animIndex == "-1") return
        getConfig() ?: return

        val composeStr = FileUtils.readFileContent(
            getConfig()!!.context.applicationContext,
            "${getConfig()!!.rootPath}/compose.json",
            getConfig()!!.isDecryt
        )
        val configEffect = FileUtils.readFileContent(
            getConfig()!!.context.applicationContext,
            "${getConfig()!!.rootPath}/$relativePath/group.json",
            getConfig()!!.isDecryt
        )
        val compose = Gson().fromJson(composeStr, ComposeBean::class.java)
        val layer = ComposeBean.LayersBean().apply {
            index = animIndex.toInt()
            type = "dyText"
            // A non-empty group.json in the layer folder makes the group the compose source;
            // otherwise the single effect file data.json is used.
            this.path = if (configEffect.isNullOrEmpty()) {
                "$relativePath/data.json"
            } else {
                "$relativePath/group.json"
            }
            start = 0
            blend = 0
        }
        compose.layers.add(layer)

        FileUtils.writeFileContent(
            Gson().toJson(compose, ComposeBean::class.java),
            "${getConfig()!!.rootPath}/compose.json", getConfig()!!.isDecryt
        )

    }


    /**
     * 清除当前文本配置
     */
    fun resetDynamicTextConfigs(composeBean: ComposeBean?, layoutLayers: List<ILayer>) {
        // Clears the config list, then writes one config per text or dyText layout layer that has
        // text info into the map, keyed by layer id. Map entries for ids not among these layers
        // are left in place.
        getDynamicTextConfigs().clear()
        val layerMap = mutableMapOf<String, ComposeBean.LayersBean>()
        composeBean?.layers?.forEach { layer ->
            if (layer.type == "text" || layer.type == "dyText") {
                layerMap[layer.index.toString()] = layer
            }
        }
        layoutLayers.forEach {
            if (it.type == "text" || it.type == "dyText") {
                it.text_info?.let { textInfo ->
                    val dyTextConfig = buildDyTextConfig(it, textInfo)
                    getDynamicTextConfigMap()[it.id] = dyTextConfig
                }
            }
        }
    }

    /**
     * 从初始路径拷贝资源文件
     */
    fun copyTextLayerFiles(context: Context, srcPath: String, targetPath: String, isNeedDecrypt: Boolean) {
        // The target directory is prepared first, so the copy or decrypting copy writes into an
        // existing folder.
        FileUtils.prepareDirectory(File(targetPath))
        if (isNeedDecrypt) {
            FileUtils.copyAndDecrypt(context.applicationContext, srcPath, targetPath)
        } else {
            copyDir(srcPath, targetPath)
        }
    }

    /**
     * 拷贝文本配置文件
     */
    fun copyTextLayerDataAsync(isEncrypt: Boolean, srcPath: String, targetPath: String, finishBlock: (Boolean) -> Unit) {
        // Copies on a GlobalScope coroutine and then calls finishBlock with true on the main
        // thread. The callback gets no failure value. getConfig() must be non-null at call time.
        val config = getConfig()!!
        GlobalScope.launch {
            val copyJob = async {
                copyTextLayerFiles(config.context, srcPath, targetPath, isEncrypt)
            }
            copyJob.await()
            withContext(Dispatchers.Main) {
                finishBlock.invoke(true)
            }
        }
    }

    /**
     * 解析配置
     */
    private fun buildDyTextConfig(layerBean: ILayer, textInfo: ITextInfo): IDynamicTextConfig {
        // Turns a layout layer into a TextElement config with pixel geometry for the current view
        // size. The effect path is set only when the layer's data.json exists on disk.
        val path =
            "${getConfig()!!.rootPath}/${layerBean.path}/data.json"
        val start = layerBean.start
        val textElement = TextElement()
        if (File(path).exists()) {
            textElement.effectPath = path
        }
        textElement.startTime = start
        textElement.duration = layerBean.duration
        textElement.layerId = layerBean.id
        textElement.text = textInfo.place_holder
        textElement.textFont = textInfo.font_name
        textElement.textSize = textInfo.font_size
        textElement.textAlignment =
            if (textInfo.text_alignment.isNullOrEmpty()) "center" else textInfo.text_alignment!!
        // A missing color becomes "#000000", and a bare hex value gets a "#" prefix, so "FF0000"
        // becomes "#FF0000".
        val textColor = if (textInfo.text_color.isNullOrEmpty()) "#000000" else textInfo.text_color!!
        textElement.textColor = if (textColor.startsWith("#")) {
            textColor
        } else {
            "#${textColor}"
        }
        // A line spacing of 0 is read as unset and becomes the multiplier 1.
        textElement.textLineSpacing = if (textInfo.line_spacing == 0F) {
            1F
        } else {
            textInfo.line_spacing
        }
        textElement.textRotation = textInfo.angle


        // constraints 依次为 上、左、下、右
        val constraints = layerBean.constraints
        val top = constraints[0]
        val left = constraints[1]
        val bottom = constraints[2]
        val right = constraints[3]

        val paint = TextPaint()
        textElement.logoPath =
            "${getConfig()!!.rootPath}/${textInfo.logo_path}"
        textElement.logoLocation = textInfo.logo_location
        textElement.logoScale = textInfo.logo_scale

        // font_size is a fraction of the view width; 0.05 on a 1080 px view gives a 54 px paint
        // size.
        paint.textSize = textInfo.font_size * getConfig()!!.viewWith
        paint.typeface = FontUtil.getTypeface(getConfig()!!.context.applicationContext, textInfo.font_name)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            paint.letterSpacing = textInfo.text_spacing
        }
        // The layout width is the measured width of the text on one line, so the StaticLayout
        // breaks lines only at explicit newlines. Its width and height give the text's natural
        // size.
        val lineWidth = paint.measureText(textInfo.place_holder)
        val staticLayout = StaticLayout(
            textInfo.place_holder,
            paint,
            lineWidth.toInt(),
            android.text.Layout.Alignment.ALIGN_NORMAL,
            textElement.textLineSpacing, 0F, false
        )
        val textWidth = staticLayout.width
        val textHeight = staticLayout.height
        val rect = RectF()
        // Each constraint is a fraction of the view, measured inward from its own edge. With
        // viewWith 1000, left 0.1 and right 0.2, the box spans x 100 to 800.
        rect.left = left * getConfig()!!.viewWith
        rect.right = (1 - right) * getConfig()!!.viewWith
        rect.top = top * getConfig()!!.viewHeight
        rect.bottom = (1 - bottom) * getConfig()!!.viewHeight
        //如果左边为-1,则为wrapContent .计算以右为准
        if (left == -1f) {
            val defaultWidth = (rect.right - textWidth)
            rect.left = defaultWidth
        }
        if (right == -1f) {
            rect.right = rect.left + textWidth
        }
        //如果上边为-1 则为wrapContent ,计算以下为准
        if (top == -1f) {
            rect.top = rect.bottom - textHeight
        }
        if (bottom == -1f) {
            rect.bottom = rect.top + textHeight
        }

        // The stored width is the box width after the wrap-content adjustment, not the measured
        // text width.
        textElement.textWidth = rect.width().toInt()
        textElement.parentWidth = getConfig()!!.viewWith.toInt()
        textElement.parentHeight = getConfig()!!.viewHeight.toInt()
        val matrix = Matrix()
        // When the box is shorter than the text, the text is moved up by half the overflow so it
        // is centered vertically on the box. With top 100, bottom 140 and textHeight 60, y becomes
        // 100 + (140 - 60 - 100) / 2 = 90, so the text spans 90 to 150 around the box center 120.
        // Otherwise it is pinned to the box's top-left.
        if (rect.bottom - textHeight < rect.top) {
            matrix.setTranslate(rect.left, rect.top + (rect.bottom - textHeight - rect.top) / 2)
        } else {
            matrix.setTranslate(rect.left, rect.top)
        }
        val matrixValues = FloatArray(9)
        matrix.getValues(matrixValues)
        textElement.textMatrixValue = matrixValues
        return textElement
    }

    /**
     * 删除文本图层
     */
    fun deleteDyTextAsync(layerId: String, finishBlock: (Boolean) -> Unit) {
        // The view for layerId must exist, or the !! throws. The view and its config are removed
        // at once on the caller's thread. The three JSON files and the layer folder are updated
        // afterwards on a background coroutine. finishBlock always gets true on the main thread.
        getConfig() ?: return
        getRootView() ?: return
        val dynamicTextView = getRootView()!!.findDyTextView(layerId)!!
        val staticElement = dynamicTextView.getStaticElement()
        // The folder path is read before the view is removed, since it is needed after the view is
        // gone.
        val path = staticElement?.path
        getRootView()!!.removeDyTextView(layerId)
        val index = getDynamicTextConfigs().indexOfLast {
            it.layerId == layerId
        }
        if (index != -1) {
            getDynamicTextConfigs().removeAt(index)
        }
        GlobalScope.launch {
            // 先删除同步器，再按其动画序号删除 compose 图层
            val updateTriggerJsonJob = async { removeSynchronizer(layerId) }
            val animIndex = updateTriggerJsonJob.await()
            // layout.json and compose.json are separate files, so these two removals can run side
            // by side once the anim index is known.
            val updateLayoutJsonJob = async { removeLayoutLayer(layerId) }
            val updateComposeJsonJob = async { removeComposeLayer(animIndex) }
            updateLayoutJsonJob.await()
            updateComposeJsonJob.await()
            // 删除文本图层文件
            if (!path.isNullOrEmpty()) {
                removeLayerDir(path)
            }
            withContext(Dispatchers.Main) {
                finishBlock.invoke(true)
            }
        }
    }


    /**
     * Deletes the layer's folder under the root path; path must be relative to rootPath.
     */
    private fun removeLayerDir(path: String) {
        getConfig() ?: return
        //删除文件
        val dirPath = "${getConfig()?.rootPath}/$path"
        FileUtils.deleteFile(File(dirPath))
    }

    /**
     * Does nothing when either the root view or the config is missing.
     */
    fun addDyTextView(layer: Layer, layerId: String, dyConfig: IDynamicTextConfig?) {
        getRootView() ?: return
        getConfig() ?: return
        getRootView()!!.addDyTextView(layer, layerId, getConfig()!!, dyConfig)
    }

    /**
     * Every dynamic text view with this layer id leaves edit mode and stops handling touches.
     */
    fun endTextEdit(layerId: String, isTouchTap: Boolean) {
        val textViewList = getRootView()?.getDyTextViews() ?: return
        textViewList.forEach {
            if (it!!.getLayerId() == layerId) {
                it.setInEdit(false)
                it.setHandleTouch(false)
            }
        }
    }

    /**
     * Wraps each After Effects text view with its layer id and type. Because toString is called on
     * a nullable value, a view without a layer yields the string "null" for both.
     */
    fun getAeTextLayerDataList(): List<IAeTextLayerData> {
        val result = mutableListOf<IAeTextLayerData>()
        getRootView() ?: return result
        val aeTexts = getRootView()!!.getAeTextViews()
        aeTexts.forEach { textView ->
            val ae = AeTextLayerData().apply {
                layerId = textView.getAeTextLayer()?.id.toString()
                layerType = textView.getAeTextLayer()?.type.toString()
                layerView = textView
            }
            result.add(ae)
        }
        return result
    }

    /**
     * Wraps each dynamic text view with its layer id and view type; the view list must not contain
     * null entries.
     */
    fun getDyTextLayerDataList(): List<IDyTextLayerData> {
        val result = mutableListOf<IDyTextLayerData>()
        getRootView() ?: return result
        val dyTexts = getRootView()!!.getDyTextViews()
        dyTexts.forEach { textView ->
            val view = textView!!
            val data = TextLayerData().apply {
                layerId = view.getLayerId()
                layerType = view.getViewType()
                layerView = view
            }
            result.add(data)
        }
        return result
    }

    /**
     * Gives a layer to every story text config that lacks one, on an IO coroutine, and hands the
     * new layers to finishBlock on the UI scope. If any config lacks a layer id and the layout
     * already has text layers, all of those layers are first removed from layout, compose and
     * trigger files. Configs without an id are skipped when the text component has no default
     * effect.
     */
    fun initTextLayerForMyStory(
        layoutBean: Layout?,
        storyConfig: IStoryConfig?,
        composeBean: ComposeBean?,
        finishBlock: (List<Layer>) -> Unit
    ) {
        val config = getConfig()!!
        CoroutineScope(Dispatchers.IO).launch {
            val textLayers = CopyOnWriteArrayList<Layer>()
            val emptyIdConfig = storyConfig?.dynamicTextConfigs?.firstOrNull {
                it.layerId.isNullOrEmpty()
            }
            val layoutTextLayers = layoutBean?.layers?.filter {
                it.type == "text" || it.type == "dyText"
            }
            // 存在未分配图层的文本时，先清除旧的文本图层配置
            if (emptyIdConfig != null && !layoutTextLayers.isNullOrEmpty()) {
                withContext(Dispatchers.IO) {
                    removeTextLayersFromConfigs(composeBean, config, layoutBean, layoutTextLayers)
                }
            }
            val dyTextComponent: IDynamicTextComponent =
                ComponentFactory.getInstance().getDynamicTextComponent()!!
            val defaultEffect = dyTextComponent.getDefaultEffect()
            val defaultEffectEncrypt = dyTextComponent.getDefaultEffectEncrypt()
            storyConfig?.dynamicTextConfigs?.forEachIndexed { index, dyConfig ->
                if (dyConfig.layerId.isNullOrEmpty() && !defaultEffect.isNullOrEmpty()) {
                    // Ids come from the config's position in the list: index 3 gives layer id
                    // "20003" and folder "text_20003". Configs that already have a layer id keep
                    // their position but get no new layer.
                    val newLayerId = "2000$index"
                    val assetsPath = "text_$newLayerId"
                    val path = config.rootPath + "/" + assetsPath
                    dyConfig.effectPath = "$path/data.json"
                    dyConfig.effectName = dyConfig.effectPath
                    // The default effect is a file path; its parent folder holds the effect files
                    // copied into the new layer folder.
                    val effectDir = defaultEffect.substringBeforeLast("/")
                    val copyJob = async {
                        copyTextLayerFiles(config.context, effectDir, path, config.isDecryt)
                    }
                    copyJob.await()
                    val updateLayoutJob = async {
                        updateLayoutJsonForAddDyText(newLayerId, assetsPath, dyConfig)
                    }
                    // The compose job waits for the synchronizer's anim index, while the layout
                    // append runs at the same time on its own file.
                    val updateTriggerJob = async { addSynchronizer(newLayerId) }
                    val updateComposeJob = async {
                        addComposeLayer(updateTriggerJob.await(), assetsPath)
                    }
                    val layer = updateLayoutJob.await()
                    if (layer != null) {
                        layer.path = assetsPath
                        textLayers.add(layer)
                    }
                    updateComposeJob.await()
                    dyConfig.isNeedDecrypt = defaultEffectEncrypt
                    dyConfig.layerId = newLayerId
                    // Turns the pixel text size into a fraction of the parent width; 54 over 1080
                    // gives 0.05, the unit buildDyTextConfig multiplies back by the view width.
                    dyConfig.textSize = dyConfig.textSize / dyConfig.parentWidth
                    dyConfig.resPath = path
                    dyConfig.isOldMyStory = true
                }
            }
            getUiScope().launch {
                finishBlock.invoke(textLayers)
            }
        }
    }

    /**
     * Adds a text layer with id newLayerId and then calls block on the main thread. With a source
     * path, the effect folder is copied into text_<id>, the layout layer is built from its files,
     * and a synchronizer and compose layer are added only when trigger.json exists. Without a
     * source path, only layout.json gets a layer, built from dyConfig, and nothing is copied. In
     * both cases the view is added only when a layer was created.
     */
    fun realAddDyTextLayer(
        isEncrypt: Boolean,
        newLayerId: String,
        srcPath: String?,
        layoutBean: Layout?,
        dyConfig: IDynamicTextConfig,
        block: () -> Unit
    ) {
        val config = getConfig()!!
        val layerText = dyConfig.text ?: ""
        val assetsPath = "text_${newLayerId}"
        val path = "${config.rootPath}/$assetsPath"
        GlobalScope.launch {
            if (!srcPath.isNullOrEmpty()) {
                val copyJob = async {
                    copyTextLayerFiles(config.context, srcPath, path, isEncrypt)
                }
                copyJob.await()
                val updateLayoutJob = async {
                    addTextLayerToLayout(newLayerId, assetsPath, layerText)
                }
                // The compose job waits for the synchronizer's index, so the compose layer always
                // carries the anim index just written to trigger.json.
                if (File("${config.rootPath}/trigger.json").exists()) {
                    val updateTriggerJob = async { addSynchronizer(newLayerId) }
                    val updateComposeJob = async {
                        addComposeLayer(updateTriggerJob.await(), assetsPath)
                    }
                    updateComposeJob.await()
                }
                val layer = updateLayoutJob.await()
                if (layer != null) {
                    layer.path = assetsPath
                    // The in-memory layout is also updated so the caller's copy matches the file
                    // without reloading it.
                    layoutBean?.layers?.add(layer)
                }
                withContext(Dispatchers.Main) {
                    if (layer != null) {
                        addDyTextView(layer, newLayerId, dyConfig)
                    }
                    block.invoke()
                }
            } else {
                val layer = updateLayoutJsonForAddDyText(newLayerId, assetsPath, dyConfig)
                withContext(Dispatchers.Main) {
                    if (layer != null) {
                        addDyTextView(layer, newLayerId, dyConfig)
                    }
                    block.invoke()
                }
            }
        }
    }

    /**
     * Only views whose visibility is VISIBLE are exported, so layers hidden by setDyTextVisible
     * are left out. Each dynamic text view must also be a View for the cast.
     */
    fun getVisibleDyTextConfigs(): List<IDynamicTextConfig> {
        val result = mutableListOf<IDynamicTextConfig>()
        getRootView() ?: return emptyList()
        val dyTexts = getRootView()!!.getDyTextViews()
        if (dyTexts.isEmpty()) {
            return emptyList()
        }
        dyTexts.forEach {
            if ((it as View).visibility == View.VISIBLE) {
                val para = it.exportConfig(true)
                result.add(para)
            }
        }
        return result
    }

    fun getDyTextView(layerId: String): IDynamicTextView? {
        return getRootView()?.findDyTextView(layerId)
    }

    /**
     * Hidden text uses GONE, which also takes the view out of layout, and getVisibleDyTextConfigs
     * then skips it.
     */
    fun setDyTextVisible(layerId: String, isVisible: Boolean) {
        val editTextView = getRootView()?.findDyTextView(layerId) ?: return
        (editTextView as View).visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }


    /**
     * The exported config is the view's state before the change. A different effect path or name
     * sets isNeedUpdateMediaInfo before the new config is applied. This method only ever sets the
     * flag to true, never back to false.
     */
    fun updateDyTextConfig(layerId: String, editConfig: IDynamicTextConfig) {
        val editTextView = getRootView()?.findDyTextView(layerId) ?: return
        val exportConfig = editTextView.exportConfig(false)
        if (exportConfig.effectPath != editConfig.effectPath || exportConfig.effectName != editConfig.effectName) {
            // 特效切换，更新媒体资源
            editConfig.isNeedUpdateMediaInfo = true
        }
        editTextView.setConfig(editConfig)
        editTextView.refreshText()
    }

    /**
     * The layer folder name is the last segment of the original resPath: "/x/text_20003" gives
     * "text_20003". That folder is copied from the source root to the working root. Both configs
     * must be non-null, and resPath must be set.
     */
    fun recoverTextEffectFileAsync(
        originConfig: IDynamicTextConfig,
        currentConfig: IDynamicTextConfig,
        finishBlock: (isUpdated: Boolean) -> Unit
    ) {
        val effectPath = originConfig.resPath!!
        val path =
            effectPath.substring(effectPath.lastIndexOf("/") + 1)
        val srcPath = getConfig()!!.sourceRootPath + File.separator + path
        val destPath = getConfig()!!.rootPath + File.separator + path

        LogUtils.debug("edit_param", "resetTextLayerData: srcPath = $srcPath, destPath = $destPath")
        // 特效切换，更新媒体资源
        if (currentConfig.effectName != originConfig.effectName) {
            getUiScope().launch {
                withContext(Dispatchers.IO) {
                    copyTextLayerFiles(getConfig()!!.context, srcPath, destPath, currentConfig.isNeedDecrypt)
                }
                finishBlock.invoke(true)
            }
        } else {
            finishBlock.invoke(true)
        }
    }

    /**
     * Removes the given layers from the passed-in layout and compose beans and drops their
     * synchronizers. It then writes all three JSON files from those in-memory beans, so the beans
     * must hold the state to keep. Compose layers match when their index prints as the layer id;
     * synchronizers match on layout_id.
     */
    fun removeTextLayersFromConfigs(
        composeBean: ComposeBean?,
        config: IStaticEditConfig,
        layoutBean: Layout?,
        textLayoutLayers: List<Layer>
    ) {
        val gBuilder = GsonBuilder()
        gBuilder.registerTypeAdapter(IRef::class.java, RefTypeAdapter())
        gBuilder.registerTypeAdapter(IAction::class.java, ActionTypeAdapter())
        gBuilder.registerTypeAdapter(ITextInfo::class.java, TextInfoTypeAdapter())
        gBuilder.registerTypeAdapter(IProperty::class.java, PropertyTypeAdapter())
        val composeLayers = composeBean?.layers
        // 同步器配置，删除具体某一个
        val triggerJson = FileUtils.readFileContent(
            config.context.applicationContext,
            "${config.rootPath}/trigger.json", config.isDecryt
        )
        val triggerBean = Gson().fromJson(triggerJson, TriggerBean::class.java)
        textLayoutLayers.forEach { layer ->
            layoutBean?.layers?.remove(layer)
            // 删除 compose 中对应的文本图层
            val composeLayerIterator = composeLayers?.iterator()
            if (composeLayerIterator != null) {
                while (composeLayerIterator.hasNext()) {
                    if (composeLayerIterator.next().index.toString() == layer.id) {
                        composeLayerIterator.remove()
                    }
                }
            }
            // 删除同步器配置
            val synchronizerIterator = triggerBean.synchronizers.iterator()
            while (synchronizerIterator.hasNext()) {
                if (synchronizerIterator.next().layout_id == layer.id) {
                    synchronizerIterator.remove()
                }
            }
        }
        // 更新配置文件
        FileUtils.writeFileContent(
            gBuilder.create().toJson(layoutBean, Layout::class.java),
            "${config.rootPath}/layout.json", config.isDecryt
        )
        FileUtils.writeFileContent(
            Gson().toJson(composeBean, ComposeBean::class.java),
            "${config.rootPath}/compose.json", config.isDecryt
        )
        FileUtils.writeFileContent(
            Gson().toJson(triggerBean, TriggerBean::class.java),
            "${config.rootPath}/trigger.json", config.isDecryt
        )
    }
}
