package com.calnonex.component.staticedit

import android.graphics.Bitmap
import android.graphics.Point
import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.cydelor.common.utils.LogUtil
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.edit.AbsBmpEdit
import com.calnonex.component.base.component.music.IMusicConfig
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.CellTypeEnum
import com.calnonex.component.base.component.static_edit.ComposeBean
import com.calnonex.component.base.component.static_edit.ILayerImageData
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.IStaticEditComponent
import com.calnonex.component.base.component.static_edit.IStaticEditConfig
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.component.static_edit.icellview.ILayer
import com.calnonex.component.base.component.static_edit.icellview.IProperty
import com.calnonex.component.base.component.static_edit.icellview.IRef
import com.calnonex.component.base.component.static_edit.icellview.ITextInfo
import com.calnonex.component.base.component.sticker.IStickerConfig
import com.calnonex.component.base.utils.BitmapUtils
import com.calnonex.component.base.utils.FileUtils
import com.calnonex.component.staticedit.bean.LayerImgData
import com.calnonex.component.staticedit.bean.Layout
import com.calnonex.component.staticedit.bean.RefType
import com.calnonex.component.staticedit.bean.typeadapter.ActionTypeAdapter
import com.calnonex.component.staticedit.bean.typeadapter.PropertyTypeAdapter
import com.calnonex.component.staticedit.bean.typeadapter.RefTypeAdapter
import com.calnonex.component.staticedit.bean.typeadapter.TextInfoTypeAdapter
import com.calnonex.component.staticedit.view.StaticModelRootView
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService

class StaticEditComponent : IStaticEditComponent,
        StrokeEditInterface,
        FilterEditInterface,
        DoubleExposEditInterface,
        STEditInterface,
        CutoutEditInterface,
        BgEditInterface,
        BokehEditInterface,
        BlurEditInterface,
        TextEditInterface,
        FloatEditInterface,
        SplitColorEditInterface,
        VideoSegmentInterface,
        TencentFaceDriverEditInterface,
        TencentFaceFusionEditInterface,
        AIGCEditInterface,
        StaticModelRootView.EditUIListener {
    companion object {
        private const val composeFile = "compose.json"
        private const val nameJson = "layout.json"
    }

    private var pendingAction: (() -> Unit)? = null
    var selectIndex = 0
    override var rootView: StaticModelRootView? = null
    private var stickerConfigs: List<IStickerConfig>? = null
    private var musicConfig: IMusicConfig? = null
    private var frameTime = 0L
    private var layout: Layout? = null
    private val logTag: String
    private var previewSize: Point? = null
    override var belowLayerIds: MutableList<String> = mutableListOf()
    override var aboveLayerIds: MutableList<String> = mutableListOf()
    override val bmpEdit: AbsBmpEdit

    private var currentIndex = 0
    private var editMode = 0
    private var emptyLayerCount = 0
    private var taskCount = 0
    private lateinit var executor: ExecutorService

    private lateinit var actionResults: MutableMap<String, MutableList<ActionResult>>
    private lateinit var layerStateMap: ConcurrentHashMap<String, Boolean>
    private lateinit var layerIndexMap: MutableMap<String, Int>

    private fun syncRootView(): Boolean {
        val config = staticEditConfig ?: return false
        var isReloadRootView = false
        // A reset clears every cell before the view is dropped, so a fresh view is built below.
        if (config.isResetStaticRootView) {
            rootView?.clearAllCells()
            rootView = null
        }
        if (rootView == null) {
            rootView = StaticModelRootView(config.context)
            isReloadRootView = true
        }
        rootView?.setEditable(config.canTouch)
        rootView?.viewWidth = config.viewWith.toInt()
        rootView?.viewHeight = config.viewHeight.toInt()
        rootView?.setEditUIListener(this@StaticEditComponent)
        // True only when a new root view was created, so the caller knows the cells must be loaded
        // again.
        return isReloadRootView
    }

    private fun loadComposeBean(rootPath: String, isAssets: Boolean): ComposeBean? {
        // Returns null when there is no config, the file cannot be read, or the JSON fails to
        // parse.
        staticEditConfig ?: return null
        val jsonStr = FileUtils.readFileContent(staticEditConfig!!.context, rootPath + "/${composeFile}", isAssets)
                ?: return null
        var composeBean: ComposeBean? = null
        try {
            composeBean = Gson().fromJson(jsonStr, ComposeBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return composeBean
    }

    private fun loadLayout(rootPath: String, isAssets: Boolean): Layout? {
        staticEditConfig ?: return null
        val jsonStr = FileUtils.readFileContent(staticEditConfig!!.context, rootPath + "/${nameJson}", isAssets)
        var layout: Layout? = null
        // Layout holds fields typed as interfaces, which Gson cannot create by itself. Each
        // adapter builds the concrete type for one of them.
        val builder = GsonBuilder()
        builder.registerTypeAdapter(IRef::class.java, RefTypeAdapter())
        builder.registerTypeAdapter(IAction::class.java, ActionTypeAdapter())
        builder.registerTypeAdapter(ITextInfo::class.java, TextInfoTypeAdapter())
        builder.registerTypeAdapter(IProperty::class.java, PropertyTypeAdapter())
        try {
            // A parse failure is only printed, and null is returned.
            layout = builder.create().fromJson(jsonStr, Layout::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return layout
    }

    // Uses the layer's thumb.png if present, otherwise merges the layer with its float
    // transition layers in layer order.
    private fun getLayerThumbnail(layerId: String): Bitmap? {
        // Throws if rootView is null or has no cell for layerId; callers must pass an id that is
        // on screen.
        val cellView = rootView!!.findCellView(layerId)!!
        val thumbPath = "${staticEditConfig!!.rootPath}/${cellView.layer.path}/thumb.png"
        // A thumb.png shipped in the layer folder takes priority over composing bitmaps at
        // runtime.
        if (File(thumbPath).exists()) {
            Log.d(logTag, "读取Float层缩略图：" + thumbPath)
            return BitmapUtils.decodeBitmap(cellView.context.applicationContext, thumbPath, true)
        }

        if (cellView.p2Bitmap == null) return null
        var retBmp: Bitmap? = null
        for (it in cellView.layer.refs) {
            if (it.type == RefType.REF_TRANSITION.string) {
                val refCellView = rootView?.findCellView(it.id)
                if (refCellView != null && refCellView.viewType == CellTypeEnum.FLOAT.viewType && refCellView.p2Bitmap != null) {
                    val mainBitmap = cellView.p2Bitmap!!.copy(Bitmap.Config.ARGB_8888, true)
                    val coverBitmap = refCellView.p2Bitmap!!.copy(Bitmap.Config.ARGB_8888, true)
                    // Layer ids must parse as Int. The one with the smaller id is passed first, so
                    // stacking follows layer order. With several transition refs, only the last
                    // usable one is kept.
                    retBmp = if (cellView.layerId.toInt() < refCellView.layerId.toInt()) {
                        composeBitmap(mainBitmap, coverBitmap).copy(Bitmap.Config.ARGB_8888, true)
                    } else {
                        composeBitmap(coverBitmap, mainBitmap).copy(Bitmap.Config.ARGB_8888, true)
                    }
                    // Only the temporary copies are recycled; the cells' own p2Bitmaps stay
                    // untouched.
                    BitmapUtils.recycleBitmaps(mainBitmap, coverBitmap)
                }
            }
        }
        if (retBmp == null) {
            // Returns a mutable copy, never the cell's bitmap itself, so the caller can recycle
            // the result.
            retBmp = cellView.p2Bitmap!!.copy(Bitmap.Config.ARGB_8888, true)
        }
        return retBmp
    }

    private fun buildBgLayerData(layerId: String): ILayerImageData {
        val cellView = rootView!!.findCellView(layerId)!!
        val data = LayerImgData()
        data.layerId = cellView.layerId
        // Only non-media BG layers get a refId. If several refs are "image", the last one wins,
        // and a null id becomes "".
        data.isCanReplace = cellView.layer.type == "media"
        data.startTime = cellView.layer.start
        data.durationTime = cellView.layer.duration
        data.layerType = cellView.viewType
        if (!data.isCanReplace && cellView.viewType == CellTypeEnum.BG.viewType) {
            cellView.layer.refs.forEach {
                if (it.type == "image") {
                    data.refId = it.id ?: ""
                }
            }
        }
        return data
    }

    private fun buildCopyLayerData(layerId: String): ILayerImageData {
        val cellView = rootView!!.findCellView(layerId)!!
        val data = LayerImgData()
        data.layerId = cellView.layerId
        data.isCanReplace = cellView.layer.type == "media"
        data.startTime = cellView.layer.start
        data.durationTime = cellView.layer.duration
        data.layerType = cellView.viewType
        if (!data.isCanReplace && cellView.viewType == CellTypeEnum.COPY.viewType) {
            cellView.layer.refs.forEach {
                if (it.type == "image") {
                    data.refId = it.id ?: ""
                }
            }
        }
        return data
    }

    private fun buildFloatRefLayerData(cellView: IStaticCellView): ILayerImageData {
        val data = LayerImgData()
        data.layerId = cellView.layerId
        data.isCanReplace = cellView.layer.type == "media"
        data.startTime = cellView.layer.start
        data.durationTime = cellView.layer.duration
        data.layerType = cellView.viewType
        // refId ends up as the last ref that resolves to a FLOAT cell. If no ref does, it keeps
        // its default.
        cellView.layer.refs.forEach {
            val cell = rootView?.findCellView(it.id)
            if (cell != null && cell.viewType == CellTypeEnum.FLOAT.viewType) {
                data.refId = cell.layerId
            }
        }
        return data
    }

    private fun buildLayerImageData(cellView: IStaticCellView): ILayerImageData {
        val data = LayerImgData()
        data.layerId = cellView.layerId
        data.isCanReplace = cellView.layer.type == "media"
        data.startTime = cellView.layer.start
        data.durationTime = cellView.layer.duration
        data.layerType = cellView.viewType
        return data
    }

    // Layers before the first editable media layer go below it; later non-media layers go above.
    private fun classifyLayers(layers: List<ILayer>) {
        // editMode ends equal to the number of layers.
        editMode = 0
        layers.forEach {
            editMode++
            if (it.editable == 1 && it.type == "media") {
                currentIndex++
            } else {
                if (!it.refs.isNullOrEmpty()) {
                    // Counts layers that are not editable media but do have refs.
                    emptyLayerCount++
                }
            }
            // currentIndex is raised before this check, so the first editable media layer lands in
            // neither list. Example: 1 bg, 2 editable media, 3 text, 4 media gives below [1] and
            // above [3].
            if (currentIndex < 1) belowLayerIds.add(it.id) else if (it.type != "media") aboveLayerIds.add(
                it.id
            )
        }
    }

    private fun applyAudioLayers(config: IStaticEditConfig, composeBean: ComposeBean?) {
        composeBean ?: return
        composeBean.layers.forEach {
            if (it.type == "audio") {
                // A new config is made for each audio layer, so only the last audio layer stays in
                // musicConfig. This throws if musicComponent is absent.
                musicConfig = ComponentFactory.instance().musicComponent!!.newMusicConfig()
                val newConfig = musicConfig ?: return@forEach
                newConfig.filePath = it.path
                // Keeps the text after the last dot with slashes removed, e.g. "a/b.mp3" gives
                // "mp3".
                newConfig.filename = it.path.substringAfterLast(".").replace("/", "")
                if (!File(newConfig.filePath).exists()) {
                    // A path that is not found as given is treated as relative to sourceRootPath.
                    newConfig.filePath =
                            config.sourceRootPath + it.path
                }
            }
        }
    }

    private fun clearActionRes(actionType: ActionType?) {
        LogUtil.logD(logTag, "actionType ${actionType != null}")
        when (actionType) {
            // These components are paused, then destroyed, then have their resources cleared, in
            // that order.
            ActionType.FILTER, ActionType.FILTER_BUILT_IN -> {
                ComponentFactory.instance().filterComponent?.apply {
                    onPause()
                    onDestory()
                    clearRes()
                }
            }
            ActionType.MULTIEXP -> {
                ComponentFactory.instance().multiExpComponent?.apply {
                    onPause()
                    onDestory()
                    clearRes()
                }
            }
            ActionType.BLUR -> {
                ComponentFactory.instance().blurComponent?.apply {
                    clearRes()
                }
            }
            // Bokeh shares the blur component, so it clears the same resources as BLUR.
            ActionType.BOKEH -> {
                ComponentFactory.instance().blurComponent?.apply {
                    clearRes()
                }
            }
            ActionType.SPLITCOLORS -> {
                ComponentFactory.instance().splitColorsComponent?.apply {
                    onPause()
                    onDestory()
                    clearRes()
                }
            }
            ActionType.SEGMENT -> {
                ComponentFactory.instance().segmentComponent?.apply {
                    clearRes()
                }
            }
            else -> Unit
        }
    }

    // Saves the layer's engine bitmap (composed with frontBmp when usable) and records its path.
    fun saveEngineBmp(p2Bmp: Bitmap, cellView: IStaticCellView, frontBmp: Bitmap?) {
        // Without a config this returns silently, and nothing is saved or recorded.
        if (staticEditConfig == null) return
        val saveDir = rootDir
        val param = editParam.getLayerEditParam(cellView.layerId)
        val layerId = cellView.layerId
        var enginePath = param.enginePath
        LogUtil.logD("edit_param", "start save layer:$layerId ${cellView.viewType}`s engine bmp")
        LogUtil.logD("edit_param", "current enginePath path = $enginePath")
        // An existing enginePath is reused, so later saves overwrite the same file. A new path is
        // stamped with the current time.
        if (enginePath.isEmpty()) {
            enginePath = saveDir + "engine_thumb_" + System.currentTimeMillis() + ".png"
            LogUtil.logD("edit_param", "layer $layerId ${cellView.viewType}`s engine bmp path: $enginePath")
        }
        // A recycled front bitmap is skipped, and the engine bitmap alone is saved.
        val engineBmp = if (frontBmp != null && !frontBmp.isRecycled) composeBitmap(p2Bmp, frontBmp) else p2Bmp
        // Double slashes from joining rootDir are collapsed only for the write. The path recorded
        // on the cell and param keeps its original form.
        saveBitmap(enginePath.replace("//", "/"), engineBmp)
        cellView.engineImgPath = enginePath
        param.enginePath = enginePath
        LogUtil.logD("edit_param", "finish save layer:$layerId ${cellView.viewType}`s engine bmp")
    }
}
