package com.calnonex.component.staticedit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.view.ViewGroup
import com.cydelor.common.utils.LogUtil
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.edit.AbsBmpEdit
import com.calnonex.component.base.component.music.IMusicConfig
import com.calnonex.component.base.component.res.bean.ResType
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.IParamEditCallback
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.IStaticEditCallback
import com.calnonex.component.base.component.static_edit.IStaticEditComponent
import com.calnonex.component.base.component.static_edit.IStaticEditConfig
import com.calnonex.component.base.component.sticker.IStickerConfig
import com.calnonex.component.base.component.text.IDynamicTextConfig
import com.calnonex.component.base.listener.EditListener
import com.calnonex.component.base.utils.BitmapUtils
import com.calnonex.component.base.utils.FileUtils
import com.calnonex.component.base.utils.FontUtils
import com.calnonex.component.staticedit.bean.Layout
import com.calnonex.component.staticedit.extension.fetchResourcePath
import com.calnonex.component.staticedit.param.BmpEditImpl
import com.calnonex.component.staticedit.param.EditParamStore
import com.calnonex.component.staticedit.view.EditTouchView
import com.calnonex.component.staticedit.view.RectView
import com.calnonex.component.staticedit.view.StaticModelRootView
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext

class StaticEditComponent : IStaticEditComponent, StaticModelRootView.EditUIListener, StrokeEditInterface, FilterEditInterface, DoubleExposEditInterface, STEditInterface,CutoutEditInterface,BgEditInterface, BokehEditInterface, BlurEditInterface, TextEditInterface, FloatEditInterface, SplitColorEditInterface, VideoSegmentInterface,
    TencentFaceDriverEditInterface, TencentFaceFusionEditInterface, AIGCEditInterface {

    private var mFinishBlock: (() -> Unit)? = null
    private var currentIndex = 0
    private var mEditListener: EditListener? = null
    private var mContainerView: ViewGroup? = null
    private var mConfig: IStaticEditConfig? = null
    private var mCallback: IStaticEditCallback? = null
    private var mInitJob: Job? = null
    private var mRootView: StaticModelRootView? = null
    private var mStickerConfigs: List<IStickerConfig>? = null
    private var mMusicConfig: IMusicConfig? = null
    private var mFrameTime: Long = 0L
    private var mMediaCount = 0
    private var mEditIndex = 0
    private var mEmptyLayerCount = 0
    private var mBgColor = 0
    private var mLayout: Layout? = null
    private var mEditTouchView: EditTouchView? = null
    private var mRectView: RectView? = null
    private var mContext: Context? = null
    private var mEditEnable = false
    private var mOnPinchZooming: ((Boolean) -> Unit)? = null
    private val TAG = "StaticEditComponent"
    private var mUiScope: CoroutineScope = MainScope()
    private var mDynamicTextConfigs: MutableList<IDynamicTextConfig> = ArrayList()
    private var mDynamicTextConfigMap: MutableMap<String, IDynamicTextConfig> = LinkedHashMap()
    private var mViewSize = Point()
    private var mBelowLayerIds: MutableList<String> = ArrayList()
    private var mAboveLayerIds: MutableList<String> = ArrayList()
    private var mCurrentLayerId = ""
    private val mBmpEdit: AbsBmpEdit = BmpEditImpl()
    private var mExecutor: ExecutorService = Executors.newCachedThreadPool()
    private var mActionResultMap: MutableMap<String, List<ActionResult>> = LinkedHashMap()
    private var mLayerTaskStates = ConcurrentHashMap<String, Boolean>()
    private var mLayerIndexMap: MutableMap<String, Int> = LinkedHashMap()
    private var mLayerPathMap = ConcurrentHashMap<String, String>()
    private var mActionTypes: MutableList<ActionType> = ArrayList()
    private val mEditParamStore = EditParamStore()
    private val mParamEditCallbacks = CopyOnWriteArrayList<IParamEditCallback>()
    private val mCounterDispatcher: ExecutorCoroutineDispatcher = newSingleThreadContext("CounterContext")

    // Keeps only the part of the bitmap covered by the cell's mask, if there is one.
    private fun applyMask(view: IStaticCellView, bitmap: Bitmap): Bitmap {
        // The ARGB_8888 copy is mutable, so the caller's bitmap is not altered. If the copy fails,
        // the input is returned unmasked.
        val bottomBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true) ?: return bitmap
        // With no cell bitmap to use as a mask, the unmasked copy is returned.
        val maskBitmap = getCellBitmap(view) ?: return bottomBitmap
        return BitmapUtils.getDstInBitmap(bottomBitmap, maskBitmap)
    }

    private fun initCondition() {
        mInitJob = getUiScope().launch {
            val config = getConfig() ?: return@launch
            // The working root is cleared and then refilled from the source root. If the copy
            // fails, loading stops with the old state already deleted.
            FileUtils.deleteResourcePath(File(config.getRootPath()))
            if (!copyPath(config.getSourceRootPath(), config.getRootPath())) return@launch
            syncRootView()
            mStickerConfigs = null
            getDynamicTextConfigs().clear()
            mMusicConfig = null

            mMediaCount = 0
            mEmptyLayerCount = 0
            getBelowLayerIds().clear()
            getAboveLayerIds().clear()
            getRootView()?.setNeedDec(config.isDecryt())

            if (!config.isFromMyStory()) {
                // Layers and compose data are parsed in parallel on IO. The layout is awaited
                // first because nothing else can proceed without it.
                val layersDeferred = async(Dispatchers.IO) { layersBeanJob(this@StaticEditComponent, config)  }
                val composeDeferred = async(Dispatchers.IO) { composeBeanJob(this@StaticEditComponent, config)  }
                mLayout = layersDeferred.await()
                if (mLayout == null) return@launch
                mViewSize = mLayout!!.canvasSize
                // The rootPath points layer resources at the freshly copied working directory.
                mLayout!!.rootPath = config.getRootPath()
                classifyLayers(mLayout!!.layers)
                // The config may have been cleared while the layers were being parsed, so this
                // checks again before touching views.
                if (getConfig() == null) return@launch
                val needSync = Ref.BooleanRef()
                // needSync records whether the root view had to be created here and is passed on
                // to the finish callback.
                if (getRootView() == null) {
                    needSync.element = syncRootView()
                }
                val composeBean = composeDeferred.await()
                initFontType(mLayout!!, initConditionCallback3(this@StaticEditComponent, config, needSync, composeBean))
            } else {
                // A saved story is read from my_story.json inside the working root.
                config.setStaticEditStoryPath("${config.getRootPath()}${File.separator}my_story.json")
                val storyDeferred = async {  storyJob(this@StaticEditComponent, config) }
                val storyData = storyDeferred.await()
                // Story elements are re-rooted to the current working directory before their
                // configs are read.
                storyData?.elements?.forEach { it.rootPath = config.getRootPath() }
                mStickerConfigs = storyData?.getStickerConfigs()
                storyData?.getDynamicTextConfigs()?.let { setDynamicTextConfigs(it as MutableList<IDynamicTextConfig>) }
                mMusicConfig = storyData?.getMusicConfig()

                val layersDeferred = async(Dispatchers.IO) {  layersBeanJobWithStory(this@StaticEditComponent, storyData, config) }
                val composeDeferred = async(Dispatchers.IO) {  composeBeanJobWithStory(this@StaticEditComponent, storyData, config) }
                mLayout = layersDeferred.await()

                if (mLayout == null) return@launch
                mViewSize = mLayout!!.canvasSize

                val storyComposeBean = composeDeferred.await()
                mLayout!!.rootPath = config.getRootPath()
                classifyLayers(mLayout!!.layers)

                // Frame time comes from the compose lifetime, or 0 when the story has no compose
                // data.
                mFrameTime = storyComposeBean?.lifetime ?: 0L

                buildTextLayersFromLayout(mLayout,  storyData, storyComposeBean, initConditionCallback2(this@StaticEditComponent, storyData, storyComposeBean, config))
            }

            // mLayout is non-null here because both branches return when it is null. An empty
            // bg_color gives 0. Any other value must be a colour string that Color.parseColor
            // accepts, or it throws.
            setRotation(if (mLayout!!.bg_color.isNullOrEmpty()) 0 else Color.parseColor(mLayout!!.bg_color))
            getRootView()?.setBackgroundColor(getCurrentEditIndex())
        }
    }

    // Makes sure every font used by the layout is available, fetching missing ones,
    // and invokes finishBlock once the last one is ready.
    private fun initFontType(layout: Layout, finishBlock: (() -> Unit)?) {
        // Count of fonts still pending: one per text, dyText or textEdit layer plus one per AE_FT
        // entry. Every layer and entry decrements it exactly once, either at once or in its fetch
        // callback. finishBlock runs when it reaches zero, so counting and decrementing must cover
        // the same items.
        val total = Ref.IntRef()
        for (layer in layout.layers) {
            if (layer.type != "text" && layer.type != "dyText" && layer.type != "textEdit") {
                continue
            }
            total.element++
        }
        // Each AE_FT entry needs one font, so it adds one to the count of pending fonts.
        if (!layout.AE_FT.isNullOrEmpty() && layout.AE_FT.size > 0) {
            val size = layout.AE_FT.size
            total.element += size
        }
        // With no text layers and no AE_FT entries, no decrement would ever happen, so finishBlock
        // runs at once.
        if (total.element==0){
            finishBlock?.invoke()
            LogUtil.log("count","sync:finishBlock")
            return
        }
        for (layer in layout.layers) {
            if (layer.type != "text" && layer.type != "dyText" && layer.type != "textEdit") {
                continue
            }
            // text and dyText layers name their font in text_info, while textEdit layers name it
            // in property.typeface. Either field must be present for that type or the !! throws.
            val font: String = if (layer.type == "text" || layer.type == "dyText") {
                layer.text_info!!.font_name
            } else if (layer.type == "textEdit") {
                layer.property!!.typeface
            } else {
                ""
            }

            // A null path means the font is not available locally. Its decrement waits for the
            // fetch callback, so finishBlock cannot run before the font is ready.
            if (FontUtils.getFontPath(getContext()!!, font)==null){
               fetchResourcePath(
                   resType = ResType.FONT,
                   resId = font,
                   uid = ComponentFactory.getInstance().getStaticEditComponent()?.getTaskUid(layer.id)
               ){
                     total.element--
                     if (total.element==0){
                            finishBlock?.invoke()
                            LogUtil.log("count","sync:finishBlock")
                     }
                }
            }else{
                // The font is already present, so this item is done now. If every font is present,
                // finishBlock runs on the last item within this loop.
                total.element--
                if (total.element==0){
                    finishBlock?.invoke()
                    LogUtil.log("count","sync:finishBlock")
                }
            }
        }
        layout.AE_FT?.forEach {  AE_FT->
            val font = AE_FT.typeface.toString()
            if (FontUtils.getFontPath(getContext()!!, font)==null){
                fetchResourcePath(
                    resType = ResType.FONT,
                    resId = font,
                    uid = ComponentFactory.getInstance().getStaticEditComponent()?.getTaskUid(AE_FT.index.toString())
                ){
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
}
