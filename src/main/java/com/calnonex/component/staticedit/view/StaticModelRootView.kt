/*
 * Builds and manages the layer stack of a fixed-aspect editing canvas, with one child view per
 * template or saved-story layer: image cells, dynamic text views and AE text views. initTemplate
 * and initFromStory clear the canvas, group the layers through the shared LayoutResolver, create a
 * view for each layer, and then call bindLayerViews so that anchor cells know which cells follow
 * them. modelCellViews, dyTextViews and aeTextLayers are kept next to the child list; mutators
 * such as copyCell, reorderFloatLayer and removeTranslationCells update both sides. onSizeChanged
 * stores the fitted canvas size, and addCellView reads that size, so cells built before the first
 * size pass get whatever mViewWidth and mViewHeight hold at that moment.
 */
package com.calnonex.component.staticedit.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.cydelor.common.utils.Logger
import com.calnonex.component.base.BaseGlobals
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.StaticConstraint
import com.calnonex.component.base.component.StaticConstraintDetail
import com.calnonex.component.base.component.adsorption.AdsorptionManager
import com.calnonex.component.base.component.static_edit.CellTypeEnum
import com.calnonex.component.base.component.static_edit.ComposeBean
import com.calnonex.component.base.component.static_edit.FloatSourceType
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.IStaticEditConfig
import com.calnonex.component.base.component.static_edit.IStaticElement
import com.calnonex.component.base.component.static_edit.IStoryConfig
import com.calnonex.component.base.component.static_edit.icellview.ILayer
import com.calnonex.component.base.component.text.IAeTextView
import com.calnonex.component.base.component.text.IDynamicTextConfig
import com.calnonex.component.base.component.text.IDynamicTextView
import com.calnonex.component.base.component.text.ITextAlignment
import com.calnonex.component.base.component.text.ITextFont
import com.calnonex.component.base.component.text.ITexture
import com.calnonex.component.base.component.text.OnTextCallback
import com.calnonex.component.base.utils.FileUtils
import com.calnonex.component.base.utils.LogUtil
import com.calnonex.component.staticedit.StaticModelUtil
import com.calnonex.component.staticedit.bean.Layer
import com.calnonex.component.staticedit.bean.Layout
import com.calnonex.component.staticedit.bean.LayoutResolver
import com.calnonex.component.staticedit.bean.StaticElement
import com.calnonex.component.staticedit.control.EditControl
import com.calnonex.text.component.widget.AeTextView
import com.calnonex.text.component.widget.DynamicTextView
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 静态编辑根View
 *
 */
class StaticModelRootView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {
    companion object {
        private const val TAG = "StaticModelRootView"
    }

    /**
     * Created in init after the click listener and the adsorption manager, and handed to every
     * cell view in addCellView.
     */
    private var editControl: EditControl
    /**
     * Fitted canvas size written by onSizeChanged; copied into new elements and passed to
     * constraint mapping in addCellView.
     */
    private var mViewWidth = 0
    private var mViewHeight = 0
    /**
     * Passed on to each new cell and text view when it is created, so changing it later does not
     * reach views that already exist.
     */
    private var isFromMyStory = false
    /**
     * Coroutine scope on the main dispatcher, exposed to other code in the module.
     */
    internal val coroutineScope = MainScope()

    /**当前选中图层id*/
    private var currentElementId: String? = null
    /**
     * Receives selection changes, the image path of a selected layer and taps on empty cells.
     */
    internal var editUIListener: EditUIListener? = null

    interface EditUIListener {
        fun onCurrentElementChanged(id: String?)
        fun onLayerImagePathSelected(path: String?)
        fun onClickEmptyCell(layerId: String?)
    }

    /**
     * Copy-on-write list, so loops over it work on a snapshot and do not throw when cells are
     * removed during iteration; its order follows the order in which cells were added or
     * reordered.
     */
    private var modelCellViews: MutableList<IStaticCellView> = CopyOnWriteArrayList()
    /**
     * Filled in layer order by the init methods, and may hold null when no dynamic text component
     * is available.
     */
    private var dyTextViews: MutableList<IDynamicTextView?> = ArrayList()
    private var aeTextViews: MutableList<IAeTextView> = ArrayList()
    /**
     * Receives AE text layers right away, while the matching views in aeTextViews are only added
     * once the posted addAeTextView runs, so the two lists can differ in size for a short time.
     */
    private var aeTextLayers: MutableList<ILayer> = ArrayList()
    /**
     * Read only when a cell is created, so later calls to setEditable affect only cells added
     * afterwards.
     */
    private var editable = true
    private var needDec = false
    /**
     * Set from the layout's version in initTemplate; exactly 1.9f switches type assignment to
     * subtypes, and any other value uses refs.
     */
    private var layoutVersion = 1.0f
    /**
     * Every layer id seen during init or created by generateLayerId, used to keep newly generated
     * ids unique.
     */
    private val layerIds = mutableListOf<String>()
    private var idCounter = 0
    private var bgMusicPath: String? = null
    private var bgMusicName: String? = null
    private val adsorptionManager = AdsorptionManager()

    /**
     * The click listener lets taps on empty canvas space clear selection in onClick.
     */
    init {
        setOnClickListener(this)
        onViewReady()
        adsorptionManager.init(this)
        editControl = EditControl(this)
    }

    /**
     * 根据refs分配图层类型
     * @param view
     */
    private fun assignViewTypeByRefs(view: IStaticCellView) {
        // An editable media element always becomes the foreground, whatever refs it has.
        if (view.staticElement!!.editbale == 1 && view.staticElement!!.type == "media") {
            view.viewType = CellTypeEnum.FRONT.viewType // 前景图层
            return
        }
        val refs = view.layer!!.refs
        // A layer with refs is a float unless any ref is of type image, in which case it is a
        // background; for example refs of types [mask, image] give BG.
        if (refs != null && refs.size > 0) { // 带遮罩的图层
            var viewType = CellTypeEnum.FLOAT.viewType // 浮层
            for (ref in refs) {
                if (ref.type == "image") { // 背景图层
                    viewType = CellTypeEnum.BG.viewType
                    break
                }
            }
            view.viewType = viewType
            return
        }
        view.viewType = CellTypeEnum.STATIC.viewType // 普通静态图片
    }

    /**
     * 重置图层的缓存数据
     *
     * @param view
     */
    internal fun resetCellView(view: StaticModelCellView) {
        if (view.strokeBitmap != null && view.strokeImageView != null) {
            view.strokeImageView!!.setImageBitmap(null)
        }
        view.p2Bitmap = null
        view.maskImgPath = ""
        view.staticElement!!.apply {
            myStoryBitmapPath = ""
            myStoryP2_1Path = ""
            engineImgPath = null
            lastLocationConstraint = null
        }
    }

    /**
     * 更新图层约束
     *
     * @param viewWidth
     * @param viewHeight
     */
    private fun updateCellConstraints(viewWidth: Int, viewHeight: Int) {
        LogUtil.d(TAG, "updateConstraint viewWidth=$viewWidth viewHeight=$viewHeight")
        if (childCount <= 0) {
            return
        }
        for (i in 0 until childCount) {
            (getChildAt(i) as? StaticModelCellView)?.run {
                val layoutParams =
                    layoutParams as FrameLayout.LayoutParams
                this.layoutParams = layoutParams
            }
        }
    }

    /**
     * Below API 21 the size is scaled by smallestScreenWidthDp / 360 and capped at the original,
     * so it can only shrink: 24 at 320dp gives about 21.33, and at 411dp 27.4 is capped back to
     * 24. From API 21 up the size is returned unchanged.
     */
    private fun scaleFontSize(size: Float): Float {
        if (Build.VERSION.SDK_INT >= 21) {
            return size
        }
        val device_screen_width = Resources.getSystem().configuration.smallestScreenWidthDp
        return (size * device_screen_width / 360.0f).coerceAtMost(size)
    }

    /**
     * Builds one image cell: it maps the element's constraints onto full-size layout params using
     * the stored canvas size, adds the cell as the topmost child, links image-type ids from the
     * resolver, assigns the view type and binds the element. staticElement must be set before
     * assignCellViewType because both type rules read it. Only editable elements get a click
     * handler that selects the layer. The cell goes at the end of modelCellViews, which copyCell
     * relies on.
     */
    protected fun addCellView(element: IStaticElement, layerResolver: LayoutResolver?, isFromTemp: Boolean) {
        val cellView = StaticModelCellView(context)
        cellView.setEditable(editable)
        cellView.setBmpCanDel(isFromTemp)

        onViewReady()

        cellView.setNeedDec(needDec)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // ani_text elements keep MATCH_PARENT params and get no constraint mapping.
        if (element.type != "ani_text") {
            StaticModelUtil.applyConstraints(element, layoutParams, mViewWidth, mViewHeight)
        }
        cellView.setEditControl(editControl)
        addView(cellView, layoutParams)
        cellView.setIsFromMyStory(isFromMyStory)
        if (element.layerId != null && layerResolver != null) {
            cellView.imgTypeLayerIds = layerResolver.getImgTypeLayerIdsViaId(element.layerId!!)
        }
        cellView.staticElement = element
        assignCellViewType(cellView)
        cellView.bindElement(element)
        if (element.editbale == 1) {
            cellView.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    selectLayer(cellView.staticElement!!.layerId)
                }
            })
        }
        modelCellViews.add(cellView)
    }

    /**
     * Posted so the AeTextView is created on a later main-loop pass; callers add the layer to
     * aeTextLayers at once.
     */
    fun addTextLayer(layer: Layer) {
        post { addAeTextView(layer) }
    }

    private fun addAeTextView(layer: Layer) {
        val view = AeTextView(context)
        view.setSelectStatus(false)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        getAeTextViews().add(view)
        this.addView(view, layoutParams)
        view.setAeTextLayer(layer, true)
    }

    /**
     * Brings back a saved dynamic text view through the text component, which attaches the view to
     * this root; returns null when no component is registered, and config must not be null.
     */
    fun restoreTextView(config: IDynamicTextConfig?): IDynamicTextView? {
        val component = ComponentFactory.getInstance().dynamicTextComponent ?: return null
        val textView = component.restoreTextView(this, config!!) as DynamicTextView
        component.addTextView(this, textView)
        textView.attachAdsorptionManager(adsorptionManager)
        onViewReady()
        return textView
    }

    /**
     * Text style callback whose handlers all have empty bodies; it only holds the layer, configs
     * and views it was built with.
     */
    class TextReadyCallback(
        val layer: ILayer,
        val myStoryTextConfig: IDynamicTextConfig?,
        val config: IStaticEditConfig,
        private val dyTextView: IDynamicTextView,
        private val rootView: StaticModelRootView
    ) : OnTextCallback {
        override fun onFontChanged(index: Int, textFont: ITextFont) {
        }
        override fun onFontSizeChanged(index: Int, fontSize: Int) {
        }
        override fun onFontLetterSpaceChanged(index: Int, space: Float) {
        }
        override fun onAlignmentChanged(index: Int, textAlignment: ITextAlignment) {
        }
        override fun onTextColorChanged(index: Int, textColor: Int) {
        }
        override fun onTextureChanged(index: Int, texture: ITexture) {
        }
    }

    /**
     * Builds a template text view from the layout's rootPath with no saved-story styling.
     */
    fun createDyTextViewFromLayout(layer: Layer, aniLayersBean: Layout, editConfig: IStaticEditConfig): IDynamicTextView? {
        return createDyTextView(layer, aniLayersBean.rootPath, editConfig, null)
    }

    /**
     * Creates a text config from the layer and canvas size, then overlays saved-story styling when
     * it is given. The config must not be null after this step, because the callback is built with
     * textConfig!!. The view is attached full size, its delete, edit, scale and touch handling are
     * turned off and it is linked to the adsorption manager. Saved styles are also set directly on
     * the view, followed by refreshText, so the shown text matches the story.
     */
    fun createDyTextView(layer: Layer, rootPath: String?, editConfig: IStaticEditConfig, myStoryTextConfig: IDynamicTextConfig?): IDynamicTextView? {
        val component = ComponentFactory.getInstance().dynamicTextComponent
            ?: return null
        val textConfig: IDynamicTextConfig?
        if (myStoryTextConfig != null) {
            // The story's effectName is carried over only when the story has a non-empty effect
            // path; otherwise the effect comes from the layer.
            textConfig = if (TextUtils.isEmpty(myStoryTextConfig.effectPath)) {
                component.createDyTextConfig(
                    context,
                    layer,
                    rootPath,
                    editConfig.viewWith,
                    editConfig.viewHeight
                )
            } else {
                component.createDyTextConfig(
                    context,
                    layer,
                    rootPath,
                    editConfig.viewWith,
                    editConfig.viewHeight
                )?.apply {
                    effectName = myStoryTextConfig.effectName
                }
            }
            textConfig?.apply {
                isFromEditor = true
                textFont = myStoryTextConfig.textFont
                textAlignment = myStoryTextConfig.textAlignment
                textSize = myStoryTextConfig.textSize
                textLineSpacing = myStoryTextConfig.textLineSpacing
                textLetterSpacing = myStoryTextConfig.textLetterSpacing
                textColor = myStoryTextConfig.textColor
                texture = myStoryTextConfig.texture
            }
        } else {
            textConfig = component.createDyTextConfig(
                context,
                layer,
                rootPath,
                editConfig.viewWith,
                editConfig.viewHeight)?.apply {
                    isFromEditor = false
            }
        }
        // The parent size is truncated to whole pixels, e.g. 1079.6 becomes 1079.
        textConfig?.apply {
            parentWidth = editConfig.viewWith.toInt()
            parentHeight = editConfig.viewHeight.toInt()
        }
        val textView = component.createTextView(context) as DynamicTextView
        textView.setOnTextCallback(com.calnonex.component.staticedit.view.TextReadyCallback(layer, textConfig!!, editConfig, textView, this))
        // Adds the view only when the component has not already given it a parent.
        if (textView.parent == null) {
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            addView(textView, layoutParams)
        }
        textView.setBorderWidth(0)
        textView.setNeedDec(needDec)
        textView.enableDeleteOption(false)
        textView.enableEditOption(false)
        textView.enableScaleOption(false)
        textView.setIsFromMyStory(isFromMyStory)
        textConfig?.let {
            textView.setConfig(textConfig)
        }
        textView.setHandleTouch(false)
        textView.attachAdsorptionManager(adsorptionManager)

        myStoryTextConfig?.let {
            textView.setTextFont(myStoryTextConfig.textFont)
            textView.setTextAlignment(myStoryTextConfig.textAlignment)
            textView.setTextSize(myStoryTextConfig.textSize)
            textView.setTextLineSpace(myStoryTextConfig.textLineSpacing)
            textView.setTextLetterSpace(myStoryTextConfig.textLetterSpacing)
            textView.setTextColor(myStoryTextConfig.textColor)
            textView.setTexture(myStoryTextConfig.texture)
            textView.refreshText()
        }
        onViewReady()
        return textView
    }

    private fun onViewReady() {

    }

    /**
     * Same as createDyTextView, but a non-null result is also recorded in dyTextViews so
     * findDyTextView and removeDyTextView can reach it.
     */
    fun addDyTextView(layer: Layer, rootPath: String?, editConfig: IStaticEditConfig, myStoryTextConfig: IDynamicTextConfig?): IDynamicTextView? {
        val view = createDyTextView(layer, rootPath, editConfig, myStoryTextConfig)
        if (view != null) {
            dyTextViews.add(view)
        }
        return view
    }

    /**
     * 设置当前选中图层id并通知监听者
     * @param layerId
     */
    fun switchCurrentElement(layerId: String?) {
        currentElementId = layerId
        editUIListener?.onCurrentElementChanged(layerId)
    }

    /**
     * The 1.9 layout format carries explicit subtypes; every other version infers the type from
     * refs.
     */
    private fun assignCellViewType(view: IStaticCellView) {
        if (layoutVersion == 1.9f) {
            assignCellViewTypeBySubType(view)
        } else {
            assignViewTypeByRefs(view)
        }
    }

    /**
     * Order of checks matters: an editable media element is FRONT even if its subtype says
     * Background, and dyText is checked only after the three subtypes.
     */
    private fun assignCellViewTypeBySubType(view: IStaticCellView) {
        if (view.staticElement!!.editbale == 1 && view.staticElement!!.type == "media") {
            view.viewType = CellTypeEnum.FRONT.viewType // 前景图层
        } else {
            if (view.staticElement!!.subType == "Background") {
                view.viewType = CellTypeEnum.BG.viewType
            } else if (view.staticElement!!.subType == "Copy") {
                view.viewType = CellTypeEnum.COPY.viewType
            } else if (view.staticElement!!.subType == "Float") {
                view.viewType = CellTypeEnum.FLOAT.viewType
            } else if (view.staticElement!!.type == "dyText") {
                view.viewType = CellTypeEnum.DYTEXT.viewType
            } else {
                view.viewType = CellTypeEnum.STATIC.viewType // 普通静态图片
            }
        }
    }

    /**
     * 通知所有图层记录位置
     */
    fun clearElementViews() {
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view is StaticModelCellView) {
                view.recordLocation()
            }
        }
    }

    /**
     * 清除所有图层
     */
    fun clearAllCells() {
        if (childCount <= 0) {
            return
        }
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view is StaticModelCellView) {
                view.releaseImageViews()
                view.clearElementViews()
            }
        }
        removeAllViews()
        modelCellViews.clear()
        dyTextViews.clear()
        aeTextViews.clear()
        aeTextLayers.clear()
    }

    /**
     * Finds the text view by layer id, removes it from the list and from the view tree, destroys
     * it and forgets the id; an unknown id is ignored.
     */
    fun removeDyTextView(layerId: String) {
        var pos = -1
        for (i in dyTextViews.indices) {
            val view = dyTextViews[i]
            if (view!!.getLayerId() == layerId) {
                pos = i
                break
            }
        }
        if (pos == -1) {
            return
        }
        val dyTextView =
            dyTextViews.removeAt(pos) as DynamicTextView?
        removeView(dyTextView)
        dyTextView!!.destroy()
        layerIds.remove(layerId)
    }

    /**
     * 按layerId移除跟随图层
     *
     * @param cellViewId
     */
    fun removeTranslationCells(cellViewId: String) {
        val view = findCellView(cellViewId) ?: return
        val ids = view.translationTypeLayerIds
        val toRemoves: MutableList<String> = ArrayList()
        for (id in ids) {
            if (id == cellViewId) {
                continue
            }
            val subView = findCellView(id)
            if (subView == null || Integer.parseInt(id) < 999 && subView.getViewType() != CellTypeEnum.FLOAT.viewType) {
                continue
            }
            FileUtils.deleteFile(File(subView.getRootPath() + "/" + subView.layer!!.path + "/"))
            modelCellViews.remove(subView)
            removeView(subView)
            subView.destroy()
            toRemoves.add(id)
        }
        // The anchor's follower id and view lists are emptied, so it has no followers left after
        // this call.
        view.translationTypeLayerIds.clear()
        view.translationTypeLayerViews.clear()
        ids.removeAll(toRemoves)
    }

    /**
     * 删除指定layerId的图层
     * @param layerId
     */
    fun deleteCellView(layerId: String?) {
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view is StaticModelCellView) {
                if (view.staticElement!!.layerId == layerId) {
                    view.onDelete()
                }
            }
        }
    }

    /**
     * Filters by view type in modelCellViews order, so the result follows the current stacking
     * order.
     */
    fun getFloatMediaCells(): List<IStaticCellView> {
        val cells: MutableList<IStaticCellView> = ArrayList()
        for (view in modelCellViews) {
            if (view.getViewType() == CellTypeEnum.FLOAT.viewType) {
                cells.add(view)
            }
        }
        return cells
    }

    /**
     * A tap on empty root space clears the selected state of every child.
     */
    override fun onClick(v: View) {
        LogUtil.d(TAG, "onClick")
        for (i in 0 until childCount) {
            getChildAt(i).isSelected = false
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * Fits the view to BaseGlobals.aspectRatio when the given size differs by more than 0.001. For
     * example, with ratio 0.5625 and 1080x1800: 1080/1800 = 0.6, so height becomes 1920; that is
     * above 1800, so height is capped at 1800 and width becomes 1800*0.5625+0.5, truncated to
     * 1013. Setting layoutParams triggers another layout pass, and then the size already matches.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        LogUtil.d(TAG, "onSizeChanged w=$w h=$h")
        //检测宽高比不符则调整一下大小
        var fnW = w
        var fnH = h
        if (abs(1.0f * w / h - BaseGlobals.aspectRatio) > 0.001f) {
            LogUtil.d(TAG, "change width height")
            val layoutParams =
                layoutParams
            layoutParams.width = w
            layoutParams.height = (1.0f * w / BaseGlobals.aspectRatio + 0.5f).toInt()
            if (layoutParams.height > h) {
                layoutParams.height = h
                layoutParams.width = (h * BaseGlobals.aspectRatio + 0.5f).toInt()
            }
            this.layoutParams = layoutParams
            fnW = layoutParams.width
            fnH = layoutParams.height
        }
        // The stored size is the fitted fnW and fnH. Elements added later read these values.
        this.mViewWidth = fnW
        this.mViewHeight = fnH
        val finalW = fnW
        val finalH = fnH
        // Posted so the cells are updated after the current layout pass has finished.
        post { updateCellConstraints(finalW, finalH) }
        LogUtil.d(TAG, "final fnW=$fnW fnH=$fnH")
    }

    fun getCurrentElementId(): String? {
        return currentElementId
    }

    fun setCurrentElementId(currentElementId: String?) {
        this.currentElementId = currentElementId
    }


    fun getBgMusicName(): String? {
        return bgMusicName
    }

    fun setBgMusicName(bgMusicName: String?) {
        this.bgMusicName = bgMusicName
    }

    fun getBgMusicPath(): String? {
        return bgMusicPath
    }

    fun setBgMusicPath(bgMusicPath: String?) {
        this.bgMusicPath = bgMusicPath
    }

    protected fun getEditControl(): EditControl {
        return editControl
    }

    protected fun setEditControl(editControl: EditControl) {
        this.editControl = editControl
    }

    fun getLayoutVersion(): Float {
        return layoutVersion
    }

    fun setLayoutVersion(layoutVersion: Float) {
        this.layoutVersion = layoutVersion
    }

    protected fun getModelCellViews(): MutableList<IStaticCellView> {
        return modelCellViews
    }

    protected fun setModelCellViews(modelCellViews: MutableList<IStaticCellView>) {
        this.modelCellViews = modelCellViews
    }

    fun getModelCells(): List<IStaticCellView> {
        return modelCellViews
    }

    /**
     * Records each cell's current location into its element, so an export sees what is shown.
     */
    fun refreshCells() {
        modelCellViews.forEach { (it as? StaticModelCellView)?.recordLocation() }
    }

    fun getDyTextViews(): MutableList<IDynamicTextView?> {
        return dyTextViews
    }

    fun setDyTextViews(dyTextViews: MutableList<IDynamicTextView?>) {
        this.dyTextViews = dyTextViews
    }

    fun getAeTextViews(): MutableList<IAeTextView> {
        return aeTextViews
    }

    fun setAeTextViews(aeTextViews: MutableList<IAeTextView>) {
        this.aeTextViews = aeTextViews
    }

    fun getAeTextLayers(): MutableList<ILayer> {
        return aeTextLayers
    }

    fun setAeTextLayers(aeTextLayers: MutableList<ILayer>) {
        this.aeTextLayers = aeTextLayers
    }

    fun setNeedDec(needDec: Boolean) {
        this.needDec = needDec
    }

    protected fun setFromMyStory(fromMyStory: Boolean) {
        isFromMyStory = fromMyStory
    }

    fun setIsFromMyStory(bFromMyStory: Boolean) {
        this.isFromMyStory = bFromMyStory
    }

    fun setEditUIListener(listener: EditUIListener?) {
        this.editUIListener = listener
    }

    /**
     * 设置是否可编辑
     * @param editable
     */
    fun setEditable(editable: Boolean) {
        this.editable = editable
    }

    fun getViewWidth(): Int {
        return mViewWidth
    }

    fun setViewWidth(viewWidth: Int) {
        this.mViewWidth = viewWidth
    }

    fun getViewHeight(): Int {
        return mViewHeight
    }

    fun setViewHeight(viewHeight: Int) {
        this.mViewHeight = viewHeight
    }

    /**
     * Linear search over the children; returns the first image cell whose element has the given
     * id, or null.
     */
    fun findCellView(layerId: String?): StaticModelCellView? {
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view is StaticModelCellView) {
                if (view.staticElement != null && view.staticElement!!.layerId == layerId) {
                    return view
                }
            }
        }
        return null
    }

    fun findDyTextView(layerId: String): IDynamicTextView? {
        for (view in dyTextViews) {
            if (view!!.getLayerId() == layerId) {
                return view
            }
        }
        return null
    }

    /**
     * 选择了图层
     * @param layerId layerId
     */
    fun selectLayer(layerId: String?) {
        var layerImgPath: String? = null
        //找到选中的图层
        for (i in 0 until childCount) {
            val tmpView = getChildAt(i)
            if (tmpView is StaticModelCellView) {
                val ele = tmpView.staticElement
                if (ele!!.layerId!! == layerId) {
                    layerImgPath = ele.localImageSrcPath
                    currentElementId = layerId
                    break
                }
            }
        }
        editUIListener?.onLayerImagePathSelected(layerImgPath)
    }

    /**
     * Ids are "30" followed by an increasing counter, skipping any already in layerIds: with
     * counter 0 and "301" already taken, the loop tries "301" and then returns "302".
     */
    fun generateLayerId(): String {
        var newLayerId: String
        do {
            idCounter++
            newLayerId = "30$idCounter"
        } while (layerIds.contains(newLayerId))
        layerIds.add(newLayerId)
        return newLayerId
    }

    /**
     * Returns the cell of the last image-type follower of a media layer, or null when it has none;
     * the media cell must exist.
     */
    fun getLastRefCell(mediaLayerId: String?): StaticModelCellView? {
        val mediaCell = findCellView(mediaLayerId)!!
        val ids = mediaCell.imgTypeLayerIds
        if (ids.size > 0) {
            return findCellView(ids[ids.size - 1])
        }
        return null
    }

    /**
     * The first media element in stacking order, or null.
     */
    fun getFirstMediaViewId(): String? {
        for (view in modelCellViews) {
            if (view.staticElement!!.type == "media") {
                return view.getLayerId()
            }
        }
        return null
    }

    /**
     * 复制图层
     * @param originLayerId 被复制的图层id
     * @param newLayerId 新图层id
     * @return 新图层
     */
    fun copyCell(originLayerId: String?, newLayerId: String): IStaticCellView? {
        val originView = findCellView(originLayerId)
        if (originView == null) {
            return null
        }
        val originElement = originView.staticElement
        val copyElement: IStaticElement = originElement!!.copy()
        copyElement.layerPath = newLayerId
        copyElement.imageName = "/$newLayerId/staticImage/material.png"
        copyElement.layer!!.name = newLayerId
        copyElement.layer!!.path = newLayerId
        val newCellDir = copyElement.rootPath + "/" + newLayerId + "/"
        val newImageName = "/$newLayerId/staticImage/material.png"
        copyElement.layer!!.res_path = newImageName
        val newCellDirTmp = File(newCellDir)
        newCellDirTmp.deleteOnExit()
        newCellDirTmp.mkdirs()
        copyElement.layerId = newLayerId
        copyElement.layer!!.id = newLayerId
        // 把copy的图层安排在【被copy图层】之后
        val layerResolver = LayoutResolver.INSTANCE
        layerResolver.addNewLayer(originElement.layer!!, copyElement.layer!!)
        addCellView(copyElement, layerResolver, false)
        postInvalidate()

        //更新同一素材目录下的跟随图层ids
        bindLayerViews(layerResolver)
        //重新树立图层的所处优先级
        for (i in modelCellViews.indices) {
            assignCellViewType(modelCellViews[i])
        }

        //所有的 float 类型的都需要同步一下状态
        for (view in modelCellViews) {
            val floatView: StaticModelCellView = view as StaticModelCellView
            if (floatView.getViewType() == CellTypeEnum.FLOAT.viewType) {
                floatView.translationTypeLayerIds =
                    layerResolver.getTranslationTypeLayerIdsViaId(floatView.getLayerId())
                floatView.imgTypeLayerIds = layerResolver.getImgTypeLayerIdsViaId(floatView.getLayerId())
            }
        }

        return modelCellViews[modelCellViews.size - 1]
    }

    /**
     * 重新排序float 图层的层级
     * @param mediaLayerId
     * @param floatLayerId
     * @param layerIndex float 相对于 media 的前后位置
     */
    fun reorderFloatLayer(mediaLayerId: String, floatLayerId: String, layerIndex: FloatSourceType) {
        val floatView = findCellView(floatLayerId)
        val refMediaView = findCellView(mediaLayerId)
        var mediaViewPos = 0
        var floatViewPos = 0
        for (i in modelCellViews.indices) {
            val template = modelCellViews[i].getLayerId()
            if (template == mediaLayerId) {
                mediaViewPos = i
            }
            if (template == floatLayerId) {
                floatViewPos = i
            }
        }
        removeView(floatView)
        val float = modelCellViews[floatViewPos]
        modelCellViews.remove(float)
        if (layerIndex == FloatSourceType.BELOW) {
            modelCellViews.add(mediaViewPos, float)
            addView(floatView, mediaViewPos, floatView!!.layoutParams)
        } else if (layerIndex == FloatSourceType.ABOVE) {
            if (mediaViewPos + 1 >= modelCellViews.size) {
                modelCellViews.add(float)
            } else {
                modelCellViews.add(mediaViewPos + 1, float)
            }
            addView(floatView, floatView!!.layoutParams)
        }
    }

    /**
     * Swaps the image of the matching cell, but only if the input file exists. Each image-type
     * follower gets the same source and target path and is rebound; every follower id must resolve
     * to a cell. The loop stops after the first match.
     */
    fun replaceCellImage(mediaLayerId: String?, inputImage: String?) {
        for (i in 0 until childCount) {
            val anyView = getChildAt(i)
            if (anyView is StaticModelCellView) {
                val anyViewEle = anyView.staticElement
                if (anyViewEle!!.layerId == mediaLayerId && File(inputImage).exists()) {
                    // 先recycle一下，再换
                    resetCellView(anyView)
                    anyViewEle.localImageSrcPath = inputImage
                    anyViewEle.localImageTargetPath = inputImage
                    //还需要更新同一目录下的
                    val relativeIds = anyView.imgTypeLayerIds
                    anyView.bindElement(anyViewEle)
                    for (id in relativeIds) {
                        val refCellView = findCellView(id)
                        val refCellEle = refCellView!!.staticElement
                        resetCellView(refCellView)
                        refCellEle!!.localImageSrcPath = inputImage
                        refCellEle.localImageTargetPath = inputImage
                        refCellEle.apply {
                            engineImgPath = null
                        }
                        refCellView.bindElement(refCellEle)
                    }
                    return
                }
            }
        }
    }

    /**
     * Like replaceCellImage, but the target path is the crop path when one is given, and followers
     * are rebound only in the completion of addMediaElement. Missing followers are skipped there,
     * and the callback runs after all of them. When no cell matches or the input file is missing,
     * the callback is never invoked.
     */
    fun replaceCellImageAsync(mediaLayerId: String?, path: Pair<String, String>, callback: (() -> Unit)?) {
        for (i in 0 until childCount) {
            val anyView = getChildAt(i)
            if (anyView is StaticModelCellView) {
                val anyViewEle = anyView.staticElement
                val inputImage = path.first
                val cropImagePath = path.second
                if (anyViewEle!!.layerId == mediaLayerId && File(inputImage).exists()) {
                    anyViewEle.localImageSrcPath = inputImage
                    if (cropImagePath.isNullOrEmpty()) {
                        anyViewEle.localImageTargetPath = inputImage
                    } else {
                        anyViewEle.localImageTargetPath = cropImagePath
                    }
                    anyViewEle.apply {
                        engineImgPath = null
                    }
                    // 先recycle一下，再换
                    resetCellView(anyView)
                    //还需要更新同一目录下的
                    val relativeIds = anyView.imgTypeLayerIds
                    anyViewEle.lastLocationConstraint = null
                    anyView.addMediaElement(anyViewEle) {
                        for (id in relativeIds) {
                            val refCellView = findCellView(id) ?: continue
                            val refCellEle = refCellView.staticElement
                            resetCellView(refCellView)
                            refCellEle!!.localImageSrcPath = inputImage
                            refCellEle.localImageTargetPath =
                                if (cropImagePath.isNullOrEmpty()) inputImage else cropImagePath
                            refCellEle.engineImgPath = null
                            refCellView.bindElement(refCellEle)
                        }
                        callback?.invoke()
                    }
                    return
                }
            }
        }
    }

    /**
     * Clears cached engine and story paths and the last location, then sets the source to the
     * original image and the target to the crop path, or to the image when there is no crop.
     * Nothing changes when the image file does not exist; resPair and, when the file exists,
     * previewEle must not be null.
     */
    fun applyResPairToElement(previewEle: IStaticElement?, resPair: Pair<String, String>?, layerId: String?) {
        val image = resPair!!.first
        val cropImagePath = resPair.second
        if (File(image).exists()) {
            // 先recycle一下，再换
            previewEle!!.run {
                lastLocationConstraint = null
                apply {
                    engineImgPath = null
                }
                apply{
                    engineImgPath = null
                }
                apply{
                    myStoryBitmapPath = ""
                }
                apply{
                    myStoryP2_1Path = ""
                }
                apply{
                    engineImgPath = null
                }

                lastLocationConstraint = null
                localImageSrcPath = image
                if (cropImagePath.isNullOrEmpty()) {
                    localImageTargetPath = image
                    localImageSrcPath = image
                } else {
                    // With a crop path, the source stays the original image and the target is the
                    // crop path.
                    localImageTargetPath = cropImagePath
                    localImageSrcPath = image
                }
            }
        }
    }


    /**
     * Same path update as applyResPairToElement, used for the first layer of each media group in
     * initTemplate.
     */
    fun applyResPair(previewEle: IStaticElement?, resPair: Pair<String, String>?) {
        val image = resPair!!.first
        val cropImagePath = resPair.second
        if (File(image).exists()) {
            // 先recycle一下，再换
            previewEle!!.run {
                apply {
                    engineImgPath = null
                }
                apply{
                    myStoryBitmapPath = ""
                }
                apply{
                    myStoryP2_1Path = ""
                }
                apply{
                    engineImgPath = null
                }
                lastLocationConstraint = null
                localImageSrcPath = image
                if (cropImagePath.isNullOrEmpty()) {
                    localImageTargetPath = image
                } else {
                    localImageTargetPath = cropImagePath
                }
            }
        }
    }

    /**
     * 从我的故事恢复图层
     */
    fun initFromStory(
        myStoryConfig: IStoryConfig?,
        aniLayersBean: Layout?,
        rateInfo: ComposeBean?,
        bmpPathMap: Map<String, Triple<String, String, String>>,
        canDel: Boolean
    ) {
        if (aniLayersBean == null || aniLayersBean.layers.isEmpty()) {
            LogUtil.e(TAG, "aniLayersBean param error")
            return
        }
        if (myStoryConfig == null || myStoryConfig.elements.isNullOrEmpty()) {
            LogUtil.e(TAG, "myStoryConfig param error")
            return
        }
        isFromMyStory = true
        //清理原先的图层
        clearAllCells()
        val elementsList = aniLayersBean.layers
        val layerResolver = LayoutResolver.INSTANCE
        layerResolver.groupLayerList(elementsList)
        val elementsFromMyStory = myStoryConfig.elements
        val textConfigs = myStoryConfig.dynamicTextConfigs
        for (i in elementsList.indices) {
            val layer = elementsList[i]
            layerIds.add(layer.id)
            val elementIndexTmp = i - dyTextViews.size
            // A text layer is restored only when the story has text configs; otherwise it falls
            // through to the element branch below.
            if ((layer.type == "dyText" || layer.type == "text") && textConfigs != null) {
                val myStoryTextConfig = textConfigs[dyTextViews.size]
                myStoryTextConfig.isFromEditor = false
                val textView = restoreTextView(myStoryTextConfig)
                dyTextViews.add(textView)
            } else if (layer.type == "textEdit") {
                // Integer division of the ratio only when w is not zero, so font size and line
                // height stay as they are without a valid ratio.
                if (rateInfo != null && rateInfo.w != 0) {
                    layer.property!!.font_size = layer.property!!.font_size!! / rateInfo.w
                    layer.property!!.lineHeight = layer.property!!.lineHeight / rateInfo.w
                }
                Logger.d("type_ae_text", layer.property?.font_size)
                Logger.d("type_ae_text", layer.property?.lineHeight)
                addTextLayer(layer)
                aeTextLayers.add(layer)
            } else if (elementIndexTmp < elementsFromMyStory!!.size) {
                val newEle = elementsFromMyStory[elementIndexTmp]
                newEle.aspectRatio = BaseGlobals.aspectRatio
                newEle.viewWidth = mViewWidth
                newEle.viewHeight = mViewHeight
                val bitmapPaths = bmpPathMap[newEle.layerId]
                bitmapPaths?.let {
                    newEle.myStoryP2_1Path = bitmapPaths.second
                    newEle.myStoryBitmapPath = bitmapPaths.first
                    // For image elements, the saved bitmap also becomes the engine image, so
                    // rendering starts from the edited result.
                    if (newEle.type == "image") {
                        newEle.engineImgPath = bitmapPaths.first
                    }
                    Log.d("edit_param", "Story saved stroke bmp Path: ${bitmapPaths.third}")
                    newEle.strokeImgPath = bitmapPaths.third
                }

                addCellView(newEle, layerResolver, canDel)
            }
        }
        postInvalidate()
        //更新同一素材目录下的跟随图层ids
        bindLayerViews(layerResolver)
    }


    /**
     * 根据模板布局初始化图层
     */
    fun initTemplate(aniLayersBean: Layout?, rateInfo: ComposeBean?, editConfig: IStaticEditConfig) {
        if (aniLayersBean == null || aniLayersBean.layers.isEmpty()) {
            LogUtil.e(TAG, "aniLayersBean param error")
            return
        }
        layoutVersion = aniLayersBean.version
        isFromMyStory = false
        //清理原先的图层
        clearAllCells()
        val elementsList = aniLayersBean.layers
        val layerResolver = LayoutResolver.INSTANCE
        layerResolver.groupLayerList(elementsList)
        val backgroundColor = aniLayersBean.bg_color
        // A missing or unparsable color becomes 0, which is fully transparent.
        val backgroundColorInt = try {
            if (backgroundColor.isNullOrEmpty()) {
                0
            } else {
                Color.parseColor(backgroundColor)
            }
        } catch (e: Exception) {
            0
        }
        //返回恢复之前的序列
        val resPairList = editConfig.getResPairs()
        Collections.reverse(resPairList)
        val layerIndexListNeedToApply: MutableList<MutableList<String>> = mutableListOf()
        val elesMaps = mutableMapOf<String, IStaticElement>()
        val layouts = mutableListOf<Layer>()
        val canvasSize = aniLayersBean.getCanvasSize()
        for (i in elementsList.indices) {
            val layer = elementsList[i]
            layerIds.add(layer.id)
            if (layer.type == "text") {
                val textInfo = layer.text_info
                if (textInfo != null) {
                    // Font size becomes a fraction of canvas width: 36 on a 1080-wide canvas gives
                    // about 0.0333. Spacing is divided by 10. Only text layers that have text_info
                    // are switched to dyText; the others fall through to the static branch.
                    val font_size = scaleFontSize(textInfo.font_size.toFloat()).toFloat()
                    val text_spacing = textInfo.text_spacing
                    textInfo.font_size = font_size / canvasSize.x
                    textInfo.text_spacing = text_spacing / 10
                    layer.type = "dyText"
                }
            }
            if (layer.type == "textEdit") {
                if (rateInfo != null && rateInfo.w != 0) {
                    layer.property!!.font_size = layer.property!!.font_size!! / rateInfo.w
                    layer.property!!.lineHeight = layer.property!!.lineHeight / rateInfo.w
                    // Same rescaling as in initFromStory, with tracking also divided here.
                    layer.property!!.tracking = layer.property!!.tracking / rateInfo.w
                }
            }
            // A non-editable image with no resource path has nothing to draw and gets no cell.
            if (layer.type == "image" && layer.editable == 0 && TextUtils.isEmpty(layer.res_path)) {
                continue
            }
            if (layer.type == "dyText") {
                val textView = createDyTextViewFromLayout(layer, aniLayersBean, editConfig)
                dyTextViews.add(textView)
            } else if (layer.type == "textEdit") {
                addTextLayer(layer)
                aeTextLayers.add(layer)
            } else {
                val newEle = StaticElement()
                newEle.layerId = layer.id
                newEle.blend = layer.blend
                newEle.layerPath = layer.path
                newEle.canvasWidth = canvasSize.x
                newEle.type = layer.type
                newEle.rootPath = aniLayersBean.rootPath
                newEle.imageName = layer.res_path
                val constraint = layer.constraints
                val staticConstraint = StaticConstraint()
                // constraints is read as top, left, bottom, right at indexes 0 to 3, so a layer
                // needs at least four values.
                staticConstraint.top =
                    StaticConstraintDetail(0f, constraint[0])
                staticConstraint.left =
                    StaticConstraintDetail(0f, constraint[1])
                staticConstraint.bottom =
                    StaticConstraintDetail(0f, constraint[2])
                staticConstraint.right =
                    StaticConstraintDetail(0f, constraint[3])
                newEle.constraints = staticConstraint
                newEle.editbale = layer.editable
                newEle.layer = layer
                newEle.bgColor = backgroundColorInt
                newEle.subType = layer.subtype
                //前置配置
                newEle.aspectRatio = BaseGlobals.aspectRatio
                newEle.viewWidth = mViewWidth
                newEle.viewHeight = mViewHeight
                if (resPairList.isNotEmpty()) {
                    layouts.add(layer)
                    elesMaps[layer.id] = newEle
                    // Each editable media layer adds one group, made of its image-type followers
                    // with the media id put first when it is not already in the list; groups keep
                    // layer order, and that order matches them to the pairs.
                    if (layer.type == "media" && layer.editable == 1) {
                        val layersNeedToApply = layerResolver.getImgTypeLayerIdsViaId(layer.id)
                        if (!layersNeedToApply.contains(layer.id)) {
                            layersNeedToApply.add(0, layer.id)
                        }
                        layerIndexListNeedToApply.add(layersNeedToApply)
                    }
                } else {
                    addCellView(newEle, layerResolver, editConfig.canDel)
                }
            }
        }
        if (resPairList.isNotEmpty()) {
            for (i in layerIndexListNeedToApply.indices) {
                val layerIndexListIt = layerIndexListNeedToApply[i]
                // Group i takes pair i, so the number of pairs must be at least the number of
                // media groups.
                val resPair = resPairList[i]!!
                val cropImagePath = resPair.second
                val image = resPair.first
                //本素材下的所有layer, 包含前景
                for (j in layerIndexListIt.indices) {
                    val subLayerId = layerIndexListIt[j]
                    val previewEle = elesMaps[subLayerId]
                    // The group's first layer always takes the pair; later layers take it only
                    // when a crop path exists.
                    if (j == 0) {
                        applyResPair(previewEle, resPair)
                    } else {
                        val previewCacheDir = (context.cacheDir).toString() + "/video_thumb/"
                        val path = previewCacheDir + System.currentTimeMillis() + ".jgp"
                        if (!cropImagePath.isNullOrEmpty()) {
                            if (previewEle!!.layer!!.refType == 1) {
                                // These updates run before the cells are added in the final
                                // loop below.
                                applyResPairToElement(previewEle, resPair, path)
                            } else {
                                applyResPairToElement(previewEle, resPair, path)
                            }
                        }
                    }
                }
            }
            //最后做一次 addCellView
            for (layer in layouts) {
                val previewEle = elesMaps[layer.id]
                if (layer.type == "image" && layer.editable == 0 && TextUtils.isEmpty(layer.res_path)) {
                    continue
                }
                if (layer.type == "dyText") {
                    continue
                }
                if (previewEle != null) {
                    addCellView(previewEle, layerResolver, editConfig.canDel)
                }
            }
        }
        //更新同一素材目录下的跟随图层ids
        postInvalidate()
        bindLayerViews(layerResolver)
        //重新树立图层的所处优先级
        for (i in modelCellViews.indices) {
            assignCellViewType(modelCellViews[i])
        }
    }

    /**
     * For every editable and float-edit anchor that has a cell, stores its image-type and
     * translation follower ids and the matching cell views, and marks each follower element as
     * referencing another cell. The anchor itself is put first in its translation view list, so
     * moving the group also moves the anchor. Anchors without a cell are skipped.
     */
    private fun bindLayerViews(layerResolver: LayoutResolver) {
        val editableLayerIds = layerResolver.editableLayerIds
        val mediaLayerMap: MutableList<String> =
            ArrayList()
        mediaLayerMap.addAll(editableLayerIds)
        val floatEditLayerIds = layerResolver.floatEditLayerIds
        mediaLayerMap.addAll(floatEditLayerIds)
        for (refId in mediaLayerMap) {
            val refCellView = findCellView(refId) ?: continue
            //以下的image类型的图层需要做同步更新的处理
            refCellView.imgTypeLayerIds = layerResolver.getImgTypeLayerIdsViaId(refId)
            refCellView.translationTypeLayerIds =
                layerResolver.getTranslationTypeLayerIdsViaId(refId)
            val imgTypeLayerViewList: MutableList<IStaticCellView> =
                ArrayList()
            val translationTypeLayerViewList: MutableList<IStaticCellView> =
                ArrayList()
            for (cellView in modelCellViews) {
                //属于 image 类型
                if (refCellView.imgTypeLayerIds.contains(cellView.staticElement!!.layerId)) {
                    cellView.staticElement!!.isRefOtherCell = true
                    imgTypeLayerViewList.add(cellView)
                }
                if (refCellView.translationTypeLayerIds.contains(cellView.staticElement!!.layerId)) {
                    cellView.staticElement!!.isRefOtherCell = true
                    translationTypeLayerViewList.add(cellView)
                }
            }
            refCellView.imgTypeLayerViews = imgTypeLayerViewList
            translationTypeLayerViewList.add(0, refCellView) //添加相对于自己的
            refCellView.translationTypeLayerViews = translationTypeLayerViewList
        }
    }
}
