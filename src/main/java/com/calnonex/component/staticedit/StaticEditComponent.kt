package com.calnonex.component.staticedit

import android.annotation.SuppressLint
import com.calnonex.component.staticedit.extension.isNotParamAction
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.calnonex.component.base.BaseGlobals
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.EnumComponentType
import com.calnonex.component.base.TypedEntity
import com.calnonex.component.base.bmppool.BitmapPool
import com.calnonex.component.base.component.edit.AbsBmpEdit
import com.calnonex.component.base.component.edit.SplitColorEditParam
import com.calnonex.component.base.component.edit.param.BgEditParam
import com.calnonex.component.base.component.edit.param.IBaseEditParam
import com.calnonex.component.base.component.edit.param.IBgEditParam
import com.calnonex.component.base.component.edit.param.IBokehEditParam
import com.calnonex.component.base.component.edit.param.ICutoutEditParam
import com.calnonex.component.base.component.edit.param.IDoubleExposureParam
import com.calnonex.component.base.component.edit.param.IFilterEditParam
import com.calnonex.component.base.component.edit.param.ISTEditParam
import com.calnonex.component.base.component.edit.param.ISplitColorsEditParam
import com.calnonex.component.base.component.edit.param.IStrokeEditParam
import com.calnonex.component.base.component.edit.param.IVideoSegmentEditParam
import com.calnonex.component.base.component.music.IMusicConfig
import com.calnonex.component.base.component.res.bean.ResType
import com.calnonex.component.base.component.segment.KSizeLevel
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.BitmapType
import com.calnonex.component.base.component.static_edit.CellTypeEnum
import com.calnonex.component.base.component.static_edit.ComposeBean
import com.calnonex.component.base.component.static_edit.FloatSource
import com.calnonex.component.base.component.static_edit.ILayerImageData
import com.calnonex.component.base.component.static_edit.ILayerModel
import com.calnonex.component.base.component.static_edit.IParamEditCallback
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.IStaticEditCallback
import com.calnonex.component.base.component.static_edit.IStaticEditComponent
import com.calnonex.component.base.component.static_edit.IStaticEditConfig
import com.calnonex.component.base.component.static_edit.IStoryConfig
import com.calnonex.component.base.component.static_edit.LayerRatiosSize
import com.calnonex.component.base.component.static_edit.StaticEditError
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.component.static_edit.icellview.ILayer
import com.calnonex.component.base.component.static_edit.icellview.IProperty
import com.calnonex.component.base.component.static_edit.icellview.IRef
import com.calnonex.component.base.component.static_edit.icellview.ITextInfo
import com.calnonex.component.base.component.static_edit.icellview.ITypeface
import com.calnonex.component.base.component.sticker.IStickerConfig
import com.calnonex.component.base.component.stroke.StrokeResultInfo
import com.calnonex.component.base.component.stroke.StrokeType
import com.calnonex.component.base.component.text.IAeTextLayerData
import com.calnonex.component.base.component.text.IAeTextView
import com.calnonex.component.base.component.text.IDyTextLayerData
import com.calnonex.component.base.component.text.IDynamicTextConfig
import com.calnonex.component.base.component.text.IDynamicTextView
import com.calnonex.component.base.listener.AsyncActionListener
import com.calnonex.component.base.listener.EditListener
import com.calnonex.component.base.res.Res
import com.calnonex.component.base.utils.BitmapScaleUtil
import com.calnonex.component.base.utils.BitmapUtils
import com.calnonex.component.base.utils.FileUtils
import com.calnonex.component.base.utils.FontUtils
import com.calnonex.component.staticedit.bean.LayerImgData
import com.calnonex.component.staticedit.bean.LayerModel
import com.calnonex.component.staticedit.bean.Layout
import com.calnonex.component.staticedit.bean.RefType
import com.calnonex.component.staticedit.bean.typeadapter.ActionTypeAdapter
import com.calnonex.component.staticedit.bean.typeadapter.PropertyTypeAdapter
import com.calnonex.component.staticedit.bean.typeadapter.RefTypeAdapter
import com.calnonex.component.staticedit.bean.typeadapter.TextInfoTypeAdapter
import com.calnonex.component.staticedit.extension.addTouchView
import com.calnonex.component.staticedit.extension.dispatchParamEdit
import com.calnonex.component.staticedit.extension.buildStoryConfig
import com.calnonex.component.staticedit.extension.buildStoryConfigSkippingRef
import com.calnonex.component.staticedit.extension.HandleAIGCJob
import com.calnonex.component.staticedit.extension.checkAutoActions
import com.calnonex.component.staticedit.extension.startAutoProcessEffect
import com.calnonex.component.staticedit.extension.createAction
import com.calnonex.component.staticedit.extension.dispatchParamEditNoIO
import com.calnonex.component.staticedit.extension.exportStory
import com.calnonex.component.staticedit.extension.fetchResourcePath
import com.calnonex.component.staticedit.extension.getActionResults
import com.calnonex.component.staticedit.extension.getActionType
import com.calnonex.component.staticedit.extension.handleAction
import com.calnonex.component.staticedit.extension.isFaceEffectAction
import com.calnonex.component.staticedit.extension.loadP2Bitmap
import com.calnonex.component.staticedit.extension.notifyEditError
import com.calnonex.component.staticedit.extension.preUploadImages
import com.calnonex.component.staticedit.extension.realRecoverFromLastEditState
import com.calnonex.component.staticedit.extension.resolveP2Path
import com.calnonex.component.staticedit.extension.startProcessEffectByLayerId
import com.calnonex.component.staticedit.param.BmpEditImpl
import com.calnonex.component.staticedit.param.EditParamStore
import com.calnonex.component.staticedit.view.EditTouchView
import com.calnonex.component.staticedit.view.RectView
import com.calnonex.component.staticedit.view.StaticModelCellView
import com.calnonex.component.staticedit.view.StaticModelRootView
import com.cydelor.common.utils.LogUtil
import com.cydelor.facesegment.FaceSegmentView
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.lanrovo.compoent.cloudalgo.common.CloudErrorCode
import com.lanrovo.compoent.cloudalgo.common.CloudResult
import com.lanrovo.facedetect.FaceDetectEngine
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext

/**
 * Implements the component interface together with one interface per edit kind. Some of those
 * interfaces supply default methods that this class calls through super, such as
 * getFilterEditParam and performAigcEdit. All the edit paths share the fields declared below as
 * state, so a change to one field affects every edit kind that reads it.
 */
class StaticEditComponent : IStaticEditComponent, StaticModelRootView.EditUIListener, StrokeEditInterface, FilterEditInterface, DoubleExposEditInterface, STEditInterface,CutoutEditInterface,BgEditInterface, BokehEditInterface, BlurEditInterface, TextEditInterface, FloatEditInterface, SplitColorEditInterface, VideoSegmentInterface,
    TencentFaceDriverEditInterface, TencentFaceFusionEditInterface, AIGCEditInterface {

    /**
     * Block set both by setEditSaveBlockForCutout and by setFinishCallback; the later call
     * replaces the earlier one, and getFinishCallback returns whichever was set last.
     */
    internal var finishCallback: (() -> Unit)? = null
    // Number of editable media layers, counted by classifyLayers.
    internal var currentIndex = 0
    /**
     * Set through setAsyncActionListener and handed to applyAigcEdit when an AIGC job finishes.
     */
    internal var editListener: EditListener? = null
    /**
     * One-pixel view group returned by getOnePixelGroup. setOnePixelGroup empties the old group
     * before replacing it, and clearSource empties it and detaches it from its parent.
     */
    internal var container: ViewGroup? = null
    internal var config: IStaticEditConfig? = null
    /**
     * Receives empty-cell clicks and editable-media clicks from the root view listener;
     * clearSource sets it to null, so these notifications stop after teardown.
     */
    internal var callback: IStaticEditCallback? = null
    /**
     * Coroutine started by initCondition; clearSource cancels it, which stops setup still waiting
     * on parsing or fonts.
     */
    internal var initJob: Job? = null
    /**
     * Holds every cell view. syncRootView creates it when it is null or when the config asks for a
     * reset, and releaseView clears its cells and drops it.
     */
    internal var rootView: StaticModelRootView? = null
    internal var stickerConfigs: List<IStickerConfig>? = null
    internal var musicConfig: IMusicConfig? = null
    /**
     * Lifetime read from the story compose bean, or 0 when that bean is missing; getModelDuration
     * returns it.
     */
    internal var frameTime: Long = 0L
    /**
     * Counts layers that are not editable media but have refs; classifyLayers increments it and
     * initCondition zeroes it first.
     */
    internal var emptyLayerCount = 0
    /**
     * Written by setRotation from the layout's bg_color and then applied to the root view
     * background.
     */
    internal var bgColor = 0
    /**
     * Parsed layout, null until initCondition has awaited it; getLayers and getAeTypeface read it
     * directly.
     */
    internal var layout: Layout? = null
    internal var touchView: EditTouchView? = null
    internal var rectView: RectView? = null
    internal var context: Context? = null
    internal var editable = false
    /**
     * retryActions stores its finish block here and calls it with true when there is nothing to
     * retry; setFinishBlock also writes it.
     */
    internal var visibilityCallback: ((Boolean) -> Unit)? = null
    internal var autoProcessBlock: ((Boolean) -> Unit)? = null
    internal val logTag = "StaticEditComponent"
    /**
     * MainScope, so blocks launched here run on the main thread. clearSource does not cancel this
     * scope, only initJob.
     */
    internal var uiScope: CoroutineScope = MainScope()
    internal var dynamicTextConfigs: MutableList<IDynamicTextConfig> = ArrayList()
    internal var dynamicTextConfigMap: MutableMap<String, IDynamicTextConfig> = LinkedHashMap()
    /**
     * Canvas size taken from the parsed layout; it stays an empty Point until a layout loads.
     */
    internal var canvasSize: Point = Point()
    /**
     * Layer ids that classifyLayers puts below the first editable media layer. initCondition
     * clears this list and aboveLayerIds before re-reading a template, because classifyLayers only
     * appends.
     */
    internal var belowLayerIds: MutableList<String> = ArrayList()
    internal var aboveLayerIds: MutableList<String> = ArrayList()
    /**
     * Updated through onCurrentElementChanged. getCurrentLayerId reads the root view's own current
     * element instead, so the two values can differ.
     */
    internal var currentLayerId: String? = null
    internal var editDir: String? = null
    internal val bmpEdit: AbsBmpEdit = BmpEditImpl()
    /**
     * Cached thread pool; setExecutor can swap it for another service.
     */
    internal var executor: ExecutorService = Executors.newCachedThreadPool()
    /**
     * Ordered action results per layer id. getActionState, getLayerActionsState and retryActions
     * read these lists; getLayerActionsResultList hands out the live list.
     */
    internal var actionResults: MutableMap<String, MutableList<ActionResult>> = LinkedHashMap()
    /**
     * Per-layer flags; startAIGCByJobId sets the layer's flag to false before its job runs.
     */
    internal var layerFlags = ConcurrentHashMap<String, Boolean>()
    // number of pending actions per layer, recorded on retry
    internal var layerIndexMap: MutableMap<String, Int> = LinkedHashMap()
    /**
     * Maps templateId + layerId to the layer's current task uid. generateTaskUid writes it and
     * getTaskUid reads it, and every edit completion compares its own uid with this entry.
     */
    internal var taskUidMap = ConcurrentHashMap<String, String>()
    /**
     * Action types seen so far, kept without duplicates where startAIGCByJobId adds them;
     * clearResForDefaultAction frees the component resources of each one.
     */
    internal var actionTypes: MutableList<ActionType> = ArrayList()
    internal val editParam = EditParamStore()
    /**
     * Copy-on-write list, so callbacks can be added or removed while another thread iterates it;
     * clearSource empties it.
     */
    internal val paramEditCallbacks = CopyOnWriteArrayList<IParamEditCallback>()
    /**
     * Single-thread dispatcher, so work sent to it runs one task at a time in submission order.
     */
    internal var coroutineDispatcher: ExecutorCoroutineDispatcher = newSingleThreadContext("CounterContext")
    internal var layerIds: MutableList<String> = ArrayList()
    internal var processedLayerIds: MutableList<String>? = null
    /**
     * keepBmpEdit sets this to the number of image-type views of a FRONT cell, counting the cell
     * itself; setConfig resets it to 0.
     */
    internal var layerIndex = 0
    // Number of layers in the layout, counted by classifyLayers.
    internal var editMode = 0
    // Commits of edit results still running (takeEffectForEdit).
    internal var takeEffectCount = 0

    override fun getEditDir(): String? = editDir

    override fun getBmpEdit(): AbsBmpEdit = bmpEdit

    /**
     * True only when a config is stored and it comes from a saved story; with no config this is
     * false.
     */
    override fun isReady(): Boolean = config?.isFromMyStory == true

    override fun getBelowLayerIds(): MutableList<String> = belowLayerIds

    override fun getAboveLayerIds(): MutableList<String> = aboveLayerIds

    /**
     * Records the id reported by the root view listener; null is stored as given.
     */
    override fun onCurrentElementChanged(id: String?) {
        currentLayerId = id
    }

    /**
     * Forwards every argument unchanged to saveBokehResultAsync; saveBokehResult reaches this
     * through its isProcessAction argument, which lands in thumbSave.
     */
    override fun applyBokehResult(
        layerId: String,
        blurType: FaceSegmentView.BokehType,
        blurLv: Float,
        blurBitmap: Bitmap,
        maskBmp: Bitmap,
        thumbSave: Boolean,
        callback: () -> Unit
    ) = saveBokehResultAsync(layerId, blurType, blurLv, blurBitmap, maskBmp, thumbSave, callback)

    override fun renderBokehLayer(layerId: String, blurType: FaceSegmentView.BokehType, blurLv: Float, blurBitmap: Bitmap) =
        updateLayerBokeh(layerId, blurType, blurLv, blurBitmap)

    override fun saveCutoutResult(
        layerId: String,
        maskBitmap: Bitmap?,
        orgMaskBitmap: Bitmap?,
        segmentBitmap: Bitmap?,
        sourceBitmap: Bitmap?,
        inputBmpPath: String,
        kSizeLevel: KSizeLevel,
        isFromMyStory: Boolean,
        callback: () -> Unit
    ) {
        // When any of the four bitmaps is missing, nothing is saved but the callback still runs,
        // so callers waiting on it are released.
        if (maskBitmap == null || orgMaskBitmap == null || segmentBitmap == null || sourceBitmap == null) {
            callback()
            return
        }
        saveSegmentParamResultAsync(layerId, maskBitmap, orgMaskBitmap, segmentBitmap, sourceBitmap, inputBmpPath, kSizeLevel, isFromMyStory, callback)
    }

    // An empty path gets a new file in the edit directory.
    override fun saveBitmapAsPath(bitmap: Bitmap?, path: String): String =
        saveBitmap(path.ifEmpty { "${getRootDir()}thumb_segment_p2_${System.currentTimeMillis()}.png" }, bitmap)

    override fun swapFloatLayers(newSource: FloatSource, id1: String, id2: String) = updateFloatSources(newSource, id1, id2)

    override fun replaceFloatSource2(newSource: FloatSource, currentLayerId: String) = handleFloatSourceChange(newSource, currentLayerId)

    // Keeps only the part of the bitmap covered by the cell's mask, if there is one.
    internal fun applyMask(view: IStaticCellView, bitmap: Bitmap): Bitmap {
        // The mutable ARGB_8888 copy is what gets masked. If the copy fails, the input bitmap
        // itself comes back; if the cell has no mask, the unmasked copy comes back, so the caller
        // receives a new bitmap in that case.
        val bottomBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true) ?: return bitmap
        val maskBitmap = loadMaskBitmap(view) ?: return bottomBitmap
        return BitmapUtils.getDstInBitmap(bottomBitmap, maskBitmap)
    }

    /**
     * Does all setup inside one coroutine on uiScope and returns as soon as it is launched, so the
     * layout and root view are not ready when setConfig returns. Early returns (copy failure,
     * missing layout, config cleared) skip the background colour step at the end.
     */
    private fun initCondition() {
        initJob = getUiScope().launch {
            val config = getConfig() ?: return@launch
            // The previous working copy is deleted before copying, so files from an earlier
            // template do not survive. If the copy fails, the coroutine ends before any state is
            // reset.
            FileUtils.deleteResourcePath(File(config.rootPath))
            if (!copyPath(config.sourceRootPath, config.rootPath)) return@launch
            // Makes sure a root view exists with the current size, editable flag and listener
            // before the layout is parsed.
            syncRootView()
            stickerConfigs = null
            getDynamicTextConfigs().clear()
            musicConfig = null

            // These counters are zeroed here because classifyLayers only increments them; without
            // this, a second setConfig would add the new template's counts to the old ones.
            currentIndex = 0
            emptyLayerCount = 0
            getBelowLayerIds().clear()
            getAboveLayerIds().clear()
            getRootView()?.setNeedDec(config.isDecryt)

            if (!config.isFromMyStory) {
                // The layout and compose files are parsed in parallel on the IO dispatcher; the
                // layout is awaited first because every later step depends on it.
                val layersDeferred = async(Dispatchers.IO) { LayoutBeanJob(this@StaticEditComponent, config)(this)  }
                val composeDeferred = async(Dispatchers.IO) { ComposeBeanJob(this@StaticEditComponent, config)(this)  }
                layout = layersDeferred.await()
                if (layout == null) return@launch
                canvasSize = layout!!.getCanvasSize()
                layout!!.rootPath = config.rootPath
                classifyLayers(layout!!.layers)
                // The config may have been cleared by clearSource while the parsers were running,
                // so setup stops here in that case.
                if (getConfig() == null) return@launch
                // needSync ends up true only when the root view was missing and syncRootView built
                // a new one; LaunchInitConditionOnMain receives this flag.
                val needSync = Ref.BooleanRef()
                if (getRootView() == null) {
                    needSync.element = syncRootView()
                }
                val composeBean = composeDeferred.await()
                // Fonts are resolved first, and the LaunchInitConditionOnMain callback with the
                // compose bean runs only after initFontType has counted down every font.
                initFontType(layout!!, LaunchInitConditionOnMain(this@StaticEditComponent, config, needSync, composeBean))
            } else {
                // The saved story is read from my_story.json directly under the working root path.
                config.staticEditStoryPath = "${config.rootPath}${File.separator}my_story.json"
                // No dispatcher is given here, so this parse runs on the scope's main dispatcher,
                // unlike the layout and compose parses below.
                val storyDeferred = async {  ParseMyStoryJob(this@StaticEditComponent, config)(this) }
                val storyData = storyDeferred.await()
                // Each story element is pointed at the working copy so its relative paths resolve
                // there.
                storyData?.elements?.forEach { it.rootPath = config.rootPath }
                stickerConfigs = storyData?.stickerConfigs
                storyData?.dynamicTextConfigs?.let { dynamicTextConfigs = it as MutableList<IDynamicTextConfig> }
                musicConfig = storyData?.musicConfig

                val layersDeferred = async(Dispatchers.IO) {  MyStoryLayoutBeanJob(this@StaticEditComponent, storyData, config)(this) }
                val composeDeferred = async(Dispatchers.IO) {  MyStoryComposeBeanJob(this@StaticEditComponent, storyData, config)(this) }
                layout = layersDeferred.await()

                if (layout == null) return@launch
                canvasSize = layout!!.getCanvasSize()

                val storyComposeBean = composeDeferred.await()
                layout!!.rootPath = config.rootPath
                classifyLayers(layout!!.layers)

                // A missing compose bean leaves the model duration at 0.
                frameTime = storyComposeBean?.lifetime ?: 0L

                // Text layers of the story are set up before InitConditionListener finishes the
                // story branch.
                initTextLayerForMyStory(layout,  storyData, storyComposeBean, InitConditionListener(this@StaticEditComponent, storyData, storyComposeBean, config))
            }

            // layout is non-null here because both branches return when it is null. An empty
            // bg_color gives 0. Any other value must be a colour string that Color.parseColor
            // accepts, or it throws.
            setRotation(if (layout!!.bg_color.isNullOrEmpty()) 0 else Color.parseColor(layout!!.bg_color))
            // The root view takes the colour stored by setRotation just above.
            getRootView()?.setBackgroundColor(getBgColor())
        }
    }

    // Makes sure every font used by the layout is available, fetching missing ones,
    // and invokes finishBlock once the last one is ready.
    private fun initFontType(layout: Layout, finishBlock: (() -> Unit)?) {
        val total = Ref.IntRef()
        for (layer in layout.layers) {
            if (layer.type != "text" && layer.type != "dyText" && layer.type != "textEdit") {
                continue
            }
            total.element++
        }
        if (!layout.AE_FT.isNullOrEmpty() && layout.AE_FT.size > 0) {
            val size = layout.AE_FT.size
            total.element += size
        }
        if (total.element==0){
            finishBlock?.invoke()
            LogUtil.log("count","sync:finishBlock")
            return
        }
        for (layer in layout.layers) {
            if (layer.type != "text" && layer.type != "dyText" && layer.type != "textEdit") {
                continue
            }
            // text and dyText layers name their font in text_info.font_name, and textEdit layers
            // name it in property.typeface; both are force-unwrapped, so a text layer without them
            // throws here.
            val font: String = if (layer.type == "text" || layer.type == "dyText") {
                layer.text_info!!.font_name!!
            } else if (layer.type == "textEdit") {
                layer.property!!.typeface!!
            } else {
                ""
            }

            // getContext() is set by setConfig, so this needs setConfig to have run.
            if (FontUtils.getFontPath(getContext()!!, font)==null){
               // The fetch key is the task uid looked up through the component registered in
               // ComponentFactory; it may be null when no uid has been generated for this layer.
               fetchResourcePath(
                   key = ComponentFactory.getInstance().getStaticEditComponent()?.getTaskUid(layer.id),
                   resType = ResType.FONT,
                   resName = font
               ){ _, _ ->
                     total.element--
                     if (total.element==0){
                            finishBlock?.invoke()
                            LogUtil.log("count","sync:finishBlock")
                     }
                }
            }else{
                total.element--
                if (total.element==0){
                    finishBlock?.invoke()
                    LogUtil.log("count","sync:finishBlock")
                }
            }
        }
        // AE typefaces are handled the same way, keyed by their index and using the typeface's
        // string form as the font name.
        layout.AE_FT?.forEach {  AE_FT->
            val font = AE_FT.typeface.toString()
            if (FontUtils.getFontPath(getContext()!!, font)==null){
                fetchResourcePath(
                    key = ComponentFactory.getInstance().getStaticEditComponent()?.getTaskUid(AE_FT.index.toString()),
                    resType = ResType.FONT,
                    resName = font
                ){ _, _ ->
                    total.element--
                    if (total.element==0){
                        finishBlock?.invoke()
                        LogUtil.log("count","sync:finishBlock")
                    }
                }
            }else{
                total.element--
                if (total.element==0){
                    finishBlock?.invoke()
                    LogUtil.log("count","sync:finishBlock")
                }
            }
        }
    }

    /**
     * Both file names are resolved relative to the root path handed to loadComposeBean and
     * loadLayout.
     */
    companion object {
        private const val composeFile = "compose.json"
        private const val nameJson = "layout.json"
    }

    /**
     * Returns true only when a new root view was created. A config with isResetStaticRootView
     * clears the old cells first. An existing root view keeps its cells but takes the current
     * editable flag, size and listener. Returns false when there is no config.
     */
    private fun syncRootView(): Boolean {
        val config = config ?: return false
        var isReloadRootView = false
        if (config.isResetStaticRootView) {
            rootView?.clearAllCells()
            rootView = null
        }
        if (rootView == null) {
            rootView = StaticModelRootView(config.context)
            isReloadRootView = true
        }
        rootView?.setEditable(config.canTouch)
        rootView?.setViewWidth(config.viewWith.toInt())
        rootView?.setViewHeight(config.viewHeight.toInt())
        rootView?.setEditUIListener(this@StaticEditComponent)
        return isReloadRootView
    }

    /**
     * Reads compose.json under rootPath, from assets or from a file depending on isAssets. A
     * missing config, an unreadable file or malformed JSON gives null; the parse exception is only
     * printed.
     */
    internal fun loadComposeBean(rootPath: String, isAssets: Boolean): ComposeBean? {
        config ?: return null
        val jsonStr = FileUtils.readFileContent(config!!.context, rootPath + "/${composeFile}", isAssets)
                ?: return null
        var composeBean: ComposeBean? = null
        try {
            composeBean = Gson().fromJson(jsonStr, ComposeBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return composeBean
    }

    /**
     * Reads layout.json under rootPath. Gson cannot build interface types by itself, so each of
     * the four adapters registered below supplies the concrete class for IRef, IAction, ITextInfo
     * and IProperty. A null file content makes Gson return null, and a parse error is printed and
     * also gives null.
     */
    internal fun loadLayout(rootPath: String, isAssets: Boolean): Layout? {
        config ?: return null
        val jsonStr = FileUtils.readFileContent(config!!.context, rootPath + "/${nameJson}", isAssets)
        var layout: Layout? = null
        val builder = GsonBuilder()
        builder.registerTypeAdapter(IRef::class.java, RefTypeAdapter())
        builder.registerTypeAdapter(IAction::class.java, ActionTypeAdapter())
        builder.registerTypeAdapter(ITextInfo::class.java, TextInfoTypeAdapter())
        builder.registerTypeAdapter(IProperty::class.java, PropertyTypeAdapter())
        try {
            layout = builder.create().fromJson(jsonStr, Layout::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return layout
    }

    // Uses the layer's thumb.png if present, otherwise merges the layer with its float
    // transition layers in layer order.
    private fun getLayerThumbnail(layerId: String): Bitmap? {
        // The root view and the cell must exist, because both lookups are force-unwrapped.
        val cellView = rootView!!.findCellView(layerId)!!
        val thumbPath = "${config!!.rootPath}/${cellView.layer.path}/thumb.png"
        if (File(thumbPath).exists()) {
            Log.d(logTag, "读取Float层缩略图：" + thumbPath)
            return BitmapUtils.decodeBitmap(cellView.context.applicationContext, thumbPath, true)
        }

        // Without a p2 bitmap there is nothing to merge, so the result is null even when
        // transition refs exist.
        if (cellView.p2Bitmap == null) return null
        var retBmp: Bitmap? = null
        for (it in cellView.layer.refs.orEmpty()) {
            if (it.type == RefType.REF_TRANSITION.string) {
                val refCellView = rootView?.findCellView(it.id)
                if (refCellView != null && refCellView.getViewType() == CellTypeEnum.FLOAT.viewType && refCellView.p2Bitmap != null) {
                    val mainBitmap = cellView.p2Bitmap!!.copy(Bitmap.Config.ARGB_8888, true)
                    val coverBitmap = refCellView.p2Bitmap!!.copy(Bitmap.Config.ARGB_8888, true)
                    // Layer ids are compared as integers, so they must be numeric or toInt throws.
                    // The lower id goes first into drawOverlay. Example: cell "3" with ref "5"
                    // gives drawOverlay(main, cover); cell "7" with ref "5" gives
                    // drawOverlay(cover, main).
                    retBmp = if (cellView.getLayerId().toInt() < refCellView.getLayerId().toInt()) {
                        drawOverlay(mainBitmap, coverBitmap).copy(Bitmap.Config.ARGB_8888, true)
                    } else {
                        drawOverlay(coverBitmap, mainBitmap).copy(Bitmap.Config.ARGB_8888, true)
                    }
                    // The working copies are recycled here, and the merged result is copied again
                    // before that, so the returned bitmap belongs to the caller.
                    BitmapUtils.recycleBitmaps(mainBitmap, coverBitmap)
                }
            }
        }
        // Without a usable FLOAT transition ref, the result is a plain mutable copy of the cell's
        // p2 bitmap, which also belongs to the caller.
        if (retBmp == null) {
            retBmp = cellView.p2Bitmap!!.copy(Bitmap.Config.ARGB_8888, true)
        }
        return retBmp
    }

    private fun buildBgLayerData(layerId: String): ILayerImageData {
        // Fills the same base fields as buildLayerImageData. For a BG cell that is not replaceable
        // media, refId becomes the id of the last ref whose type is "image", or an empty string
        // when that id is null.
        val cellView = rootView!!.findCellView(layerId)!!
        val data = LayerImgData()
        data.layerId = cellView.getLayerId()
        data.isCanReplace = cellView.layer.type == "media"
        data.startTime = cellView.layer.start
        data.durationTime = cellView.layer.duration
        data.layerType = cellView.getViewType()
        if (!data.isCanReplace && cellView.getViewType() == CellTypeEnum.BG.viewType) {
            cellView.layer.refs.orEmpty().forEach {
                if (it.type == "image") {
                    data.refId = it.id ?: ""
                }
            }
        }
        return data
    }

    private fun buildCopyLayerData(layerId: String): ILayerImageData {
        // Same as buildBgLayerData, except the refId lookup applies to COPY cells.
        val cellView = rootView!!.findCellView(layerId)!!
        val data = LayerImgData()
        data.layerId = cellView.getLayerId()
        data.isCanReplace = cellView.layer.type == "media"
        data.startTime = cellView.layer.start
        data.durationTime = cellView.layer.duration
        data.layerType = cellView.getViewType()
        if (!data.isCanReplace && cellView.getViewType() == CellTypeEnum.COPY.viewType) {
            cellView.layer.refs.orEmpty().forEach {
                if (it.type == "image") {
                    data.refId = it.id ?: ""
                }
            }
        }
        return data
    }

    private fun buildFloatRefLayerData(cellView: IStaticCellView): ILayerImageData {
        // refId becomes the layer id of the last ref that resolves to a FLOAT cell; refs that do
        // not resolve, or resolve to other cell types, leave it unchanged.
        val data = LayerImgData()
        data.layerId = cellView.getLayerId()
        data.isCanReplace = cellView.layer.type == "media"
        data.startTime = cellView.layer.start
        data.durationTime = cellView.layer.duration
        data.layerType = cellView.getViewType()
        cellView.layer.refs.orEmpty().forEach {
            val cell = rootView?.findCellView(it.id)
            if (cell != null && cell.getViewType() == CellTypeEnum.FLOAT.viewType) {
                data.refId = cell.getLayerId()
            }
        }
        return data
    }

    private fun buildLayerImageData(cellView: IStaticCellView): ILayerImageData {
        // isCanReplace is true only for layers whose type is "media"; the other fields copy the
        // layer's timing and the cell's view type.
        val data = LayerImgData()
        data.layerId = cellView.getLayerId()
        data.isCanReplace = cellView.layer.type == "media"
        data.startTime = cellView.layer.start
        data.durationTime = cellView.layer.duration
        data.layerType = cellView.getViewType()
        return data
    }

    // Layers before the first editable media layer go below it; later non-media layers go above.
    private fun classifyLayers(layers: List<ILayer>) {
        // editMode counts every layer, and currentIndex counts editable media layers. The
        // below/above test runs after the increment, so the first editable media layer itself is
        // not placed below. Example: [bg, editable media, text, editable media, sticker] puts bg
        // below and text and sticker above; media layers are never added to the above list;
        // editMode becomes 5 and currentIndex 2. Every layer id is force-unwrapped.
        editMode = 0
        layers.forEach {
            editMode++
            if (it.editable == 1 && it.type == "media") {
                currentIndex++
            } else {
                if (!it.refs.isNullOrEmpty()) {
                    emptyLayerCount++
                }
            }
            if (currentIndex < 1) belowLayerIds.add(it.id!!) else if (it.type != "media") aboveLayerIds.add(
                it.id!!
            )
        }
    }

    internal fun applyAudioLayers(config: IStaticEditConfig, composeBean: ComposeBean?) {
        // Each audio layer builds a fresh music config, so with several audio layers the last one
        // wins. musicComponent is force-unwrapped, so a factory without one throws.
        composeBean ?: return
        composeBean.layers.forEach {
            if (it.type == "audio") {
                musicConfig = ComponentFactory.instance().musicComponent!!.newMusicConfig()
                val newConfig = musicConfig ?: return@forEach
                newConfig.filePath = it.path
                newConfig.filename = it.path.substringAfterLast(".").replace("/", "")
                // A path that does not exist as given is retried with sourceRootPath put in front
                // of it.
                if (!File(newConfig.filePath).exists()) {
                    newConfig.filePath =
                            config.sourceRootPath + it.path
                }
            }
        }
    }

    private fun clearActionRes(actionType: ActionType?) {
        // Filter, multi-exposure and split-colour components are paused, destroyed and cleared.
        // Blur, bokeh and segment components only have their resources cleared. Other types, null
        // included, do nothing, and components the factory does not hold are skipped.
        LogUtil.logD(logTag, "actionType ${actionType != null}")
        when (actionType) {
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
        // Without a config nothing is saved. An engine path already stored in the layer's param is
        // reused, so repeated saves overwrite one file; otherwise a new engine_thumb_ +
        // milliseconds path is made in the root directory.
        if (config == null) return
        val saveDir = getRootDir()
        val param = getEditParam().getLayerEditParam(cellView.getLayerId())
        val layerId = cellView.getLayerId()
        var enginePath = param.enginePath
        LogUtil.logD("edit_param", "start save layer:$layerId ${cellView.getViewType()}`s engine bmp")
        LogUtil.logD("edit_param", "current enginePath path = $enginePath")
        if (enginePath.isEmpty()) {
            enginePath = saveDir + "engine_thumb_" + System.currentTimeMillis() + ".png"
            LogUtil.logD("edit_param", "layer $layerId ${cellView.getViewType()}`s engine bmp path: $enginePath")
        }
        // frontBmp is combined with p2 only while it is still usable; a null or recycled front
        // bitmap means p2 is saved on its own.
        val engineBmp = if (frontBmp != null && !frontBmp.isRecycled) drawOverlay(p2Bmp, frontBmp) else p2Bmp
        // Double slashes are collapsed only for the write; the cell and the param keep the path
        // string as it was built.
        saveBitmap(enginePath.replace("//", "/"), engineBmp)
        cellView.engineImgPath = enginePath
        param.enginePath = enginePath
        LogUtil.logD("edit_param", "finish save layer:$layerId ${cellView.getViewType()}`s engine bmp")
    }

    /**
     * 删除指定图层及其关联的子图层
     */
    fun deleteLayer(layerId: String) {
        // Only COPY and BG children among the image-type views are deleted along with the layer;
        // other child types stay. The layer's own params are removed even when its cell is not
        // found.
        val cellView = getCellViewViaLayerId(layerId)
        // 删除一个图层的时候，会同时删除对应的其他图层：Copy 和 BG 类型
        cellView?.let {
            for (imgView in it.imgTypeLayerViews) {
                getCellViewViaLayerId(imgView.getLayerId())?.let { childView ->
                    if (childView.getViewType() == CellTypeEnum.COPY.viewType || childView.getViewType() == CellTypeEnum.BG.viewType) {
                        childView.onDelete()
                        getEditParam().removeEditParam(imgView.getLayerId())
                    }
                }
            }
        }

        cellView?.onDelete()
        getEditParam().removeEditParam(layerId)
    }

    /**
     * 批量更新 BG 图层的 P2Bitmap
     */
    fun syncBgLayerP2(cellView: IStaticCellView, p2_1Bitmap: Bitmap, isLayerExpanded: Boolean) {
        // Every BG view receives the same mutable copy of p2_1Bitmap, so recycling it from one
        // view affects all the others.
        val imgViews = cellView.imgTypeLayerViews
        // Returns with no change when there are no image layers, no config, or a recycled
        // source bitmap.
        if (imgViews.isNullOrEmpty() || config == null || p2_1Bitmap.isRecycled) return

        // 复制一份可修改的 ARGB_8888 位图
        val newBitmap = p2_1Bitmap.copy(Bitmap.Config.ARGB_8888, true)

        // 遍历 BG 图层并批量更新 P2Bitmap
        imgViews.forEachIndexed { index, imgView ->
            val layerId = imgView.getLayerId()
            if (imgView.getViewType() == CellTypeEnum.BG.viewType) {
                val bgEditParam = getEditParam().getLayerEditParam(layerId)
                var p2Path = bgEditParam.p2_1Path
                val rootDir = getRootDir()

                // 来自我的故事或路径为空时，重新生成 p2 路径
                if (config != null && config!!.isFromMyStory) {
                    p2Path = "${rootDir}thumb_valid_p2_1_${System.currentTimeMillis() + 10}.png"
                    bgEditParam.p2_1Path = p2Path
                } else if (p2Path.isEmpty()) {
                    p2Path = "${rootDir}thumb_valid_p2_1_${System.currentTimeMillis() + 10}.png"
                    bgEditParam.p2_1Path = p2Path
                }

                // 直接更新 P2Bitmap
                bgEditParam.p2_1 = newBitmap
                // When the store says the edit must be kept, keepBmpEdit(layerId) runs right away
                // with the action type already stored, and the view is not updated here.
                if (getEditParam().needKeepBmpEdit(layerId)) {
                    keepBmpEdit(layerId)
                } else {
                    imgView.p2Bitmap = newBitmap

                    if (config != null) {
                        // isLayerExpanded decides whether the launched block sets the view's p2
                        // bitmap or the param's p2_1 again before keepBmpEdit. isNeedIOResult is
                        // true only when this BG view is the last entry of imgTypeLayerViews.
                        if (isLayerExpanded) {
                            getUiScope().launch {
                                bgEditParam.p2_1Path = p2Path
                                imgView.p2Bitmap = newBitmap
                                keepBmpEdit(layerId, ActionType.BG, index == imgViews.size - 1)
                            }
                        } else {
                            getUiScope().launch {
                                bgEditParam.p2_1Path = p2Path
                                bgEditParam.p2_1 = newBitmap
                                keepBmpEdit(layerId, ActionType.BG, index == imgViews.size - 1)
                            }
                        }
                    } else return
                }
            }
        }
    }

    /**
     * 模板 id 与图层 id 拼接后的图层标识
     */
    fun getTemplateLayerId(layerId: String): String {
        // Example: templateId "T1" and layer "3" give "T13". Without a config the bare layer id is
        // returned.
        if (config == null) {
            return layerId
        }
        return config!!.templateId + layerId
    }

    fun isCategory100(): Boolean {
        // True only for a stored config whose category is exactly 100; this gates the bitmap
        // release and recovery in releaseAllStaticCellView and updateSelectedLayer.
        return config != null && config!!.tCategory == 100
    }

    fun isEditable(): Boolean {
        return editable
    }

    fun generateTaskUid(layerId: String): String? {
        // 删除不属于当前模板的旧记录
        val iterator = taskUidMap.entries.iterator()
        // When a config exists, entries whose key does not start with the current template id are
        // removed, so uids from an earlier template do not pile up. The loop goes through the
        // ConcurrentHashMap iterator, which allows removal during iteration.
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (config != null) {
                if (!entry.key.startsWith(config!!.templateId)) {
                    iterator.remove()
                }
            }
        }

        // 生成新的 UID 并存储
        taskUidMap[getTemplateLayerId(layerId)] = config!!.templateId + layerId + System.currentTimeMillis()

        LogUtil.log("task_tag", "generateTaskUid:${taskUidMap[getTemplateLayerId(layerId)]}")

        return taskUidMap[getTemplateLayerId(layerId)]
    }

    fun isCategory80To89(): Boolean {
        // Bounds are inclusive: categories 80 and 89 both count.
        return config != null && config!!.tCategory in 80..89
    }

    fun getLayerIndexMap(): MutableMap<String, Int> {
        return this.layerIndexMap
    }

    fun getLayerFlags(): ConcurrentHashMap<String, Boolean> {
        return this.layerFlags
    }

    override fun getEditParam(): EditParamStore {
        return editParam
    }

    fun getActionResults(): MutableMap<String, MutableList<ActionResult>> {
        return this.actionResults
    }

    fun getActionTypes(): MutableList<ActionType> {
        return this.actionTypes
    }

    /**
     * 重置图层中滤镜、多重曝光和分色动作对应的组件
     */
    fun releaseEffectComponents(cellView: IStaticCellView) {
        // Only split-colour, multi-exposure, filter and built-in filter actions are handled; a
        // layer without actions returns at once.
        val actions = cellView.layer.actions ?: return
        for (action in actions) {
            if (action.type != ActionType.SPLITCOLORS.type && action.type != ActionType.MULTIEXP.type
                && action.type != ActionType.FILTER.type && action.type != ActionType.FILTER_BUILT_IN.type
            ) {
                continue
            }
            // The cast throws for any IStaticCellView that is not a StaticModelCellView.
            val layout = cellView as StaticModelCellView
            val onePixelFrame: FrameLayout
            // A cell whose grandparent is null uses the shared onePixelFrame from config,
            // which must be non-null. Otherwise a new 1x1 frame is added to the cell for every
            // matching action.
            if (layout.parent.parent == null) {
                onePixelFrame = config!!.onePixelFrame!!
            } else {
                onePixelFrame = FrameLayout(cellView.context)
                val params = ViewGroup.LayoutParams(1, 1)
                onePixelFrame.layoutParams = params
                layout.addView(onePixelFrame, params)
            }
            // Each matching component is paused, destroyed and cleared, then rebound to the
            // one-pixel frame, so it starts again with no state from the previous edit.
            when (action.type) {
                ActionType.MULTIEXP.type -> {
                    val component = ComponentFactory.instance.getMultiExpComponent()
                    component?.onPause()
                    component?.onDestory()
                    component?.clearRes()
                    component?.setEffectConfig(onePixelFrame, true, null)
                }

                ActionType.FILTER.type, ActionType.FILTER_BUILT_IN.type -> {
                    val component = ComponentFactory.instance.getFilterComponent()
                    component?.onPause()
                    component?.onDestory()
                    component?.clearRes()
                    component?.setEffectConfig(onePixelFrame, true)
                }

                ActionType.SPLITCOLORS.type -> {
                    val component = ComponentFactory.instance.getSplitColorsComponent()
                    component?.onPause()
                    component?.onDestory()
                    component?.clearRes()
                    component?.setEffectConfig(onePixelFrame, true, null)
                }
            }
        }
    }

    override fun getDynamicTextConfigMap(): MutableMap<String, IDynamicTextConfig> = this.dynamicTextConfigMap

    fun getVisibilityCallback(): ((Boolean) -> Unit)? {
        return this.visibilityCallback
    }

    fun getLayerIndex(): Int {
        return this.layerIndex
    }

    fun getLayerIds(): List<String> {
        return this.layerIds
    }

    /**
     * Throws if executor has not been set yet.
     */
    fun getExecutorService(): ExecutorService {
        return this.executor
    }

    override fun getContext(): Context? {
        return this.context
    }

    fun getCoroutineDispatcher(): ExecutorCoroutineDispatcher {
        return this.coroutineDispatcher
    }

    override fun onClickEmptyCell(layerId: String?) {
        // A null id is ignored, so the callback receives only real layer ids.
        if (layerId != null) {
            getCallback()?.clickEmptyCellToAddImg(layerId)
        }
    }

    fun getFinishCallback(): (() -> Unit)? {
        return this.finishCallback
    }

    fun getTouchView(): EditTouchView? {
        return this.touchView
    }

    // view

    fun getProcessedLayerIds(): List<String>? {
        return processedLayerIds
    }

    override fun getRootView(): StaticModelRootView? {
        return rootView
    }

    override fun addDyTextLayer(
        isNew: Boolean,
        dyConfig: IDynamicTextConfig,
        callback: ((layerId: String) -> Unit)?
    ) {
        // fileName is the text after the last "/" in effectPath, or null when there is no effect
        // path.
        val fileName = dyConfig.effectPath?.substringAfterLast("/")
        // An empty text, a missing config or a missing root view reports "-1" to the callback
        // instead of a layer id.
        if (dyConfig.text.isNullOrEmpty() || getConfig() == null || getRootView() == null) {
            callback?.invoke("-1")
            return
        }
        val layerId = rootView!!.generateLayerId()
        // The callback receives the new id only after realAddDyTextLayer has finished with it.
        realAddDyTextLayer(isNew, layerId, fileName, layout, dyConfig) { callback?.invoke(layerId) }
    }

    override fun autoProcessEffect(onResult: ((Boolean) -> Unit)?) {
        // Runs in a new IO scope that clearSource does not cancel, so the work can continue after
        // teardown.
        CoroutineScope(Dispatchers.IO).launch {
            startAutoProcessEffect(onResult)
        }
    }

    fun loadInputBitmap(appContext: Context, layerId: String): Bitmap? {
        // The stored input path comes first; when it is empty, the cell's local target image path
        // is used.
        var inputBmpPath = getEditParam().getLayerEditParam(layerId).inputBmpPath
        if (inputBmpPath.isEmpty()) {
            inputBmpPath = getCellViewViaLayerId(layerId)?.staticElement?.localImageTargetPath.toString()
        }
        if (!TextUtils.isEmpty(inputBmpPath)) {
            return StaticModelUtil.loadBitmap(appContext, inputBmpPath)
        }
        return null
    }

    override fun bgEdit(layId: String, bgPath: String, autoNext: Boolean) {
        val param = getEditParam().getLayerEditParam(layId)
        // An empty bgPath falls back to a background bitmap already held in the param; with
        // neither one, the background step is skipped and the next action is dispatched.
        if (bgPath.isEmpty() && param.bgBmp == null) {
            LogUtil.logD("edit_param", "bgPath is null,start to next Action")
            dispatchParamEdit(layId, null)
        } else {
            LogUtil.logD("edit_param", "Ready to do BG")
            // bgPath is written into the param before the checks below, so it stays recorded even
            // when the edit stops with an error.
            param.bgPath = bgPath
            val cellView = getCellViewViaLayerId(layId)
            if (cellView == null) {
                notifyEditError(ActionType.BG, StaticEditError.LAYER_ID_ERROR)
                return
            }
            // p2 is the layer's current intermediate result and must be alive; the new background
            // is scaled against its width and height.
            val p2 = param.p2
            if (p2 == null || p2.isRecycled) {
                notifyEditError(ActionType.BG, StaticEditError.SOURCE_BMP_NULL)
                return
            }
            val bgBmp = if (bgPath.isEmpty()) {
                param.bgBmp
            } else {
                StaticModelUtil.loadBitmap(cellView.context, bgPath)
            }
            if (!BitmapUtils.checkBitmapValid(bgBmp)) {
                LogUtil.logD("edit_param", "bgBitmap is not valid,start to next Action")
                dispatchParamEdit(layId, null)
                return
            }
            // Example: with p2 at 800x600 and a 1920x1080 background, scale is called with 800 and
            // 600 as the target size.
            val inputBitmap: Bitmap = BitmapScaleUtil.scale(bgBmp!!, p2.width, p2.height)
            BgEditParam(inputBitmap, cellView.context, getTaskUid(layId), layId).segmentBitmap = p2
            if (!BitmapUtils.checkBitmapValid(inputBitmap)) {
                LogUtil.logD("edit_param", "inputBitmap is not valid,start to next Action")
                dispatchParamEdit(layId, null)
                return
            }
            // The completion drops a stale job by recycling the scaled background. Otherwise the
            // next action comes from resolveActionType, and autoNext chooses between
            // dispatchParamEdit and dispatchParamEditNoIO.
            applyBgEdit(getTaskUid(layId), layId, p2, inputBitmap, autoNext) { taskUid ->
                if (taskUid != getTaskUid(layId)) {
                    // stale task: release the bitmap made for it
                    BitmapUtils.recycleBitmaps(inputBitmap)
                    return@applyBgEdit
                }
                val type = getEditParam().resolveActionType(layId, ActionType.BG)
                LogUtil.logD("edit_param", "finish bgEdit,next Action ${type?.name}")
                if (autoNext) {
                    dispatchParamEdit(layId, type)
                } else {
                    dispatchParamEditNoIO(layId, type)
                }
            }
        }
    }

    /**
     * Blur reads only the original input path, not p2_1, so it starts from the unedited image. A
     * stale completion is reported as TASK_UID_ERROR instead of being dropped quietly.
     */
    override fun blurEdit(layId: String, blurType: FaceSegmentView.BokehType, strength: Int, autoNext: Boolean) {
        val cellView = getCellViewViaLayerId(layId)
        if (cellView == null) {
            notifyEditError(ActionType.BLUR, StaticEditError.LAYER_ID_ERROR)
            return
        }
        val param = getEditParam().getLayerEditParam(layId)
        val bitmap = if (param.inputBmpPath.isNotEmpty()) {
            StaticModelUtil.loadBitmap(cellView.context, param.inputBmpPath)
        } else {
            null
        }
        if (bitmap == null) {
            notifyEditError(ActionType.BLUR, StaticEditError.SOURCE_BMP_NULL)
            return
        }
        startBlurEdit(getTaskUid(layId), cellView.context, layId, bitmap, blurType, strength, autoNext) { taskUid ->
            if (taskUid != getTaskUid(layId)) {
                notifyEditError(ActionType.BLUR, StaticEditError.TASK_UID_ERROR)
                return@startBlurEdit
            }
            val type = getEditParam().resolveActionType(layId, ActionType.BLUR)
            LogUtil.logD("edit_param", "finish Blur Edit,next Action ${type?.name}")
            if (autoNext) {
                dispatchParamEdit(layId, type)
            } else {
                dispatchParamEditNoIO(layId, type)
            }
        }
    }

    /**
     * Bokeh works on p2_1, from memory or from the BOKEH p2_1 path, and also needs the mask at
     * maskPath, so a cutout must have produced a mask first.
     */
    override fun bokenEdit(layId: String, bokenType: FaceSegmentView.BokehType, strength: Float, autoNext: Boolean) {
        val cellView = getCellViewViaLayerId(layId)
        if (cellView == null) {
            notifyEditError(ActionType.BOKEH, StaticEditError.LAYER_ID_ERROR)
            return
        }
        val param = getEditParam().getLayerEditParam(layId)
        var p2_1 = param.p2_1
        if (p2_1 == null || p2_1.isRecycled) {
            val path = getEditParam().getLayerP2_1Path(layId, ActionType.BOKEH)
            p2_1 = StaticModelUtil.loadBitmap(cellView.context, path)
        }
        // Both the source and the mask are checked before the job starts; a missing source falls
        // through to the SOURCE_BMP_NULL report below.
        if (p2_1 != null && !p2_1.isRecycled) {
            val maskBitmap = StaticModelUtil.loadBitmap(cellView.context, param.maskPath)
            if (maskBitmap == null) {
                notifyEditError(ActionType.BOKEH, StaticEditError.SOURCE_BMP_NULL)
                return
            }
            startBokehEdit(
                getTaskUid(layId), cellView.context, layId, p2_1, maskBitmap, bokenType, strength, autoNext
            ) { taskUid ->
                if (taskUid != getTaskUid(layId)) {
                    notifyEditError(ActionType.BOKEH, StaticEditError.TASK_UID_ERROR)
                    return@startBokehEdit
                }
                val type = getEditParam().resolveActionType(layId, ActionType.BOKEH)
                LogUtil.logD("edit_param", "finish bokenEdit,next Action ${type?.name}")
                if (autoNext) {
                    dispatchParamEdit(layId, type)
                } else {
                    dispatchParamEditNoIO(layId, type)
                }
            }
            return
        }
        notifyEditError(ActionType.BOKEH, StaticEditError.SOURCE_BMP_NULL)
    }

    fun getEditListener(): EditListener? {
        return this.editListener
    }

    override fun cancelAIGC(cellView: IStaticCellView, action: IAction) {
        // The cancel result is passed on to checkAutoActions with an empty action list only while
        // the layer's uid still matches the one captured at cancel time.
        handleAIGCCancel(getTaskUid(cellView.getLayerId()), cellView, action) { layerId, actionResult, taskUid ->
            if (getTaskUid(layerId) == taskUid) {
                checkAutoActions(cellView, ArrayList(), actionResult)
            }
        }
    }

    override fun cancelAdjustEdit() {
        touchView?.let {
            it.restoreLayerViews()
            it.resetState()
        }
    }

    override fun cancelBmpEdit(layerId: String, actionType: ActionType) {
        // findLayerParam returns null when the layer has no stored param; nothing is recovered in
        // that case.
        val param = getEditParam().findLayerParam(layerId)
        if (param == null) {
            Log.d(logTag, "Force finish CancelEdit for layerEditParam is null")
            return
        }
        // Bitmaps are restored from the last saved edit state, then maskChanged is cleared and the
        // param is written back.
        recoverBmpFromLastEditParam(layerId)
        param.maskChanged = false
        getEditParam().setLayerEditParam(layerId, param)
    }

    override fun cancelTencentFaceDriven(cellView: IStaticCellView, action: IAction) {
        // Same flow as cancelAIGC, but for the face-driven action.
        cancelTencentFaceDrivenEdit(getTaskUid(cellView.getLayerId()), cellView, action) { layerId, actionResult, taskUid ->
            if (getTaskUid(layerId) == taskUid) {
                checkAutoActions(cellView, ArrayList(), actionResult)
            }
        }
    }

    override fun getCallback(): IStaticEditCallback? = callback

    override fun checkMask(
        layerId: String,
        maskColor: Int?,
        kSizeLevel: KSizeLevel,
        finishBlock: (CloudResult) -> Unit
    ) {
        val param = getEditParam().getLayerEditParam(layerId)
        // A mask counts as present if it is held in memory or either mask path is set; only when
        // all three are missing is a new cutout run.
        if (param.maskBmp == null && param.maskPath.isEmpty() && param.orgmaskPath.isEmpty()) {
            // No mask available yet: segment the user input to create one
            val cellView = getCellViewViaLayerId(layerId)
            // A missing cell ends the mask check and reports CONTEXT_IS_NULL.
            if (cellView == null) {
                getEditParam().finishMaskCheck(layerId)
                finishBlock.invoke(CloudResult(null, false, CloudErrorCode.CONTEXT_IS_NULL))
                return
            }
            val inputBmp = cellView.uerInputBmp
            // The user's input bitmap must still be alive, and the cell's source path is
            // force-unwrapped for handleCutout.
            if (inputBmp != null && !inputBmp.isRecycled) {
                val localImageSrcPath = cellView.staticElement.localImageSrcPath
                handleCutout(
                    cellView.context,
                    layerId,
                    localImageSrcPath!!,
                    inputBmp,
                    maskColor,
                    kSizeLevel
                ) { result ->
                    val editParam = getEditParam().getLayerEditParam(layerId)
                    // p2 and p2_1 are cleared so later edits reload from the new segmentation, and
                    // saveParamEdit(changed = true) writes the param back and releases p2_1
                    // bitmaps.
                    editParam.p2 = null
                    editParam.p2_1 = null
                    saveParamEdit(layerId, true)
                    // A result that is not a CloudResult is rebuilt from its bitmap, success flag
                    // and error code.
                    finishBlock.invoke(result as? CloudResult ?: CloudResult(result?.bitmap, result?.isSuccess == true, result?.errorCode))
                }
                return
            }
            getEditParam().finishMaskCheck(layerId)
            getEditParam().finishMaskCheck(layerId)
            finishBlock.invoke(CloudResult(null, false, CloudErrorCode.INPUT_BITMAP_IS_NULL))
            return
        }
        getEditParam().finishMaskCheck(layerId)
        // With a mask already present, the in-memory bitmap is preferred over loading maskPath
        // from disk.
        if (param.maskBmp != null) {
            finishBlock.invoke(CloudResult(param.maskBmp, true, null))
        } else {
            finishBlock.invoke(
                CloudResult(StaticModelUtil.loadBitmap(getContext(), param.maskPath), true, null)
            )
        }
    }

    override fun clearLayerEditParam(layerId: String) {
        getEditParam().removeEditParam(layerId)
    }

    override fun getActionState(layerId: String, actionType: ActionType): ActionResult? {
        // Once a layer has recorded results, only those results are searched. Before that, the
        // layer's declared actions are searched, and the first match comes back wrapped as an
        // unsuccessful ActionResult. null means the action type does not apply to the layer.
        if (actionResults.containsKey(layerId)) {
            actionResults[layerId]!!.forEach {
                if (it.action.type == actionType.type) {
                    return it
                }
            }
        } else {
            val view = getCellViewViaLayerId(layerId)
            val layer = view?.layer
            layer?.actions?.forEach {
                if (it.type == actionType.type) {
                    return ActionResult(false, it)
                }
            }
        }
        return null
    }

    override fun enableLayerViaId(layerId: String, isEnabled: Boolean) {
        // Disabling a layer also ends text editing on it first.
        if (!isEnabled) {
            endTextEdit(layerId, isEnabled)
        }
        getRootView()?.findCellView(layerId)?.let {
            it.isEnabled = isEnabled
            it.translationTypeLayerViews.forEach { view -> (view as StaticModelCellView).isEnabled = false }
        }
    }

    override fun cutOutEdit(layId: String, kSizeLevel: KSizeLevel, isNeedIOResult: Boolean) {
        // The source is the cell's user input bitmap, not a stored p2. The next action is
        // dispatched through dispatchParamEdit whatever isNeedIOResult says; that flag only goes
        // to cutoutLayer.
        val currentView = getCellViewViaLayerId(layId)
        if (currentView == null) {
            notifyEditError(
                ActionType.SEGMENT,
                StaticEditError.LAYER_ID_ERROR
            )
            return
        }
        val bitmap = currentView.uerInputBmp
        if (bitmap != null && !bitmap.isRecycled) {
            val taskUid = getTaskUid(layId)
            cutoutLayer(
                taskUid,
                currentView,
                layId,
                bitmap,
                getConfig()?.maskColor,
                kSizeLevel,
                isNeedIOResult,
                finishBlock = { threedTaskUid, _ ->
                    if (threedTaskUid != getTaskUid(layId)) {
                        LogUtil.log("task_tag", "threedTaskUid:$threedTaskUid")
                        LogUtil.log("task_tag", "currentTaskUid:${getTaskUid(layId)}")
                        notifyEditError(
                            ActionType.SEGMENT,
                            StaticEditError.TASK_UID_ERROR
                        )
                        return@cutoutLayer
                    }
                    val keepRatio = getEditParam().resolveActionType(layId, ActionType.SEGMENT)
                    dispatchParamEdit(layId, keepRatio)
                }
            )
        } else {
            notifyEditError(
                ActionType.SEGMENT,
                StaticEditError.SOURCE_BMP_NULL
            )
        }
    }

    override fun filterEdit(
        layId: String,
        filterPath: String,
        strength: Float,
        onePixelGroup: ViewGroup,
        needIO: Boolean,
        isNeedDecrype: Boolean
    ) {
        // Filter prefers p2_1 and falls back to loading the original input path. p2 is passed
        // alongside as an input cache and may be null. needIO chooses the dispatch variant after
        // success.
        val currentView = getCellViewViaLayerId(layId)
        if (currentView == null) {
            notifyEditError(
                ActionType.FILTER,
                StaticEditError.LAYER_ID_ERROR
            )
            return
        }
        val editParam = getEditParam().getLayerEditParam(layId)
        var segmentBitmap = editParam.p2_1
        val inputBitmap: Bitmap? = editParam.p2
        if (segmentBitmap == null || segmentBitmap.isRecycled) {
            if (!TextUtils.isEmpty(editParam.inputBmpPath)) {
                segmentBitmap = StaticModelUtil.loadBitmap(currentView.context, editParam.inputBmpPath)
            }
        }
        if (segmentBitmap != null && !segmentBitmap.isRecycled) {
            val bitmap = segmentBitmap
            val inputCache: Bitmap? = inputBitmap
            applyFilterToLayer(
                getTaskUid(layId),
                layId,
                filterPath,
                strength,
                onePixelGroup,
                isNeedDecrype,
                currentView.context,
                bitmap,
                inputCache,
                needIO,
                finishBlock = { taskId ->
                    if (taskId != getTaskUid(layId)) {
                        notifyEditError(
                            ActionType.FILTER,
                            StaticEditError.TASK_UID_ERROR
                        )
                        return@applyFilterToLayer
                    }
                    val keepRatio = getEditParam().resolveActionType(layId, ActionType.FILTER)
                    if (needIO) {
                        dispatchParamEdit(layId, keepRatio)
                    } else {
                        dispatchParamEditNoIO(layId, keepRatio)
                    }
                }
            )
        } else {
            notifyEditError(
                ActionType.FILTER,
                StaticEditError.SOURCE_BMP_NULL
            )
        }
    }

    override fun doubleExposureEdit(
        viewGroup: ViewGroup,
        layId: String,
        filterPath: String,
        strength: Float,
        mat: FloatArray,
        needIO: Boolean
    ) {
        // The source is p2_1, from memory or from the MULTIEXP p2_1 path; mat and strength are
        // passed through to startDoubleExposure unchanged.
        val currentView = getCellViewViaLayerId(layId)
        if (currentView == null) {
            notifyEditError(
                ActionType.MULTIEXP,
                StaticEditError.LAYER_ID_ERROR
            )
            return
        }
        val editParam = getEditParam().getLayerEditParam(layId)
        var exposureBitmap = editParam.p2_1
        if (exposureBitmap == null || exposureBitmap.isRecycled) {
            val doubleExposurePath =
                getEditParam().getLayerP2_1Path(currentView.getLayerId(), ActionType.MULTIEXP)
            exposureBitmap = StaticModelUtil.loadBitmap(currentView.context, doubleExposurePath)
        }
        if (exposureBitmap != null && !exposureBitmap.isRecycled) {
            val bitmap = exposureBitmap
            val taskUid = getTaskUid(layId)
            startDoubleExposure(
                taskUid,
                currentView.context,
                viewGroup,
                layId,
                filterPath,
                strength,
                bitmap,
                mat,
                needIO,
                finishBlock = { threedTaskUid ->
                    if (threedTaskUid != getTaskUid(layId)) {
                        notifyEditError(
                            ActionType.MULTIEXP,
                            StaticEditError.TASK_UID_ERROR
                        )
                        return@startDoubleExposure
                    }
                    val keepRatio = getEditParam().resolveActionType(layId, ActionType.MULTIEXP)
                    if (needIO) {
                        dispatchParamEdit(layId, keepRatio)
                    } else {
                        dispatchParamEditNoIO(layId, keepRatio)
                    }
                }
            )
        } else {
            notifyEditError(
                ActionType.MULTIEXP,
                StaticEditError.SOURCE_BMP_NULL
            )
        }
    }

    /**
     * A missing class is rethrown as JsonParseException carrying the same message, so callers that
     * parse with Gson get a parse failure instead of ClassNotFoundException.
     */
    fun loadClassByName(className: String): Class<*> = try {
        Class.forName(className)
    } catch (e: ClassNotFoundException) {
        throw JsonParseException(e.message)
    }

    /**
     * Teardown order: detach the root view, the container, the touch view and the rect view, then
     * clear the cells, drop callbacks, cancel initJob, drop the config, zero the session globals
     * and empty the edit store and param callbacks. Afterwards most calls return early because
     * getConfig() is null.
     */
    override fun clearSource() {
        if (getRootView()?.parent != null) {
            (getRootView()?.parent as ViewGroup).removeView(getRootView())
        }
        if (container?.parent != null) {
            // The container's children are removed before the container is detached from its
            // parent.
            container?.removeAllViews()
            (container?.parent as ViewGroup).removeView(container)
            container = null
        }
        if (touchView?.parent != null) {
            (touchView?.parent as ViewGroup).removeView(touchView)
            touchView?.resetState()
            touchView = null
        }
        if (rectView?.parent != null) {
            (rectView?.parent as ViewGroup).removeView(rectView)
            rectView = null
        }
        releaseView()
        callback = null
        visibilityCallback = null
        initJob?.cancel()
        config = null
        // The session values are process-wide globals on BaseGlobals, so this also resets them for
        // any other user of BaseGlobals.
        BaseGlobals.secondSessionValue = 0
        BaseGlobals.firstSessionValue = 0
        getEditParam().clearAll()
        paramEditCallbacks.clear()
    }

    override fun clearAdjustSource() {
        // Detaches only the root, touch and rect views; config, cells, edit params and the
        // container stay, so the editor can be attached again.
        if (getRootView()?.parent != null) {
            (getRootView()?.parent as ViewGroup).removeView(getRootView())
        }
        if (touchView?.parent != null) {
            (touchView?.parent as ViewGroup).removeView(touchView)
            touchView?.resetState()
            touchView = null
        }
        if (rectView?.parent != null) {
            (rectView?.parent as ViewGroup).removeView(rectView)
            rectView = null
        }
    }

    override fun clearResForDefaultAction() {
        // Frees component resources for each action type recorded in actionTypes; the list itself
        // is kept.
        actionTypes.forEach {
            it?.let {
                clearActionRes(it)
            }
        }
    }

    override fun clearLayerBmpForReplace(layerId: String) {

        // Clears the layer's stored bitmaps so a replaced image does not reuse results from the
        // old one.
        getEditParam().clearLayerBitmaps(layerId)

    }

    override fun copyTextLayerData(
        needDecrypt: Boolean,
        srcPath: String,
        targetPath: String,
        onResult: ((Boolean) -> Unit)?
    ) {
        // Without a config the copy is not attempted and false is reported.
        if (getConfig() == null) {
            onResult?.invoke(false)
            return
        }
        copyTextLayerDataAsync(
            needDecrypt,
            srcPath,
            targetPath
        ) { result -> onResult?.invoke(result) }
    }

    override fun deleteDyText(layerId: String) {
        if (getConfig() == null) {
            return
        }
        // Without a config or a root view this does nothing; the delete's completion is ignored.
        getRootView() ?: return
        deleteDyTextAsync(layerId) { }
    }

    override fun getAeTextLayerData(): List<IAeTextLayerData> {
        return this.getAeTextLayerDataList()
    }

    override fun getAeTextLayers(): MutableList<ILayer>? {
        return rootView?.getAeTextLayers()
    }

    override fun getAeTextViewByLayerId(layerId: String): IAeTextView? {
        // With several views sharing the id, the last one in the list is returned.
        return rootView?.getAeTextViews()?.findLast { it.aeTextLayer?.id == layerId }
    }

    override fun getAeTypeface(): MutableList<ITypeface>? {
        // The cast keeps a null AE_FT list as null.
        return layout?.AE_FT as MutableList<ITypeface>?
    }

    override fun getAllEditableLayerData(): MutableList<ILayerImageData> {
        val layerData = mutableListOf<ILayerImageData>()
        // Only editable FLOAT and FRONT cells are included, in the root view's cell order; a
        // missing or empty root view gives an empty list.
        val cells = rootView?.getModelCells()
        if (cells.isNullOrEmpty()) return layerData
        cells.forEach { cellView ->
            val viewType = cellView.getViewType()
            if (!cellView.isEditable()) {
                return@forEach
            }
            when (viewType) {
                CellTypeEnum.FLOAT.viewType -> {
                    layerData.add(buildFloatRefLayerData(cellView))
                }
                CellTypeEnum.FRONT.viewType -> {
                    layerData.add(buildLayerImageData(cellView))
                }
            }
        }
        return layerData
    }

    override fun getAllLayerData(): MutableList<ILayerImageData> {
        val layerData = mutableListOf<ILayerImageData>()
        // Includes FRONT, FLOAT, COPY and BG cells in cell order; other view types are skipped.
        val cells = rootView?.getModelCells()
        if (cells.isNullOrEmpty()) return layerData
        cells.forEach { cellView ->
            when (cellView.getViewType()) {
                CellTypeEnum.FRONT.viewType -> {
                    layerData.add(buildLayerImageData(cellView))
                }
                CellTypeEnum.FLOAT.viewType -> {
                    layerData.add(buildFloatRefLayerData(cellView))
                }
                CellTypeEnum.COPY.viewType -> {
                    layerData.add(buildCopyLayerData(cellView.getLayerId()))
                }
                CellTypeEnum.BG.viewType -> {
                    layerData.add(buildBgLayerData(cellView.getLayerId()))
                }
                else -> {}
            }
        }
        return layerData
    }

    override fun getBgCellViewViaFrontLayerId(layerId: String): IStaticCellView? {
        return rootView?.getLastRefCell(layerId)
    }

    override fun getBgColor(): Int {
        return bgColor
    }

    override fun getBgEditParam(layerId: String): IBgEditParam? {
        return loadBgEditParam(layerId)
    }

    override fun getBgMusicConfig(): IMusicConfig? {
        return musicConfig
    }

    override fun getBmpPool(): BitmapPool {
        return super<IStaticEditComponent>.getBmpPool()
    }

    override fun getBokehEditParam(layerId: String): IBokehEditParam? {
        return prepareBokehEditParam(layerId)
    }

    override fun getCanvasSize(): Point {
        return canvasSize
    }

    override fun getCellViewViaLayerId(layerId: String): IStaticCellView? {
        return rootView?.findCellView(layerId)
    }

    override fun getCurrentEditCellView(): IStaticCellView? {
        // Looks up the root view's current element id; null without a root view or a matching
        // cell.
        return rootView?.run {
            return findCellView(getCurrentElementId())
        }
    }

    override fun getCurrentLayerId(): String? {
        return rootView?.getCurrentElementId()
    }

    override fun getCutoutEditParam(layerId: String): ICutoutEditParam? {
        return getCutoutParamWithMask(layerId)
    }

    override fun getCutoutOrginEditParam(layerId: String): ICutoutEditParam? {
        return getCutoutParam(layerId)
    }

    override fun getDoubleExposureEditParam(layerId: String): IDoubleExposureParam? {
        return getDoubleExposureParam(layerId)
    }

    override fun getDyTextViewConfigsForPreview(): MutableList<IDynamicTextConfig> {
        return this.getVisibleDyTextConfigs().toMutableList()
    }

    override fun getDyTextViewsViaLayerId(layerId: String): IDynamicTextView? {
        return this.getDyTextView(layerId)
    }

    override fun getDynamicTextConfig(): List<IDynamicTextConfig>? {
        return getDynamicTextConfigs()
    }

    override fun getDynamicTextConfigs(): MutableList<IDynamicTextConfig> {
        return dynamicTextConfigs
    }

    override fun getEditBitmap(width: Int, height: Int): Bitmap? {

        // Unfilled COPY, BG and FRONT cells are hidden during the capture so empty placeholders
        // are not drawn, and unfilled cells are made visible again afterwards.
        rootView?.run {
            var result: Bitmap?

            getModelCells()?.forEach {  modelCell ->
                modelCell as StaticModelCellView
                //  只有非编辑的非覆盖片不进行绘制
                if (modelCell.getViewType() == CellTypeEnum.COPY.viewType ||
                    modelCell.getViewType() == CellTypeEnum.BG.viewType ||
                    modelCell.getViewType() == CellTypeEnum.FRONT.viewType
                ) {
                    if (!modelCell.isViewFilled) {
                        modelCell.visibility = View.INVISIBLE
                    }
                }
            }

            // 1.生成大图
            result = BitmapUtils.viewToBitmap(this)

            getModelCells()?.forEach {  modelCell ->
                modelCell as StaticModelCellView
                if (!modelCell.isViewFilled) {
                    modelCell.visibility = View.VISIBLE
                }
            }
            // A width or height of zero or less returns the full-size capture as it is.
            if (width <= 0 || height <= 0) {
                return result
            }
            val source = result ?: return null
            // Example: a 1080x1920 capture requested at 540x960 is scaled, and the full-size
            // capture goes back to the bitmap pool.
            val scaled = BitmapUtils.scaleBitmap(source, width, height)
            this@StaticEditComponent.getBmpPool().recycle(source)
            return scaled
        }
        return null
    }

    override fun getEditableMediaId(): MutableList<String> {
        val result = mutableListOf<String>()
        rootView?.getModelCells()?.forEach {
            // Uses the element's editbale flag (spelled this way) together with its media type;
            // elements without a layer id are skipped.
            if (it.staticElement.type == "media" && it.staticElement.editbale == 1) {
                it.staticElement.layerId?.let {
                    result.add(it)
                }
            }
        }
        return result
    }

    override fun getEnabledLayers(): MutableList<ILayer> {
        val enabledLayers = mutableListOf<ILayer>()
        val aboveLayerIds = mutableSetOf<String>()
        // A FLOAT cell with no translation-type layers always qualifies. One that has them
        // qualifies only when its id is in the class's aboveLayerIds; the local set of the same
        // name shadows the field.
        rootView?.getFloatMediaCells()?.forEach {
            if (!it.getTranslationTypeLayerIds().isNullOrEmpty()) {
                if (this.getAboveLayerIds().contains(it.getLayerId())) {
                    aboveLayerIds.add(it.getLayerId())
                }
            } else {
                aboveLayerIds.add(it.getLayerId())
            }
        }
        rootView?.getModelCells()?.forEach {
            val layer = it.layer
            when (it.getViewType()) {
                // FRONT layers are always included; FLOAT layers only when they are in the set
                // built above.
                CellTypeEnum.FRONT.viewType -> enabledLayers.add(layer)
                CellTypeEnum.FLOAT.viewType -> {
                    if (aboveLayerIds.contains(it.getLayerId())) {
                        enabledLayers.add(layer)
                    }
                }
                else -> {}
            }
        }
        return enabledLayers
    }

    override fun getFilterEditParam(layerId: String, isNeedBmp: Boolean): IFilterEditParam? {
        // Uses the default implementation from FilterEditInterface.
        return super<FilterEditInterface>.getFilterEditParam(layerId, isNeedBmp)
    }

    override fun getLayerActionsResultList(layerId: String): MutableList<ActionResult> {
        // Returns the live stored list when one exists, so changes to it affect actionResults.
        // Otherwise it returns a new empty list that is not stored.
        return if (actionResults.containsKey(layerId)) {
            actionResults[layerId]!!
        } else {
            mutableListOf<ActionResult>()
        }
    }

    override fun getLayerActionsState(layerId: String): Boolean {
        // True when nothing is recorded or every result succeeded. Example: [true, false] gives
        // false.
        return actionResults[layerId]?.all {
            it.success
        } ?: true
    }

    override fun getLayerBitmap(layerId: String, width: Int, height: Int): Bitmap? {
        // FLOAT cells use getLayerThumbnail, FRONT cells the blended media bitmap, and other cells
        // a mutable copy of p2. Each path returns a bitmap the caller owns.
        var retBmp: Bitmap? = rootView?.findCellView(layerId)?.run {
            if(this.getViewType() == CellTypeEnum.FLOAT.viewType) {
                getLayerThumbnail(layerId)
            }else if(this.getViewType() == CellTypeEnum.FRONT.viewType) {
                getMediaLayerBitmapWithBlend(layerId)
            }else{

                p2Bitmap?.copy(Bitmap.Config.ARGB_8888, true)
            }
        }
        retBmp?.run {
            //  未指定尺寸不做处理
            if(width <= 0 || height <= 0){
                return@run
            }
            // When a positive size is given, the unscaled bitmap goes back to the pool after
            // scaling and the scaled one is returned.
            val transformBitmap = BitmapUtils.scaleBitmap(this, width, height)
            getBmpPool().recycle(this)
            retBmp = transformBitmap
        }
        return retBmp
    }

    override fun getLayerBitmapForManualEdit(layerId: String): Bitmap? {
        // Both lookups are force-unwrapped. A blended cell returns a copy of its p2_1. Otherwise
        // the first image-type view's p2 is combined with the cell's p2, and the result is null
        // when either is missing.
        val staticCellView = rootView!!.findCellView(layerId)!!
        if (staticCellView.isBlend()) {
            return getLayerP2_1BmpViaId(staticCellView.getLayerId())?.copy(Bitmap.Config.ARGB_8888, true) ?: return null
        } else {
            val maskBmp = staticCellView.getImgTypeLayerViews().firstOrNull()?.p2Bitmap ?: return null
            val frontBmp = staticCellView.p2Bitmap ?: return null
            return drawOverlay(maskBmp.copy(Bitmap.Config.ARGB_8888, true), frontBmp.copy(Bitmap.Config.ARGB_8888, true))
        }
    }

    override fun getLayerBitmapRect(layerId: String): Rect? {
        // The rect is the front image view's screen position plus its width and height times their
        // scale. Example: at (10, 20) with width 400 and scaleX 1.5, the right edge is 610.
        // Without an image view the rect is 0,0,0,0.
        val imageView = (rootView ?: return null).findCellView(layerId)?.frontStaticImageView

        return Rect().apply {
            val editBoard = IntArray(2)
            imageView?.getLocationOnScreen(editBoard)
            val l = imageView?.let { (it.width * it.scaleX).toInt() } ?: 0
            val b = imageView?.let { (it.height * it.scaleY).toInt() } ?: 0
            set(editBoard[0], editBoard[1], editBoard[0] + l, editBoard[1] + b)
        }
    }

    override fun getLayerCount(): Int {
        // Returns editMode, which classifyLayers sets to the number of layers in the layout.
        return editMode
    }

    override fun getLayerData(layerId: String): ILayerImageData? {
        // The cell must exist; unknown view types are described as BG data.
        val cellView = rootView!!.findCellView(layerId)!!
        return when (cellView.getViewType()) {
            CellTypeEnum.FRONT.viewType -> {
                buildLayerImageData(cellView)
            }
            CellTypeEnum.FLOAT.viewType -> {
                buildFloatRefLayerData(cellView)
            }
            CellTypeEnum.BG.viewType -> {
                buildBgLayerData(layerId)
            }
            CellTypeEnum.COPY.viewType -> {
                buildCopyLayerData(layerId)
            }
            else -> {
                buildBgLayerData(layerId)
            }
        }
    }

    override fun getLayerData(): MutableList<ILayerImageData> {
        val layerData = mutableListOf<ILayerImageData>()
        if (rootView == null) return layerData
        // Ids containing "_ref" are skipped. Each entry is inserted at index 0, so the list runs
        // in reverse cell order. Layouts below version 1.9 contribute BG cells, and later versions
        // contribute COPY cells instead. Example: cells [F1, B2, F3] on version 1.5 give [F3, B2,
        // F1].
        rootView!!.getModelCells().forEach { cellView ->
            if (cellView.getLayerId().contains("_ref")) {
                return@forEach
            }
            when (cellView.getViewType()) {
                CellTypeEnum.FRONT.viewType -> {
                    layerData.add(0, buildLayerImageData(cellView))
                }

                else -> {
                    if (rootView!!.getLayoutVersion() < 1.9f) {
                        if (cellView.getViewType() == CellTypeEnum.BG.viewType) {
                            layerData.add(0, buildBgLayerData(cellView.getLayerId()))
                        }
                    } else if (cellView.getViewType() == CellTypeEnum.COPY.viewType) {
                        layerData.add(0, buildCopyLayerData(cellView.getLayerId()))
                    }
                }
            }
        }
        return layerData
    }

    override fun getLayerP2_1BmpViaId(layerId: String): Bitmap? {
        // getContext() is force-unwrapped, so this needs setConfig to have run.
        val img = loadP2Bitmap(getContext()!!, layerId)
        LogUtil.log("edit_param", " finish get p2_1Bitmap")
        return img
    }

    override fun getLayerRatios(): MutableMap<String, Point> {
        // Uses each media cell's current measured width and height, which stay 0 until the view
        // has been laid out; LinkedHashMap keeps the cell order.
        val map = rootView!!.getModelCells().mapNotNull {
            if (it.layer.type == "media") it.getLayerId() to Point((it as StaticModelCellView).width, it.height)
            else null
        }.toMap(LinkedHashMap())
        return map
    }

    override fun getLayerScreenRect(layerId: String): Rect? {
        // Measures the root view's current element; updateSelectedLayer sets that element to
        // layerData.id before calling this.
        return rootView?.run {
            val element = findCellView(getCurrentElementId())
            val location = IntArray(2)
            if (element == null) return null
            element.getLocationOnScreen(location)
            Rect(location[0], location[1], location[0] + element.width, location[1] + element.height)
        }
    }

    override fun getLayers(): MutableList<ILayer> {
        // Throws until initCondition has loaded a layout.
        return layout!!.layers as MutableList<ILayer>
    }

    override fun getLayoutRatios(context: Context, layoutPath: String, keepBmp: Boolean, finishBlock: (ratios: List<LayerRatiosSize>) -> Unit) {
        // Runs in GlobalScope, so clearSource does not stop it and finishBlock may run after
        // teardown.
        GlobalScope.launch {
            this.getLayoutRatios(context, layoutPath, keepBmp) { finishBlock(it) }
        }
    }

    override fun getMediaImageCount(): Int {
        // Counts cells whose editbale flag is 1 and whose layer type is "media".
        val imageList = mutableListOf<ILayer>()
        rootView?.run {
            getModelCells()?.forEach {
                if (it.staticElement.editbale == 1 && it.layer.type == "media") {
                    imageList.add(it.layer)
                }
            }
        }
        return imageList.size
    }

    override fun getMediaImageLayers(): MutableList<ILayerModel> {
        rootView?.run {
            val layerList = mutableListOf<ILayerModel>()
            getModelCells()?.forEach {
                val staticElement = it.staticElement
                if (staticElement.editbale == 1 && it.layer.type == "media") {

                    // The thumbnail is an immutable copy of the cell's front bitmap, and the layer
                    // id is force-unwrapped.
                    val layerModel = LayerModel(staticElement.layerId!!).apply {
                        layerSrcPath = staticElement.localImageSrcPath
                        layerPath = staticElement.localImageTargetPath
                        thumbBitmap = it.frontBitmap.copy(Bitmap.Config.ARGB_8888, false)
                    }

                    layerList.add(layerModel)
                }
            }
            return layerList
        } ?: return mutableListOf()
    }

    override fun getMediaLayerBitmapWithBlend(layerId: String): Bitmap? {
        // A blended cell returns a copy of its p2 as it is. Otherwise the result stacks the first
        // image-type view's p2 (the effect), p2_1 from loadP2Bitmap (the sticker) and the copied
        // p2.
        val cellView = getRootView()?.findCellView(layerId) ?: return null
        val originImg = cellView.getP2Bitmap()
        val copyOriginImg = originImg?.copy(Bitmap.Config.ARGB_8888, true)
        if (cellView.isBlend()) return copyOriginImg

        //特效层
        var effectBmpList = cellView.getImgTypeLayerIds()?.let {
            if (!it.isNullOrEmpty()) {
                val effectLayer = getRootView()?.findCellView(it.first())
                effectLayer?.getP2Bitmap()?.copy(Bitmap.Config.ARGB_8888, true)
            } else null
        }

        // An effect bitmap whose size differs from p2 is recycled and dropped. Example: p2 at
        // 1080x1080 with a 720x720 effect leaves only the sticker branch.
        if (effectBmpList != null && copyOriginImg != null) {
            if (effectBmpList.width != copyOriginImg.width ||
                effectBmpList.height != copyOriginImg.height) {
                effectBmpList.recycle()
                effectBmpList = null
            }
        }
        //贴纸
        val stickerImage = getLayerP2_1BmpViaId(cellView.getLayerId())?.copy(
            Bitmap.Config.ARGB_8888, true
        )

        // Effect and sticker together are drawn into the effect bitmap itself. Effect alone or
        // sticker alone goes through drawOverlay with the copied p2. With neither, the copied p2
        // is the result.
        val mergedBitmap = when {
            effectBmpList != null -> if (stickerImage != null) {
                // draws into effectBmpList in place
                drawLayers(
                    effectBmpList, stickerImage, copyOriginImg
                )
                effectBmpList
            } else {
                drawOverlay(
                    effectBmpList, copyOriginImg
                )
            }
            stickerImage != null -> drawOverlay(
                stickerImage, copyOriginImg
            )
            else -> copyOriginImg
        }

        // Every intermediate that did not become the result is recycled, so only the returned
        // bitmap is left for the caller.
        if(mergedBitmap != stickerImage) { BitmapUtils.recycleBitmap(stickerImage) }
        if(mergedBitmap != effectBmpList && effectBmpList != null && !effectBmpList.isRecycled) {
            BitmapUtils.recycleBitmap(effectBmpList)
        }
        if(mergedBitmap != copyOriginImg) { BitmapUtils.recycleBitmap(copyOriginImg) }
        return mergedBitmap
    }

    override fun getModelDuration(): Long = frameTime

    /**
     * Builds the story config including ref layers, while getStaticEditStoryConfig below skips
     * them.
     */
    override fun getMyStoryConfig(): IStoryConfig? = buildStoryConfig(this)

    override fun getOnePixelGroup(): ViewGroup? = container

    override fun getSplitColorParam(layerId: String): ISplitColorsEditParam? {
        return getSplitColorEditParam(layerId)
    }

    override fun getStEditParam(layerId: String): ISTEditParam? {
        return prepareEditParam(layerId)
    }

    override fun getStaticEditStoryConfig(): IStoryConfig? {
        return buildStoryConfigSkippingRef(this)
    }

    override fun getStaticEditView(): View? {
        return getRootView()
    }

    override fun getStickerConfig(): List<IStickerConfig>? = stickerConfigs

    override fun getStrokeEditParam(layerId: String): IStrokeEditParam? {
        return loadStrokeEditParam(layerId)
    }

    override fun getTargetMediaLayerData(layerId: String): MutableList<ILayerImageData> {
        val list = mutableListOf<ILayerImageData>()
        // Only a FRONT cell gives data: first its own entry, then each FLOAT translation layer. A
        // FLOAT layer is skipped when its refId matches an id already in the list, which keeps it
        // from pointing back at the main layer.
        if (getRootView()?.getModelCells().isNullOrEmpty()) {
            return list
        }
        getRootView()?.findCellView(layerId)?.let { cellView ->
            if (cellView.getViewType() != CellTypeEnum.FRONT.viewType) {
                return list
            }
            // dispatch main pic media data
            list.add(buildLayerImageData(cellView))
            // dispatch effect media and ref layer data
            for (effectId in cellView.getTranslationTypeLayerIds()) {
                getRootView()?.findCellView(effectId)?.let {
                    if (it.getViewType() == CellTypeEnum.FLOAT.viewType) {
                        val floatData = buildFloatRefLayerData(it)
                        val refLayerId = floatData.getReferenceId()
                        // 需要去除对mainLayer的引用
                        var canAdd = true
                        if (refLayerId != "") {
                            list.forEach { layerData ->
                                if (layerData.getId() == refLayerId) {
                                    canAdd = false
                                    return@forEach
                                }
                            }
                        }
                        if (canAdd) {
                            list.add(floatData)
                        }
                    }
                }
            }
        }
        return list
    }

    override fun getTaskUid(layerId: String): String? {
        // null without a config or before generateTaskUid has run for this layer; edit completions
        // compare their own uid with this value.
        config?.let {
            LogUtil.log(logTag, "getTaskUid:${taskUidMap[it.templateId + layerId]}")
            return taskUidMap[it.templateId + layerId]
        }
        return null
    }

    override fun getTemplateUnsupportedFeature(layerId: String): List<EnumComponentType> {
        // Only FRONT cells are checked. A blend of 0 without a BG translation view blocks
        // BACKGROUND and BLUR. Any BG or COPY view blocks CARTOON3D, GENDERCHANGE and AGECHANGE.
        // Example: blend 0 with only a COPY view blocks all five.
        val cellView = getRootView()?.findCellView(layerId) ?: return listOf()
        val list = mutableListOf<EnumComponentType>()
        if (cellView.getViewType() == CellTypeEnum.FRONT.viewType) {
            var hasBg = false
            var hasFrame = false
            for (cellV in cellView.getTranslationTypeLayerViews()) {
                if (cellV.getViewType() == CellTypeEnum.BG.viewType) {
                    hasBg = true
                }
                if (cellV.getViewType() == CellTypeEnum.COPY.viewType) {
                    hasFrame = true
                }
            }
            if (cellView.getLayer().blend == 0 && !hasBg) {
                list.add(EnumComponentType.BACKGROUND)
                list.add(EnumComponentType.BLUR)
            }
            if (hasBg || hasFrame) {
                list.add(EnumComponentType.CARTOON3D)
                list.add(EnumComponentType.GENDERCHANGE)
                list.add(EnumComponentType.AGECHANGE)
            }
        }
        return list
    }

    override fun getTextLayerData(): List<IDyTextLayerData> {
        return getDyTextLayerDataList()
    }

    override fun getUiScope(): CoroutineScope {
        return uiScope
    }

    override fun getVideoSegmentParam(layerId: String): IVideoSegmentEditParam {
        return getVideoSegmentEditParam(layerId)
    }

    override fun hideLayers(excludeLayerId: String) {
        // 隐藏除excludeLayerId之外的全部
        val rootView = getRootView() ?: return
        // INVISIBLE keeps each hidden cell's layout space, so positions do not shift.
        rootView.getModelCells().forEach {
            val cellView = it as StaticModelCellView
            if (it.getLayerId() == excludeLayerId) {
                cellView.visibility = View.VISIBLE
            } else {
                cellView.visibility = View.INVISIBLE
            }
        }
    }

    override fun hideLayersExcludeRefLayers(excludeLayerId: String) {
        // 隐藏除「当前layer和它引用的layer」之外的所有layer
        val rootView = getRootView()
        // Kept visible are the cell itself and the ids of its image-type and translation-type
        // views, except COPY cells, which are hidden even when referenced.
        val cell = getRootView()?.findCellView(excludeLayerId) ?: return
        // excludeLayers
        val excludeLayers = mutableListOf<String>()
        excludeLayers.addAll(cell.getImgTypeLayerIds())
        excludeLayers.addAll(cell.getTranslationTypeLayerIds())
        rootView!!.getModelCells().forEach {
            val cellView = it as StaticModelCellView
            if (it.getViewType() == CellTypeEnum.COPY.viewType) {
                cellView.visibility = View.INVISIBLE
            } else if (excludeLayers.contains(it.getLayerId()) || it.getLayerId() == excludeLayerId) {
                cellView.visibility = View.VISIBLE
            } else {
                cellView.visibility = View.INVISIBLE
            }
        }
    }

    override fun hideTargetLayer(layerId: String) {
        val rootView = getRootView() ?: return
        getCellViewViaLayerId(layerId)?.let {
            // The cast assumes StaticModelCellView, as the other visibility helpers do.
            val cellView = it as StaticModelCellView
            cellView.visibility = View.INVISIBLE
        }
    }

    override fun initManualStaticEditView(
        staticEditViewContainer: ViewGroup,
        staticEditTouchViewContainer: ViewGroup,
        selectedRectContainer: ViewGroup
    ) {
        // The root view and config must exist. The root view is moved into the container at the
        // container's current size, which is 0 before that container has been laid out.
        val rootView = getRootView()!!
        val context = getConfig()!!.context
        val layoutParams = ViewGroup.LayoutParams(
            staticEditViewContainer.width,
            staticEditViewContainer.height,
        )
        if (rootView.getParent() != null) {
            val parent = rootView.getParent() as ViewGroup
            parent.removeView(rootView)
        }
        staticEditViewContainer.addView(rootView, layoutParams)
        rootView.setOnClickListener(null)
        rootView.requestLayout()
        // The touch view is added through addTouchView, and a new RectView is created and added on
        // every call.
        addTouchView(staticEditTouchViewContainer, context)
        rectView = RectView(context)
        selectedRectContainer.addView(rectView)
    }

    override fun isAIGCAction(action: IAction): Boolean {
        // Only cloud-algorithm actions whose style is "aiGenerate" count as AIGC.
        return action.type == ActionType.CLOUDALGO.type && action.style == "aiGenerate"
    }

    override fun isAboveMediaLayer(layerId: String): Boolean {
        val list = getAboveLayerIds()
        if (list.contains(layerId)) {
            return true
        }
        return false
    }

    override fun isAdjustChanged(): Boolean {
        // Without a touch view the answer is false.
        touchView?.let {
            return it.isTouched()
        }
        return false
    }

    override fun isBelowMediaLayer(layerId: String): Boolean {
        val list = getBelowLayerIds()
        if (list.contains(layerId)) {
            return true
        }
        return false
    }

    override fun keepBmpEdit(layerId: String) {
        // Starts a new uid first, so completions of jobs still in flight for this layer are
        // dropped. The input path is reset to the cell's source image before the stored action
        // type is dispatched.
        generateTaskUid(layerId)
        val actionType = getEditParam().getActionType(layerId)
        val param = getEditParam().getLayerEditParam(layerId)
        getCellViewViaLayerId(layerId)?.let {
            param.inputBmpPath = it.getStaticElement().localImageSrcPath ?: ""
            if (it.getViewType() == CellTypeEnum.FRONT.viewType) {
                // Example: a FRONT cell with two image-type views, neither of which is the cell
                // itself, sets layerIndex to 3.
                var templateCount = it.getImgTypeLayerViews().size
                if (!it.getImgTypeLayerViews().contains(it)) {
                    templateCount += 1
                }
                layerIndex = templateCount
                Log.d("edit_param", "keepBmpEdit takeEffectCount = $templateCount")
            }
        }
        dispatchParamEdit(layerId, actionType)
    }

    override fun keepBmpEdit(layerId: String, actionType: ActionType, isNeedIOResult: Boolean) {
        // Records actionType in the store and dispatches what updateActionType returns;
        // isNotParamAction is passed as the third argument of both dispatch variants.
        generateTaskUid(layerId)
        val type = getEditParam().updateActionType(layerId, actionType)
        if(isNeedIOResult) {
            dispatchParamEdit(layerId, type, actionType.isNotParamAction())
        } else {
            dispatchParamEditNoIO(layerId, type, actionType.isNotParamAction())
        }
    }


    override fun getConfig(): IStaticEditConfig? = config

    fun setRotation(rotation: Int) {
        // Stores the value as the background colour that initCondition applies to the root view.
        bgColor = rotation
    }

    fun setExecutor(service: ExecutorService) {
        executor = service
    }

    fun setFinishBlock(finishBlockBlock: ((visibility: Boolean) -> Unit)?) {
        // Writes the same field that retryActions uses for its finish block.
        this.visibilityCallback = finishBlockBlock
    }

    override fun saveAdjustEdit() {
        // Keeps the adjusted state and only clears touch tracking, while cancelAdjustEdit also
        // restores the layer views.
        touchView?.resetState()
    }

    override fun saveBackgroundResult(
        layerId: String,
        frontBmp: Bitmap,
        newBackground: Bitmap,
        finishBlock: (() -> Unit)?
    ) {
        // The last argument passes true to applyBgBitmapEdit along with the layer's current uid.
        applyBgBitmapEdit(getTaskUid(layerId), layerId, frontBmp, newBackground, true) {
            finishBlock?.invoke()
        }
    }

    override fun saveBeautyResult(
        layerId: String,
        skinValue: Float,
        faceValue: Float,
        beautyBitmap: Bitmap,
        finishBlock: (() -> Unit)?
    ) {
        // The root view is force-unwrapped. The bitmap is set from a GlobalScope coroutine, and
        // finishBlock is then posted to the main thread.
        val cellView = getRootView()!!.findCellView(layerId)
        GlobalScope.launch {
            cellView?.setP2Bitmap(beautyBitmap)
            getUiScope().launch(Dispatchers.Main) {
                finishBlock?.invoke()
            }
        }
    }

    override fun removeEditParamCallback(callbackI: IParamEditCallback) {
        paramEditCallbacks.remove(callbackI)
    }

    override fun recoverBmpFromLastEditParam(layerId: String) {
        // Delegates to the extension that restores bitmaps from the last saved edit state.
        this.realRecoverFromLastEditState(layerId)
    }

    override fun recoverEditParamsFromJson(editPath: String, actionPath: String) {
        // Edit params are restored before action results, each from its own file.
        getEditParam().recoverEditParams(editPath)
        getEditParam().recoverActionResults(actionPath)
    }

    override fun recoverTextEffectFile(
        textConfig: IDynamicTextConfig?,
        recoverConfig: IDynamicTextConfig?,
        finishBlock: ((Boolean) -> Unit)?
    ) {
        // Without a config or either text config, nothing is recovered and true is reported.
        if (getConfig() != null && textConfig != null && recoverConfig != null) {
            recoverTextEffectFileAsync(textConfig, recoverConfig) {
                finishBlock?.invoke(it)
            }
            return
        }
        finishBlock?.invoke(true)
    }

    override fun refreshLayerRect(rect: Rect, degreeCenter: Int, degree: Float, iconSize: Int) {
        rectView?.also { rV ->
            rV.setRotate(degree)
            rV.setRotateCenter(degreeCenter)
            // An icon size of 0 selects setResizeSize's default.
            if (iconSize != 0) {
                rV.setResizeSize(iconSize, iconSize)
            } else {
                rV.setResizeSize()
            }
            rV.setRect(rect)
        }
    }

    override fun releaseAllStaticCellView(layerId: String?) {
        // Does nothing unless the template is category 100. A cell is kept when it is the given
        // layer or one of its translation or image views; each other cell releases its element and
        // bitmap plus those of its BG and COPY related views. A null layerId releases every cell.
        if (!isCategory100()) return
        (0 until getRootView()!!.childCount).forEach {
            val view = getRootView()!!.getChildAt(it)
            if (view is StaticModelCellView) {

                var unRelease = layerId == view.getLayerId()
                view.getTranslationTypeLayerViews().let { translationTypeLayerViews ->
                    view.getImgTypeLayerViews().let { imgTypeLayerViews ->
                        if (layerId != null) {
                            getCellViewViaLayerId(layerId)?.let {
                                it.getTranslationTypeLayerViews()?.forEach {
                                    if (it.getLayerId() == view.getLayerId()) unRelease = true
                                }
                            }

                            getCellViewViaLayerId(layerId)?.let {
                                it.getImgTypeLayerViews()?.forEach {
                                    if (it.getLayerId() == view.getLayerId()) unRelease = true
                                }
                            }

                        }
                        if (!unRelease) {
                            LogUtil.log(logTag, "release layer:" + view.getLayerId())
                            view.releaseElement()
                            view.releaseBitmap()
                            translationTypeLayerViews.forEach {
                                if (
                                    it.getViewType() != CellTypeEnum.BG.viewType
                                    && it.getViewType() != CellTypeEnum.COPY.viewType
                                ) return@forEach
                                it.releaseElement()
                                it.releaseBitmap()
                            }
                            imgTypeLayerViews.forEach {
                                if (
                                    it.getViewType() != CellTypeEnum.BG.viewType
                                    && it.getViewType() != CellTypeEnum.COPY.viewType
                                ) return@forEach
                                it.releaseElement()
                                it.releaseBitmap()
                            }
                        }
                    }
                }
            }
        }
        // The edit store is released once the loop is done, whatever layerId was given.
        getEditParam().releaseAll()
    }

    override fun releaseLayerBitmapViaLayerId(layerId: String) {
        val cellView = getCellViewViaLayerId(layerId)
        cellView?.let {
            // FLOAT and STATIC image-type views keep their bitmaps; other image-type views and the
            // cell itself release theirs.
            it.getImgTypeLayerViews()?.forEach {
                if (it.getViewType() != CellTypeEnum.FLOAT.viewType &&
                    it.getViewType() != CellTypeEnum.STATIC.viewType) it.releaseBitmap()
            }
        }
        cellView?.releaseBitmap()
    }

    override fun releaseLayerBitmap(excludeLayerId: String?) {
        val cells = getRootView()?.getModelCells()
        val excludeCellView = if (excludeLayerId == null) null else getCellViewViaLayerId(excludeLayerId)
        val usingImgLayers = excludeCellView?.getImgTypeLayerIds()
        // A cell is released when it is not FLOAT or STATIC, not the excluded layer, and not among
        // the excluded cell's image-type views. usingImgLayers must be non-null for any release,
        // so a null or unknown excludeLayerId releases nothing.
        cells?.forEach { view ->
            if (view.getViewType() != CellTypeEnum.FLOAT.viewType &&
                view.getViewType() != CellTypeEnum.STATIC.viewType &&
                usingImgLayers != null && !usingImgLayers.contains(view.getLayerId()) &&
                (excludeLayerId == null || view.getLayerId() != excludeLayerId)
            ) {
                view.releaseBitmap()
            }
        }
    }

    override fun releaseView() {
        // Clears the cells before dropping the reference, so they do not keep their bitmaps.
        getRootView()?.clearAllCells()
        rootView = null
    }

    override fun releaseEditParamP2_1() {
        getEditParam().releaseP2_1()
    }

    override fun removeStEdit(layId: String) {
        // Every style-transfer field goes back to its default, with isGlobalCartoon true. Saving
        // with changed = true releases p2_1 bitmaps across the store, and the effect components
        // are reset on the main thread afterwards.
        val stEditParam = getStEditParam(layId)
        stEditParam?.stName = ""
        stEditParam?.stP2Path = ""
        stEditParam?.stP2_1Path = ""
        stEditParam?.gender = ""
        stEditParam?.age = ""
        stEditParam?.emotion = ""
        stEditParam?.modId = ""
        stEditParam?.ifAgeParse = false
        stEditParam?.ifBarbieFace = false
        stEditParam?.isGlobalCartoon = true
        stEditParam?.isCombinationSegment = false
        stEditParam?.combinationParams = ""
        stEditParam?.combinationMaskPath = ""
        stEditParam?.combinationSourcePath = ""
        saveParamEdit(layId, true)
        val cellView = getRootView()!!.findCellView(layId)
        getUiScope().launch(Dispatchers.Main) {
            cellView?.let { releaseEffectComponents(it) }
        }
    }

    override fun replaceFloatSource(
        newSource: FloatSource,
        layerId: String,
        isRecordLocation: Boolean
    ) {
        handleReplaceFloatSource(newSource, layerId, isRecordLocation)
    }

    override fun resetEditableMediaLayerViaId(layerId: String) {
        // Removes the cell view from the root view; its edit params are left in the store.
        getRootView()?.deleteCellView(layerId)
    }

    override fun resetTouchViewPivot(view: View) {
        touchView?.centerPivot(view)
    }

    override fun retryActions(layerId: String, finishBlock: (isSuccess: Boolean) -> Unit) {
        // Stores finishBlock so completions can report through getVisibilityCallback; a missing
        // cell reports true on the main thread and returns.
        visibilityCallback = finishBlock
        Log.d(logTag, "retryProcessEffect")
        val targetCellView = getRootView()?.findCellView(layerId)
            ?: run {
                getUiScope().launch {
                    getVisibilityCallback()?.invoke(true)
                }
                return
            }
        // Images are uploaded and effect components reset before the actions are replayed.
        preUploadImages()
        releaseEffectComponents(targetCellView)

        val actionList = ArrayList<IAction>()
        val actionResults = ArrayList<ActionResult>()
        getActionResults(layerId)?.takeIf { it.isNotEmpty() }?.let { actionResults.addAll(it) }
        // drop the leading results that already succeeded
        val iterator = actionResults.iterator()
        // Leading successes are dropped up to the first failure, and everything after it is
        // retried, successes included. Example: [ok, ok, fail, ok] retries [fail, ok] and records
        // 2 in layerIndexMap.
        while (iterator.hasNext()) {
            if (iterator.next().success) {
                iterator.remove()
            } else {
                break
            }
        }
        actionResults.forEach {
            actionList.add(it.action)
            // action.type is force-unwrapped. Face detection runs on the layer's p2_1 so hasFace
            // reflects the current image before a face action is replayed.
            if (isFaceEffectAction(it.action.type!!) || it.action.needFace == true) {
                getLayerP2_1BmpViaId(targetCellView.getLayerId())?.let {
                    val faceNum = FaceDetectEngine.detectFace(getConfig()?.context, it).faceNum
                    targetCellView.hasFace = faceNum > 0
                }
            }
        }

        layerIndexMap[layerId] = actionList.size
        if (actionList.isNotEmpty()) {
            // A new uid makes completions from the earlier run of these actions fail their uid
            // checks; the cell is looked up again and force-unwrapped.
            generateTaskUid(layerId)
            handleAction(
                getCellViewViaLayerId(layerId)!!,
                actionList
            )
        } else {
            getUiScope().launch {
                getVisibilityCallback()?.invoke(true)
            }
        }
    }

    override fun processEffectByLayerId(layerId: String, callback: ((isSuccess: Boolean) -> Unit)?) {
        this.startProcessEffectByLayerId(layerId, callback)
    }

    override fun setOnePixelGroup(value: ViewGroup?) {
        // The previous group is emptied before the reference is replaced, so views from the old
        // group are not left attached.
        this.container?.run { removeAllViews() }
        this.container = value
    }

    override fun setRect(rect: Rect) {
        // Also makes the rect view visible, whatever its previous visibility.
        rectView?.setRect(rect)
        rectView?.visibility = View.VISIBLE
    }

    override fun setCallback(callback: IStaticEditCallback?) {
        this.callback = callback
    }

    override fun setAIGCHost(host: String) {
        // Stored in a process-wide global, not on this instance.
        BaseGlobals.aigcHost = host
    }

    override fun setConfig(config: IStaticEditConfig) {
        // setConfig2 must run first: the getConfig()!! calls below throw if no config is stored.
        this.config = config
        // Globals and view size are set from the config before initCondition, which reads them
        // while building the root view.
        BaseGlobals.previewScaleHeight = config.previewScaleHeight
        BaseGlobals.previewScaleWith = config.previewScaleWith
        BaseGlobals.seqImageLimit = config.seqImageLimit
        // Editing is enabled only for configs loaded from a saved story.
        editable = getConfig()!!.isFromMyStory
        context = getConfig()!!.context.applicationContext
        BaseGlobals.setViewSize(config.viewWith.toInt(), config.viewHeight.toInt())
        // initCondition returns after launching its coroutine, so layout parsing continues after
        // setConfig returns; layerIndex is reset immediately.
        initCondition()
        layerIndex = 0
    }

    override fun setEditSaveBlockForCutout(block: (() -> Unit)?) {
        finishCallback = block
    }

    override fun setAutoProcessBlock(block: ((Boolean) -> Unit)?) {
        autoProcessBlock = block
    }

    override fun setDyTextLayerVisible(layerId: String, visible: Boolean) {
        setDyTextVisible(layerId, visible)
    }

    override fun setEditParamCallback(callbackI: IParamEditCallback) {
        paramEditCallbacks.add(callbackI)
    }

    override fun setResToLayer(imgPaths: List<Pair<String, String>>, finishBlock: () -> Unit) {
        // Paths are assigned in order to editable media cells, and totalCount is the smaller of
        // the two counts. Example: 3 editable cells and 2 pairs give 2 and leave the third cell
        // untouched. With no pairs or no editable cells, totalCount is 0 and finishBlock is not
        // called; a missing root view also returns without calling it.
        val rootView = getRootView() ?: return
        val layerIds = rootView.getModelCells()
        var finishedCount = 0
        val lastIndex = layerIds.size - 1
        val totalCount = minOf(imgPaths.size, layerIds.count { it.getStaticElement().type == "media" && it.getStaticElement().editbale == 1 })
        var imgIndex = 0
        if (lastIndex >= 0) {
            for (index in 0..lastIndex) {
                val element = layerIds[index].getStaticElement()
                if (element.type == "media" && element.editbale == 1 && imgIndex < imgPaths.size) {
                    val pair = imgPaths[imgIndex]
                    // Each replacement finishes asynchronously. Only the callback that reaches
                    // totalCount refreshes target paths and the input paths of image-type views
                    // before calling finishBlock.
                    rootView.replaceCellImageAsync(element.layerId, pair) {
                        // once the replacements are done, refresh the paths of all layers and report completion
                        finishedCount++
                        if (finishedCount == totalCount) {
                            layerIds.forEach { model ->
                                val targetPath = model.getStaticElement().localImageTargetPath ?: ""
                                getEditParam().setTargetPath(model.getLayerId(), targetPath)
                            }
                            layerIds.forEach { model ->
                                (model as? StaticModelCellView)?.imgTypeLayerViews?.forEach { layerView ->
                                    val editParam = getEditParam().getLayerEditParam(layerView.getLayerId())
                                    editParam.inputBmpPath = model.staticElement.localImageTargetPath ?: ""
                                    getEditParam().setLayerEditParam(layerView.getLayerId(), editParam)
                                }
                            }
                            finishBlock.invoke()
                        }
                    }
                    imgIndex++
                }
            }
        }
    }

    override fun setCurrentLayerId(layerId: String) {
        getRootView()?.setCurrentElementId(layerId)
    }

    override fun setAsyncActionListener(listenr: AsyncActionListener) {
        editListener = listenr
    }

    override fun setBitmapToLayer(imgPath: String, layerId: String) {
        // Replaces the image synchronously and records imgPath as the layer's input path.
        getRootView()?.replaceCellImage(layerId, imgPath)
        val param = getEditParam().getLayerEditParam(layerId)
        param.inputBmpPath = imgPath
        getEditParam().setLayerEditParam(layerId, param)
    }

    override fun setBitmapToLayer(imgPaths: MutableList<String>) {
        // Synchronous version of setResToLayer: paths go in order to editable media cells until
        // the list runs out.
        val rootView = getRootView() ?: return
        val layerIds = rootView.getModelCells()
        val lastIndex = layerIds.size -1
        var imgIndex = 0
        if (lastIndex >= 0) {
            var index = 0
            for (model in layerIds) {
                val element = model.staticElement
                if(element.type == "media" && element.editbale == 1) {
                    if (imgIndex < imgPaths.size) {
                        rootView.replaceCellImage(element.layerId, imgPaths[imgIndex])
                        imgIndex++
                    }
                }
                index++
                if (index > lastIndex) {
                    break
                }
            }
        }

        // Target paths are refreshed for every cell, not only for the replaced ones.
        layerIds.forEach { model ->
            val stElement = model.getStaticElement()
            val targetPath = stElement.localImageTargetPath ?: ""
            getEditParam().setTargetPath(model.getLayerId(), targetPath)
        }
        //初始化小图特效的参数
        layerIds.forEach { model ->
            var cellView = model as? StaticModelCellView
            if (cellView != null) {
                // Each image-type view's input path is set to its parent cell's target image, so
                // small-image effects start from the new photo.
                cellView.imgTypeLayerViews?.forEach { layerView ->
                    val staticElement = model.getStaticElement()
                    val editParam = getEditParam().getLayerEditParam(layerView.getLayerId())
                    editParam.inputBmpPath = staticElement.localImageTargetPath ?: ""
                    getEditParam().setLayerEditParam(layerView.getLayerId(), editParam)
                }
            }

        }
    }

    override fun saveMultiExpResult(
        layerId: String,
        path: String?,
        alpha: Float?,
        mat: FloatArray,
        resultBmp: Bitmap,
        isProcessAction: Boolean,
        finishBlock: (() -> Unit)?
    ) {
        // The multi-exposure result is saved asynchronously, and finishBlock runs from the save's
        // completion.
        saveMultiExpResultAsync(layerId, path, alpha, mat, resultBmp, isProcessAction) {
            finishBlock?.invoke()
        }
    }

    override fun saveFilterResult(
        layerId: String,
        filterPath: String,
        strength: Float,
        filterBitmap: Bitmap,
        isProcessAction: Boolean,
        finishBlock: (() -> Unit)?
    ) {
        saveFilterResultAsync(layerId, filterPath, strength, filterBitmap, isProcessAction) {
            finishBlock?.invoke()
        }
    }

    /**
     * 保存出图
     */
    override fun saveNewBgBmp(layerId: String, bgBmp: Bitmap, finishBlock: () -> Unit) {
        // Delegates to the two-argument applyBgEdit, which is separate from the uid-checked
        // applyBgEdit used by bgEdit.
        applyBgEdit(layerId, bgBmp) {
            finishBlock.invoke()
        }
    }

    /**
     * 保存出图
     */
    override fun saveNewStrokeBmp(layerId: String, strokeBmp: Bitmap, finishBlock: () -> Unit) {
        saveStrokeBmpAsync(layerId, strokeBmp) {
            finishBlock.invoke()
        }
    }

    override fun saveNewSplitColorBmp(layerId: String, splitBmp: Bitmap, finishBlock: () -> Unit) {
        saveNewSplitColorBmpAsync(layerId, splitBmp) {
            finishBlock.invoke()
        }
    }

    override fun saveSplitColorsResult(
        layerId: String,
        editParam: SplitColorEditParam,
        splitColorsBitmap: Bitmap,
        isSubThread: Boolean,
        finishBlock: (() -> Unit)?
    ) {
        saveSplitColorsResultAsync(layerId, editParam, splitColorsBitmap, true) {
            finishBlock?.invoke()
        }
    }

    override fun saveNewDoubleExposureBmp(layerId: String, doubleExposureBmp: Bitmap, finishBlock: () -> Unit) {

        // Unlike the other saveNew methods, finishBlock is posted to uiScope and so runs on the
        // main thread.
        saveNewDoubleExposureBmpAsync(layerId, doubleExposureBmp) {
            getUiScope().launch {
                finishBlock.invoke()
            }
        }
    }

    /**
     * 保存出图
     */
    override fun saveNewBokehBmp(layerId: String, bokehBmp: Bitmap, finishBlock: () -> Unit) {
        saveNewBokehBmpAsync(layerId, bokehBmp) {
            finishBlock.invoke()
        }
    }

    /**
     * 保存出图
     */
    override fun saveNewFilterBmp(layerId: String, filterBmp: Bitmap, finishBlock: () -> Unit) {
        saveNewFilterBmpAsync(layerId, filterBmp) {
            finishBlock.invoke()
        }
    }

    override fun saveNewSTBmp(layerId: String, sourceBmp: Bitmap, stBmp: Bitmap, finishBlock: () -> Unit) {
        saveNewSTBmpAsync(layerId, sourceBmp, stBmp) {
            finishBlock.invoke()
        }
    }

    override fun saveSegmentResult(
        layerId: String,
        maskBitmap: Bitmap,
        orgmaskBitmap: Bitmap,
        segmentBitmap: Bitmap,
        sourceBitmap: Bitmap,
        kSizeLevel: KSizeLevel,
        isSubThread: Boolean,
        finishBlock: (() -> Unit)?
    ) {
        // A missing cell returns without calling finishBlock. The cell's source image path is
        // passed on as the input bitmap path.
        val cellView = getRootView()?.findCellView(layerId) ?: return
        val orgImagePath = cellView.staticElement.localImageSrcPath ?: ""
        saveCutoutResult(
            layerId,
            maskBitmap,
            orgmaskBitmap,
            segmentBitmap,
            sourceBitmap,
            orgImagePath,
            kSizeLevel,
            isSubThread
        ) {
            finishBlock?.invoke()
        }
    }

    override fun saveParamEdit(layerId: String, changed: Boolean) {
        // changed = true writes the param back and releases p2_1 bitmaps across the whole store.
        // Otherwise only this layer's bitmaps are released and its p2_1 is dropped.
        val editParam = getEditParam().getLayerEditParam(layerId)
        if (changed) {
            getEditParam().setLayerEditParam(layerId, editParam)
            releaseEditParamP2_1()
        }else {
            editParam.releaseBmp()
            editParam.p2_1 = null
        }
    }

    override fun saveMakeupResult(layerId: String, res: Res?, strength: Float, makeupBitmap: Bitmap,
                                  block: (() -> Unit)?) {
        // The root view is force-unwrapped, and the save runs in GlobalScope with the cell cast to
        // StaticModelCellView.
        getRootView()!!.run {
            val findCellView = findCellView(layerId)
            GlobalScope.launch {
                saveMakeupResultTask(findCellView as StaticModelCellView, makeupBitmap, this@StaticEditComponent, block)
            }
        }
    }

    override fun saveSTResult(
        layerId: String,
        stBmp: Bitmap,
        sourceBmp: Bitmap,
        iAction: IAction,
        isProcessAction: Boolean,
        finishBlock: (() -> Unit)?
    ) {
        // A plain style-transfer result has no combination source or mask, so both are null;
        // saveStResult finishes the action afterwards.
        saveSTResultAsync(
            layerId,
            stBmp,
            null,
            null,
            sourceBmp,
            iAction,
            isProcessAction,
            { saveStResult(iAction, finishBlock, this, layerId) }
        )
    }

    override fun saveCombinationBmpResult(
        layerId: String,
        combinationSourceBmp: Bitmap,
        combinationMaskBmp: Bitmap,
        combinationBmp: Bitmap,
        sourceBmp: Bitmap,
        combinationName: String,
        combinationParams: String,
        isProcessAction: Boolean,
        finishBlock: (() -> Unit)?
    ) {
        // The action is built as AI_AND_SEGMENT with combinationParams in extra6. After saving, a
        // found cell runs combinationBmpResultTask on uiScope; without a cell, finishBlock runs
        // directly.
        saveSTResultAsync(
            layerId,
            combinationBmp,
            combinationSourceBmp,
            combinationMaskBmp,
            sourceBmp,
            createAction(
                ActionType.AI_AND_SEGMENT,
                ActionType.AI_AND_SEGMENT.type,
                extra6 = combinationParams
            ),
            isProcessAction,
            {
                getCellViewViaLayerId(layerId)?.let { view ->
                    getUiScope().launch {
                        combinationBmpResultTask(view, combinationBmp, finishBlock, this@StaticEditComponent)
                    }
                }?:finishBlock?.invoke()
            }
        )
    }

    override fun saveEditParamsToJson(editPath: String, actionPath: String) : Pair<String, String>{
        // Both file names come from editPath. Example: "/d/x" gives "/d/x_edit_param.json" and
        // "/d/x_edit_action.json".
        val p1Path = "${editPath}_edit_param.json"
        val actionJsonPath = "${editPath}_edit_action.json"
        getEditParam().saveParamsToFile(p1Path)
        getEditParam().saveActionsToFile(actionJsonPath)
        return Pair(p1Path, actionJsonPath)
    }

    override fun saveBlurResult(
        layerId: String,
        blurType: FaceSegmentView.BokehType,
        strength: Float,
        blurBitmap: Bitmap,
        isProcessAction: Boolean,
        finishBlock: (() -> Unit)?
    ) {
        saveBlurResultAsync(layerId, blurType, strength, blurBitmap) {
            finishBlock?.invoke()
        }
    }

    override fun saveBokehResult(
        layerId: String,
        blurType: FaceSegmentView.BokehType,
        strength: Float,
        blurBitmap: Bitmap,
        maskBmp: Bitmap,
        isProcessAction: Boolean,
        finishBlock: (() -> Unit)?
    ) {
        // Goes through applyBokehResult, with isProcessAction landing in its thumbSave parameter.
        applyBokehResult(layerId, blurType, strength, blurBitmap, maskBmp, isProcessAction) {
            finishBlock?.invoke()
        }
    }

    override fun saveStrokeResult(
        layerId: String,
        strokeResultInfo: StrokeResultInfo,
        bitmap: Bitmap?,
        isSetRatio: Boolean,
        finishBlock: (() -> Unit)?
    ) {
        saveStrokeResultAsync(
            layerId,
            strokeResultInfo,
            bitmap,
            isSetRatio
        ) {
            finishBlock?.invoke()
        }
    }

    @Throws(IOException::class)
    override fun saveStaticEditStoryConfig(storyDir: String?, storyConfig: IStoryConfig?): String? {
        // exportStory may throw IOException, which this method declares.
        return exportStory(this, storyDir, storyConfig)
    }

    override fun setResToLayer(
        imgPath: Pair<String, String>,
        layerId: String,
        finishBlock: () -> Unit
    ) {
        // A missing root view returns without calling finishBlock. After the replace, the layer
        // takes imgPath.first as its input path, and each image-type view takes its own source
        // path.
        getRootView()?.replaceCellImageAsync(layerId, imgPath) {
            val tempParam = getEditParam().getLayerEditParam(layerId)
            tempParam.inputBmpPath = imgPath.first
            getEditParam().setLayerEditParam(layerId, tempParam)

            val nestCellView = getCellViewViaLayerId(layerId)
            // With no image-type views, finishBlock runs right away; otherwise it runs after the
            // last view has been updated.
            if (nestCellView?.imgTypeLayerViews.isNullOrEmpty()) {
                finishBlock()
            }
            var secIndex = 0
            nestCellView?.imgTypeLayerViews?.forEach { view ->
                val nestedParam = getEditParam().getLayerEditParam(view.getLayerId())
                nestedParam.inputBmpPath = view.staticElement.localImageSrcPath?:""
                getEditParam().setLayerEditParam(view.getLayerId(), nestedParam)
                secIndex += 1
                if (secIndex == nestCellView.imgTypeLayerViews.size) {
                    finishBlock()
                }
            }
        }
    }

    override fun setTencentFaceDriverHost(host: String) {
        BaseGlobals.tencentFaceDriverHost = host
    }

    override fun showAllLayerBitmap() {
        // Requests the p2 bitmap of every layer except floating ones
        getRootView()?.getModelCells()?.forEach { cellView ->
            if (cellView.getViewType() != CellTypeEnum.FLOAT.viewType) {
                // The returned bitmap is discarded; the call is made only for its effect on each
                // non-FLOAT cell.
                cellView.getP2Bitmap()
            }
        }
    }

    override fun showAllLayers() {
        getRootView() ?: return
        getRootView()!!.getModelCells().forEach {
            val cv = it as StaticModelCellView
            cv.visibility = ViewGroup.VISIBLE
        }
    }

    override fun showTargetLayer(layerId: String) {
        getRootView() ?: return

        getCellViewViaLayerId(layerId)?.apply {
            val cv = this as StaticModelCellView
            cv.visibility = ViewGroup.VISIBLE
        }
    }

    override fun splitColorEdit(
        layerId: String,
        scColor: Float,
        scSpread: Float,
        scAngle: Float,
        filterPath: String,
        onePixelGroup: ViewGroup
    ) {
        // Split colour needs the mask from maskPath plus p2_1 (from memory or the SPLITCOLORS
        // path); without either, SOURCE_BMP_NULL is reported.
        val target = getCellViewViaLayerId(layerId)
        if (target == null) {
            notifyEditError(ActionType.SPLITCOLORS, StaticEditError.LAYER_ID_ERROR)
            return
        }
        val editParamStore = getEditParam().getLayerEditParam(layerId)
        val context = target.context
        val maskBmp = if (editParamStore.maskPath.isEmpty() ) null else StaticModelUtil.loadBitmap(
            context,
            editParamStore.maskPath
        )
        if (maskBmp == null || maskBmp.isRecycled) {
            notifyEditError(ActionType.SPLITCOLORS, StaticEditError.SOURCE_BMP_NULL)
            return
        }
        var sourceBmp = editParamStore.p2_1
        if (sourceBmp == null || sourceBmp.isRecycled) {
            val path = getEditParam().getLayerP2_1Path(layerId, ActionType.SPLITCOLORS)
            sourceBmp = StaticModelUtil.loadBitmap(context, path)
        }
        if (sourceBmp == null || sourceBmp.isRecycled) {
            notifyEditError(ActionType.SPLITCOLORS, StaticEditError.SOURCE_BMP_NULL)
            return
        }

        // The values from the call are passed together with a constant 1f as the second argument.
        val param = SplitColorEditParam(
            filterPath,
            1f,scAngle,scColor,scSpread
        )
        refreshSplitColorsResult(
            taskUid = getTaskUid(layerId) ?: "",
            context = target.context,
            viewGroup = onePixelGroup,
            layId = layerId,
            scEditParam = param,
            sourceBmp = sourceBmp,
            maskBitmap = maskBmp
        ) {
            if (it != getTaskUid(layerId)) {
                notifyEditError(ActionType.SPLITCOLORS, StaticEditError.TASK_UID_ERROR)
                return@refreshSplitColorsResult
            }
            val actionType = getEditParam().resolveActionType(
                layerId, ActionType.SPLITCOLORS
            )
            dispatchParamEdit(layerId, actionType)
        }

    }

    override fun stEdit(layId: String, stName: IBaseEditParam, needSave: Boolean) {
        val target = getCellViewViaLayerId(layId)
        if (target == null) {
            notifyEditError(ActionType.STYLE_TRANSFORM, StaticEditError.LAYER_ID_ERROR)
            return
        }

        val editParamStore = getEditParam().getLayerEditParam(layId)
        // Style transfer prefers p2_1 and falls back to the original input path. needSave chooses
        // between the two dispatch variants.
        var sourceBmp = editParamStore.p2_1

        if (sourceBmp == null || sourceBmp.isRecycled) {
            if (!TextUtils.isEmpty(editParamStore.inputBmpPath)) {
                sourceBmp =
                    StaticModelUtil.loadBitmap(target.context, editParamStore.inputBmpPath)
            }
        }
        if (sourceBmp == null || sourceBmp.isRecycled) {
            notifyEditError(ActionType.STYLE_TRANSFORM, StaticEditError.SOURCE_BMP_NULL)
            return
        }

        startSTEdit(
            getTaskUid(layId),
            target.context,
            layId,
            stName,
            sourceBmp
        ) {
            if (it != getTaskUid(layId)) {
                notifyEditError(ActionType.STYLE_TRANSFORM, StaticEditError.TASK_UID_ERROR)
                return@startSTEdit
            }
            val actionType = getEditParam().resolveActionType(layId, ActionType.STYLE_TRANSFORM)
            if (needSave) {
                dispatchParamEdit(layId, actionType)
            } else {
                dispatchParamEditNoIO(layId, actionType)
            }
        }
    }

    override fun startAIGCByJobId(jobId: String, cellView: IStaticCellView,action:IAction) {
        // A new uid and a false flag are set for the layer, and the action type is recorded once
        // in actionTypes.
        generateTaskUid(cellView.getLayerId())
        layerFlags[cellView.getLayerId()] = false
        action.getActionType()?.let {
            if (!actionTypes.contains(it)) {
                actionTypes.add(it)
            }
        }

        // The job's bitmap is produced on IO and applied on the main thread in a new scope that
        // clearSource does not cancel; AigcJobActionCallback receives the outcome.
        CoroutineScope(Dispatchers.Main).launch {
            val bitmap = async(Dispatchers.IO) {
                HandleAIGCJob(this@StaticEditComponent, cellView).run()
            }.await()
            applyAigcEdit(
                jobId,
                getTaskUid(cellView.getLayerId()),
                bitmap,
                resolveP2Path(getContext()!!, cellView.getLayerId()),
                cellView,
                action,
                getEditListener(),
                AigcJobActionCallback(this@StaticEditComponent, cellView)
            )
        }

    }

    override fun strokeEdit(
        layId: String,
        strokeType: StrokeType,
        strokeRes: String,
        strokeWith: Float,
        strokeScale:Float?,
        outWidth:Float?,
        outlinePath:String?,
        rootPath: String,
        needSave: Boolean
    ) {
        val target = getCellViewViaLayerId(layId)
        if (target == null) {
            notifyEditError(ActionType.OUTLINE, StaticEditError.LAYER_ID_ERROR)
            return
        }
        val editParamStore = getEditParam().getLayerEditParam(layId)
        // Stroke needs the mask at maskPath, so a cutout must have produced one. needSave chooses
        // the dispatch variant after a uid-checked completion.
        val maskBmp = if (editParamStore.maskPath.isEmpty()) null else StaticModelUtil.loadBitmap(
            target.context,
            editParamStore.maskPath
        )
        if (maskBmp == null || maskBmp.isRecycled) {
            notifyEditError(ActionType.OUTLINE, StaticEditError.SOURCE_BMP_NULL)
            return
        }

        realStrokeEdit(
            getTaskUid(layId), layId, strokeType,
            strokeRes, strokeWith, strokeScale,outWidth,outlinePath,
            rootPath, maskBmp, target.context
        ) {
            if (it != getTaskUid(layId)) {
                notifyEditError(ActionType.OUTLINE, StaticEditError.TASK_UID_ERROR)
                return@realStrokeEdit
            }
            val actionType = getEditParam().resolveActionType(layId, ActionType.OUTLINE)
            if (needSave) {
                dispatchParamEdit(layId, actionType)
            } else {
                dispatchParamEditNoIO(layId, actionType)
            }

        }
    }

    override fun setEditDir(dir: String?) {
        editDir = dir
    }

    fun setFinishCallback(finishBlock:(()->Unit)?) {
        finishCallback = finishBlock
    }

    override fun updateAeTextView(aetext: String,layerId: String) {
        // Both the view's text and the layer property are updated; the property is
        // force-unwrapped.
        getRootView()?.getAeTextViews()?.forEach {
            if (it.aeTextLayer?.id == layerId) {
                it.setTextContent(aetext)
                it.aeTextLayer!!.property!!.text = aetext
            }
        }
    }

    override fun updateBackground(layerId: String, frontBmp: Bitmap, newBackground: Bitmap, finishBlock: (() -> Unit)?) {
        // An unusable background skips the edit, and notifyBackgroundUpdated still runs on uiScope
        // so finishBlock is not left waiting.
        if (BitmapUtils.isBitmapAvailable(newBackground)) {
            applyBgBitmapEdit(
                getTaskUid(layerId),
                layerId, frontBmp, newBackground, true,
                UpdateBackgroundCallback(finishBlock)
            )
        } else {
            getUiScope().launch {
                notifyBackgroundUpdated(finishBlock)
            }

        }
    }

    override fun updateDyTextLayer(layerId: String, editConfig: IDynamicTextConfig) {
        updateDyTextConfig(layerId, editConfig)
    }

    override fun updateRectBorderWidth(color: Int) {
        rectView?.setBorderWidth(color)
    }

    override fun updateRectColor(color: Int) {
        rectView?.setBorderColor(color)
    }

    override fun onLayerImagePathSelected(path: String?) {
        // Reports the current element id to the callback; the path argument is not read.
        rootView?.getCurrentElementId()?.let {
            callback?.editAbleMediaLayerClicked(it)
        }
    }

    override fun updateTargetLayerImg(
        bitmap: Bitmap,
        layerId: String,
        type: BitmapType
    ) {
        val cellView = rootView?.findCellView(layerId)

        when (type) {
            BitmapType.STROKE -> {
                cellView?.strokeImageView?.setImageBitmap(bitmap)
            }

            BitmapType.FRONT -> {
                // For FRONT, the previous bitmap is recycled after the view has switched to the
                // new one, so nothing draws a recycled bitmap.
                val lastStaticBmp = cellView?.frontStaticImageView?.getImageBitmap()
                cellView?.frontStaticImageView?.setImageBitmap(bitmap)
                if (lastStaticBmp?.isRecycled == false) {
                    lastStaticBmp.recycle()
                }
            }

            BitmapType.BG -> {
                // BG updates go to the last ref cell of this layer, not to the layer itself.
                val layerId = cellView?.staticElement?.layerId
                rootView?.getLastRefCell(layerId)?.apply {
                    frontStaticImageView?.setImageBitmap(bitmap)
                }
            }

            else -> {

            }
        }
    }

    override fun updateTargetLayerImg(
        bitmap: Bitmap,
        localPath: String,
        layerId: String,
        type: BitmapType
    ) {
        val cellView = rootView?.findCellView(layerId)
        // Like the other overload, but STROKE and FRONT also record localPath on the element, and
        // the old FRONT bitmap is not recycled.
        when (type) {
            BitmapType.STROKE -> {
                cellView?.strokeImageView?.setImageBitmap(bitmap)
                cellView?.staticElement?.strokeImgPath = localPath
            }

            BitmapType.FRONT -> {
                cellView?.frontStaticImageView?.setImageBitmap(bitmap)
                cellView?.staticElement?.localImageSrcPath = localPath
            }

            BitmapType.BG -> {
                val layerId = cellView?.staticElement?.layerId
                rootView?.getLastRefCell(layerId)?.apply {
                    frontStaticImageView?.setImageBitmap(bitmap)
                }
            }

            else -> {

            }

        }

    }

    override fun videoSegmentEdit(layId: String, showLoading: Boolean) {
        val info = getCellViewViaLayerId(layId)
        if (info != null) {
            val editInfo = getEditParam().getLayerEditParam(layId)
            var inputBitmap: Bitmap? = null
            // Video segmentation reads only the original input path; showLoading chooses between
            // the IO and NoIO dispatch after a uid-checked completion.
            if (!TextUtils.isEmpty(editInfo.inputBmpPath)) {
                inputBitmap = StaticModelUtil.loadBitmap(info.context, editInfo.inputBmpPath)
            }
            if (inputBitmap == null || inputBitmap.isRecycled) {
                notifyEditError(ActionType.VIDEO_SEGMENT, StaticEditError.SOURCE_BMP_NULL)
                return
            }
            startVideoSegment(getTaskUid(layId), info.context, info, layId, inputBitmap) {
                val currentTaskUid = getTaskUid(layId)
                if (it != currentTaskUid) {
                    notifyEditError(ActionType.VIDEO_SEGMENT, StaticEditError.TASK_UID_ERROR)
                    return@startVideoSegment
                }
                val actionType = getEditParam().resolveActionType(layId, ActionType.VIDEO_SEGMENT)
                if (showLoading) {
                    dispatchParamEdit(layId, actionType)
                } else {
                    dispatchParamEditNoIO(layId, actionType)
                }
            }
        } else {
            notifyEditError(ActionType.VIDEO_SEGMENT, StaticEditError.LAYER_ID_ERROR)
        }
    }

    override fun updateSelectedLayer(layerData: TypedEntity) {
        // Bitmap recovery and release below happen only when isCategory100() is true.
        if (isCategory100()) {
            val newLayer = getCellViewViaLayerId(layerData.id)
            if (newLayer != null) {
                // Params are restored before recoverBitmap so the cell rebuilds from current
                // paths; its BG and COPY related views then recover as well.
                getEditParam().restoreLayerParam(newLayer.context, newLayer.getLayerId())
                newLayer.recoverBitmap()
                newLayer.translationTypeLayerViews.forEach {
                    if (it.getViewType() == CellTypeEnum.BG.viewType || it.getViewType() == CellTypeEnum.COPY.viewType) {
                        it.recoverBitmap()
                    }
                }
                newLayer.imgTypeLayerViews.forEach {
                    if (it.getViewType() == CellTypeEnum.BG.viewType || it.getViewType() == CellTypeEnum.COPY.viewType) {
                        it.recoverBitmap()
                    }
                }
            }
            // Throws if rootView is null.
            val childCount = rootView!!.childCount
            if (childCount > 0) {
                for (index in 0 until childCount) {
                    val view = rootView!!.getChildAt(index)
                    // cells unrelated to the selected layer release their elements and bitmaps
                    if (view is StaticModelCellView && newLayer != null) {
                        val translationTypeLayerViews = view.translationTypeLayerViews
                        var shouldKeep = view.getLayerId() == newLayer.getLayerId()
                        newLayer.translationTypeLayerViews.forEach {
                            if (it.getLayerId() == view.getLayerId()) {
                                shouldKeep = true
                            }
                        }
                        newLayer.imgTypeLayerViews.forEach {
                            if (it.getLayerId() == view.getLayerId()) {
                                shouldKeep = true
                            }
                        }
                        if (!shouldKeep) {
                            view.releaseElement()
                            view.releaseBitmap()
                            translationTypeLayerViews.forEach {
                                if (it.getViewType() == CellTypeEnum.BG.viewType || it.getViewType() == CellTypeEnum.COPY.viewType) {
                                    it.releaseElement()
                                    it.releaseBitmap()
                                }
                            }
                            view.imgTypeLayerViews.forEach {
                                if (it.getViewType() == CellTypeEnum.BG.viewType || it.getViewType() == CellTypeEnum.COPY.viewType) {
                                    it.releaseElement()
                                    it.releaseBitmap()
                                }
                            }
                        }
                    }
                }
            }
        }
        // The touch view is raised and shown for every selection type; the DYTEXT branch hides it
        // again.
        touchView?.bringToFront()
        touchView?.visibility = View.VISIBLE
        if (layerData.type == CellTypeEnum.FRONT.viewType || layerData.type == CellTypeEnum.FLOAT.viewType) {
            setCurrentLayerId(layerData.id)
            val newLayer = getCellViewViaLayerId(layerData.id)
            // Disabling the layer also ends text editing on it.
            enableLayerViaId(layerData.id, false)
            var childViewList: List<IStaticCellView> = listOf()
            if (newLayer != null) {
                // A FRONT cell moves together with its BG and COPY translation views, with itself
                // first in the list. A FLOAT cell passes all its translation views, and the last
                // argument of updateViewList is true for it.
                childViewList = if (newLayer.getViewType() == CellTypeEnum.FRONT.viewType) {
                    newLayer.translationTypeLayerViews.filter {
                        it.getViewType() == CellTypeEnum.BG.viewType || it.getViewType() == CellTypeEnum.COPY.viewType
                    }.toMutableList().apply {
                        add(0, newLayer)
                    }
                } else {
                    newLayer.translationTypeLayerViews
                }

                touchView?.updateViewList(
                    newLayer.getLayerId(),
                    childViewList,
                    newLayer.getViewType() != CellTypeEnum.FRONT.viewType
                )
                // A FRONT border uses the cell's screen rect, while a FLOAT border uses the front
                // image view's scaled bitmap rect.
                val borderRectOnScreen = if (newLayer.getViewType() == CellTypeEnum.FRONT.viewType) {
                    getLayerScreenRect(layerData.id)
                } else {
                    getLayerBitmapRect(layerData.id)
                }
                borderRectOnScreen?.let {
                    refreshLayerRect(it, 0, 0f, 0)
                    touchView?.layerRect = it
                }
            }
            // On each touch update, the current cell's rect is refreshed, using its own screen
            // rect when its layer type is "image", and then the rect supplied by the touch view is
            // applied.
            touchView?.rectCallback = {
                val lastEditRootView = getCurrentEditCellView()
                lastEditRootView?.apply {
                    if (layer.type == "image") {
                        refreshLayerRect(getLayerScreenRect(this.getLayerId()!!)!!, 0, 0f, 0)
                    } else {
                        refreshLayerRect(it, 0, 0f, 0)
                    }
                }
                refreshLayerRect(it, 0, 0f, 0)
            }
            val kOffsetIds = childViewList.map {
                return@map it.getLayerId()
            }
        } else if (layerData.type == CellTypeEnum.DYTEXT.viewType) {
            touchView?.visibility = View.GONE
            rootView?.apply {
                // All dynamic text views leave edit mode first, then the selected one takes edit
                // and touch; findTextView is force-unwrapped, so an unknown id throws.
                getDyTextViews().forEach { it?.setInEdit(false); it?.setHandleTouch(false) }
                val findTextView = findDyTextView(layerData.id)
                findTextView?.setInEdit(true)
                findTextView?.setHandleTouch(true)
                refreshLayerRect(findTextView!!.borderRectOnScreen, 0, 0f, 0)
            }
        }
    }

    @SuppressLint("SuspiciousIndentation")
    override fun performAigcEdit(
        layerId: String?,
        cellView: IStaticCellView?,
        action: IAction?,
        finishBlock: ((String?, ActionResult?, String?) -> Unit)?
    ) {
        // Uses the default implementation inherited through super.
        super.performAigcEdit(layerId, cellView, action, finishBlock)
    }
}
