package com.calnonex.component.staticedit

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cydelor.common.utils.LogUtil
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.CellTypeEnum
import com.calnonex.component.base.component.static_edit.IParamEditCallback
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.IStaticEditComponent
import com.calnonex.component.base.component.text.IDynamicTextConfig
import com.calnonex.component.base.listener.EditListener
import com.calnonex.component.staticedit.param.EditParamStore
import com.calnonex.component.staticedit.view.EditTouchView
import com.calnonex.component.staticedit.view.StaticModelCellView
import com.calnonex.component.staticedit.view.StaticModelRootView
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.launch

class StaticEditComponent : IStaticEditComponent, StaticModelRootView.EditUIListener, StrokeEditInterface,
    FilterEditInterface, DoubleExposEditInterface, STEditInterface, CutoutEditInterface, BgEditInterface,
    BokehEditInterface, BlurEditInterface, TextEditInterface, FloatEditInterface, SplitColorEditInterface,
    VideoSegmentInterface, TencentFaceDriverEditInterface, TencentFaceFusionEditInterface, AIGCEditInterface {

    private var finishCallback: (() -> Unit)? = null

    private var bgColor: Int = 0

    private lateinit var editListener: EditListener

    private var container: ViewGroup? = null

    private var layerIndex = 0

    private var touchView: EditTouchView? = null

    private var context: Context? = null

    private var editable = false

    private var visibilityCallback: ((Boolean) -> Unit)? = null

    private var dynamicTextConfigMap = mutableMapOf<String, IDynamicTextConfig>()

    private var layerIds = mutableListOf<String>()

    private lateinit var executorService : ExecutorService

    private var actionResults = mutableMapOf<String, MutableList<ActionResult>>()

    private var layerFlags = ConcurrentHashMap<String, Boolean>()

    private var layerIndexMap = mutableMapOf<String, Int>()

    /**
     * Keys are templateId plus layerId, as built by getTemplateLayerId.
     */
    private var taskUidMap = ConcurrentHashMap<String, String>()

    private var actionTypes = mutableListOf<ActionType>()

    private val editParamManager = EditParamStore(this)

    private val paramEditCallbacks = CopyOnWriteArrayList<IParamEditCallback>()

    private lateinit var coroutineDispatcher : ExecutorCoroutineDispatcher


    /**
     * 删除指定图层及其关联的子图层
     */
    fun deleteLayer(layerId: String) {
        val cellView = getCellViewViaLayerId(layerId)
        // 删除一个图层的时候，会同时删除对应的其他图层：Copy 和 BG 类型
        cellView?.let {
            // COPY and BG child layers are deleted, and their params removed, before the layer
            // itself.
            for (imgView in it.imgTypeLayerViews) {
                getCellViewViaLayerId(imgView.layerId)?.let { childView ->
                    if (childView.viewType == CellTypeEnum.COPY.viewType || childView.viewType == CellTypeEnum.BG.viewType) {
                        childView.onDelete()
                        getEditParam().removeEditParam(imgView.layerId)
                    }
                }
            }
        }

        // When no cell view matches, only the edit param is removed.
        cellView?.onDelete()
        getEditParam().removeEditParam(layerId)
    }

    /**
     * 批量更新 BG 图层的 P2Bitmap
     */
    fun syncBgLayerP2(cellView: IStaticCellView, p2_1Bitmap: Bitmap, isLayerExpanded: Boolean) {
        val imgViews = cellView.imgTypeLayerViews
        // Returns with no change when there are no image layers, no editConfig, or a recycled
        // source bitmap.
        if (imgViews.isNullOrEmpty() || editConfig == null || p2_1Bitmap.isRecycled) return

        // 复制一份可修改的 ARGB_8888 位图
        val newBitmap = p2_1Bitmap.copy(Bitmap.Config.ARGB_8888, true)

        // 遍历 BG 图层并批量更新 P2Bitmap
        imgViews.forEachIndexed { index, imgView ->
            val layerId = imgView.layerId
            if (imgView.viewType == CellTypeEnum.BG.viewType) {
                val bgEditParam = getEditParam().getBaseEditParam(layerId)
                var p2Path = bgEditParam.p2_1Path
                val rootDir = getRootDir()

                // 来自我的故事或路径为空时，重新生成 p2 路径
                if (editConfig != null && editConfig!!.isFromMyStory) {
                    p2Path = "${rootDir}thumb_valid_p2_1_${System.currentTimeMillis() + 10}.png"
                    bgEditParam.p2_1Path = p2Path
                } else if (p2Path.isEmpty()) {
                    p2Path = "${rootDir}thumb_valid_p2_1_${System.currentTimeMillis() + 10}.png"
                    bgEditParam.p2_1Path = p2Path
                }

                // 直接更新 P2Bitmap
                bgEditParam.p2_1 = newBitmap
                if (getEditParam().needKeepBmpEdit(layerId)) {
                    keepBmpEdit(layerId)
                } else {
                    imgView.p2Bitmap = newBitmap

                    if (editConfig != null) {
                        // An expanded layer sets the view bitmap again on the UI scope. A
                        // collapsed one sets the param bitmap instead.
                        if (isLayerExpanded) {
                            getUiScope().launch {
                                bgEditParam.p2_1Path = p2Path
                                imgView.p2Bitmap = newBitmap
                                // Only the final entry of imgViews passes true. With 3 entries
                                // only index 2 does, even if that entry is not a BG layer.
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
        if (editConfig == null) {
            return layerId
        }
        // The ids are joined with no separator: templateId "t1" and layerId "3" give "t13".
        return editConfig!!.templateId + layerId
    }

    fun isCategory100(): Boolean {
        return editConfig != null && editConfig!!.tCategory == 100
    }

    override fun isEditable(): Boolean {
        return editable
    }

    fun generateTaskUid(layerId: String): String? {
        // 删除不属于当前模板的旧记录
        val iterator = taskUidMap.entries.iterator()
        // Drops every entry whose key does not start with the current templateId, so the map keeps
        // only the current template's UIDs.
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (editConfig != null) {
                if (!entry.key.startsWith(editConfig!!.templateId)) {
                    iterator.remove()
                }
            }
        }

        // 生成新的 UID 并存储
        taskUidMap[getTemplateLayerId(layerId)] = editConfig!!.templateId + layerId + System.currentTimeMillis()

        LogUtil.log("task_tag", "generateTaskUid:${taskUidMap[getTemplateLayerId(layerId)]}")

        return taskUidMap[getTemplateLayerId(layerId)]
    }

    fun isCategory80To89(): Boolean {
        // The range is inclusive, so categories 80 and 89 both match.
        return editConfig != null && editConfig!!.tCategory in 80..89
    }

    /**
     * Returns the live map rather than a copy, so changes made by callers affect this component.
     */
    fun getLayerIndexMap(): MutableMap<String, Int> {
        return this.layerIndexMap
    }

    fun getLayerFlags(): ConcurrentHashMap<String, Boolean> {
        return this.layerFlags
    }

    override fun getEditParam(): EditParamStore {
        return editParamManager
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
        // A layer without actions releases nothing.
        val actions = cellView.layer.actions ?: return
        for (action in actions) {
            if (action.type != ActionType.SPLITCOLORS.type && action.type != ActionType.MULTIEXP.type
                && action.type != ActionType.FILTER.type && action.type != ActionType.FILTER_BUILT_IN.type
            ) {
                continue
            }
            // Throws if the cell view is not a StaticModelCellView. This is only reached for the
            // four effect action types.
            val layout = cellView as StaticModelCellView
            val onePixelFrame: FrameLayout
            // A cell whose grandparent is null uses the shared onePixelFrame from editConfig,
            // which must be non-null. Otherwise a new 1x1 frame is added to the cell for every
            // matching action.
            if (layout.parent.parent == null) {
                onePixelFrame = editConfig!!.onePixelFrame!!
            } else {
                onePixelFrame = FrameLayout(cellView.context)
                val params = ViewGroup.LayoutParams(1, 1)
                onePixelFrame.layoutParams = params
                layout.addView(onePixelFrame, params)
            }
            when (action.type) {
                ActionType.MULTIEXP.type -> {
                    // The component is paused, destroyed and cleared, then bound to the one-pixel
                    // frame again. A null component skips all four steps.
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

    override fun getLayerIds(): List<String> {
        return this.layerIds
    }

    /**
     * Throws if executorService has not been set yet.
     */
    fun getExecutorService(): ExecutorService {
        return this.executorService
    }

    override fun getContext(): Context? {
        return this.context
    }

    /**
     * Throws if coroutineDispatcher has not been set yet.
     */
    fun getCoroutineDispatcher(): ExecutorCoroutineDispatcher {
        return this.coroutineDispatcher
    }

    override fun onClickEmptyCell(layerId: String?) {
        // A null layer id is ignored.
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
}
