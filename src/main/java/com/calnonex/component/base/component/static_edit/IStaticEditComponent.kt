/*
 * Declares the static-edit component, which holds a static template's layers and cell views along
 * with the text, sticker, story and music configs beside them. A host sets an IStaticEditConfig
 * and an IStaticEditCallback, builds the views with initManualStaticEditView, and then reads and
 * changes layers by their string ids. Results of the other effect components come back through the
 * save...Result methods, each taking the layer id, the result bitmap and that edit's parameters.
 * Many calls report completion through finishBlock lambdas, usually optional, instead of return
 * values. Per-layer action outcomes are read back as ActionResult objects.
 */
package com.calnonex.component.base.component.static_edit

import com.calnonex.component.base.BitmapPoolHolder
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.calnonex.component.base.EnumComponentType
import com.calnonex.component.base.TypedEntity
import com.calnonex.component.base.component.edit.SplitColorEditParam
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
import com.calnonex.component.base.component.segment.KSizeLevel
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.component.static_edit.icellview.ILayer
import com.calnonex.component.base.component.static_edit.icellview.ITypeface
import com.calnonex.component.base.component.sticker.IStickerConfig
import com.calnonex.component.base.component.stroke.StrokeResultInfo
import com.calnonex.component.base.component.text.IAeTextLayerData
import com.calnonex.component.base.component.text.IAeTextView
import com.calnonex.component.base.component.text.IDyTextLayerData
import com.calnonex.component.base.component.text.IDynamicTextConfig
import com.calnonex.component.base.component.text.IDynamicTextView
import com.calnonex.component.base.listener.AsyncActionListener
import com.calnonex.component.base.res.Res
import com.cydelor.facesegment.FaceSegmentView
import com.lanrovo.compoent.cloudalgo.common.CloudAlgoResult
import kotlin.Pair

interface IStaticEditComponent : IStaticEditInterface, BitmapPoolHolder {
    fun getConfig(): IStaticEditConfig?
    fun setConfig(config: IStaticEditConfig)
    fun getCurrentLayerId(): String?
    fun setCurrentLayerId(layerId: String)
    fun setCallback(callback: IStaticEditCallback?)
    fun isAdjustChanged(): Boolean
    fun setEditSaveBlockForCutout(finishBlock: (() -> Unit)?)
    /**
     * Both hide the template's layers other than excludeLayerId; the ExcludeRefLayers variant
     * differs in how reference layers are handled.
     */
    fun hideLayers(excludeLayerId: String)
    fun hideLayersExcludeRefLayers(excludeLayerId: String)
    /**
     * The LayerRatiosSize list for layoutPath reaches finishBlock; nothing is returned.
     */
    fun getLayoutRatios(context: Context, layoutPath: String, isNeedIOResult: Boolean, finishBlock: (List<LayerRatiosSize>) -> Unit)
    /**
     * Takes three containers: one for the edit view, one for its touch layer and one for the
     * selection rectangle.
     */
    fun initManualStaticEditView(staticEditViewContainer: ViewGroup, staticEditTouchViewContainer: ViewGroup, selectedRectContainer: ViewGroup)
    fun setAutoProcessBlock(onFinish: ((Boolean) -> Unit)?)
    fun setDyTextLayerVisible(layerId: String, visible: Boolean)
    fun deleteDyText(layerId: String)
    fun showTargetLayer(layerId: String)
    fun hideTargetLayer(layerId: String)
    /**
     * Shares its parameter list with saveBackgroundResult: a layer, its front bitmap, the new
     * background and an optional block.
     */
    fun updateBackground(layerId: String, frontBmp: Bitmap, newBackground: Bitmap, finishBlock: (() -> Unit)?)
    fun copyTextLayerData(isNeedIOResult: Boolean, srcPath: String, targetPath: String, onFinish: ((Boolean) -> Unit)?)
    fun updateDyTextLayer(layerId: String, editConfig: IDynamicTextConfig)
    fun setTencentFaceDriverHost(host: String)
    fun cancelTencentFaceDriven(cellView: IStaticCellView, action: IAction)
    fun getLayers(): List<ILayer>
    fun getEditableMediaId(): MutableList<String>
    fun setAIGCHost(host: String)
    fun isAIGCAction(action: IAction): Boolean
    /**
     * Starts from an existing job id together with a cell view and an action; cancelAIGC takes the
     * same pair.
     */
    fun startAIGCByJobId(jobId: String, cellView: IStaticCellView, action: IAction)
    fun cancelAIGC(cellView: IStaticCellView, action: IAction)
    fun setBitmapToLayer(imgPath: String, layerId: String)
    fun updateAeTextView(aetext: String, layerId: String)
    fun setResToLayer(imgPaths: List<Pair<String, String>>, finishBlock: () -> Unit)
    /**
     * The single-layer form: the pair goes to layerId, and finishBlock is required rather than
     * nullable.
     */
    fun setResToLayer(imgPath: Pair<String, String>, layerId: String, finishBlock: () -> Unit)
    /**
     * BitmapType picks which of the layer's bitmaps is replaced: FRONT, BG or STROKE. The overload
     * below also passes the bitmap's local path.
     */
    fun updateTargetLayerImg(bitmap: Bitmap, layerId: String, type: BitmapType)
    fun updateTargetLayerImg(bitmap: Bitmap, localPath: String, layerId: String, type: BitmapType)
    fun getLayerBitmapRect(layerId: String): Rect?
    fun setRect(rect: Rect)
    fun getCanvasSize(): Point
    fun updateRectBorderWidth(color: Int)
    fun updateRectColor(color: Int)
    /**
     * Redraws the selection rectangle from rect, a rotation of degree about degreeCenter, and
     * iconSize.
     */
    fun refreshLayerRect(rect: Rect, degreeCenter: Int, degree: Float, iconSize: Int)
    fun getEditBitmap(editWidth: Int, editHeight: Int): Bitmap?
    fun getCurrentEditCellView(): IStaticCellView?
    fun getTemplateUnsupportedFeature(layerId: String): List<EnumComponentType>
    fun getLayerBitmap(layerId: String, width: Int, height: Int): Bitmap?
    fun getCellViewViaLayerId(layerId: String): IStaticCellView?
    fun getAllEditableLayerData(): List<ILayerImageData>
    fun getAllLayerData(): List<ILayerImageData>
    fun getLayerScreenRect(layerId: String): Rect?
    fun getLayerData(layerId: String): ILayerImageData?
    fun getLayerData(): List<ILayerImageData>
    fun getStaticEditView(): View?
    fun getBgColor(): Int
    fun getAeTextViewByLayerId(layerId: String): IAeTextView?
    fun getAeTextLayerData(): List<IAeTextLayerData>
    fun updateSelectedLayer(layerData: TypedEntity)
    fun getTextLayerData(): List<IDyTextLayerData>
    fun resetEditableMediaLayerViaId(layerId: String)
    fun getStickerConfig(): List<IStickerConfig>?
    fun getDynamicTextConfig(): List<IDynamicTextConfig>?
    fun getDyTextViewConfigsForPreview(): List<IDynamicTextConfig>
    fun getDyTextViewsViaLayerId(layerId: String): IDynamicTextView?
    fun enableLayerViaId(layerId: String, isEnabled: Boolean)
    /**
     * When callback is given, it receives a String once the layer is added.
     */
    fun addDyTextLayer(isNeedIOResult: Boolean, config: IDynamicTextConfig, callback: ((String) -> Unit)?)
    fun getMyStoryConfig(): IStoryConfig?
    fun getStaticEditStoryConfig(): IStoryConfig?
    fun saveStaticEditStoryConfig(storyDir: String?, storyConfig: IStoryConfig?): String?
    fun setBitmapToLayer(imgPaths: MutableList<String>)
    /**
     * Processes one layer's effects and reports a Boolean to the optional finishBlock.
     */
    fun processEffectByLayerId(layerId: String, finishBlock: ((Boolean) -> Unit)?)
    fun clearSource()
    fun getLayerBitmapForManualEdit(layerId: String): Bitmap?
    fun saveSplitColorsResult(layerId: String, editParam: SplitColorEditParam, splitColorsBitmap: Bitmap, isNeedIOResult: Boolean, finishBlock: (() -> Unit)?)
    fun cancelAdjustEdit()
    fun saveAdjustEdit()
    fun clearAdjustSource()
    fun getModelDuration(): Long
    fun saveBlurResult(layerId: String, blurType: FaceSegmentView.BokehType, strength: Float, blurBitmap: Bitmap, isNeedIOResult: Boolean, finishBlock: (() -> Unit)?)
    fun getActionState(layerId: String, actionType: ActionType): ActionResult?
    fun getLayerActionsResultList(layerId: String): List<ActionResult>
    fun getLayerActionsState(layerId: String): Boolean
    fun getTaskUid(layerId: String): String?
    fun getBgMusicConfig(): IMusicConfig?
    fun saveBackgroundResult(layerId: String, frontBmp: Bitmap, newBackground: Bitmap, finishBlock: (() -> Unit)?)
    fun releaseAllStaticCellView(layerId: String?)
    fun releaseLayerBitmap(excludeLayerId: String?)
    fun releaseLayerBitmapViaLayerId(layerId: String)
    fun getLayerCount(): Int
    fun getEnabledLayers(): List<ILayer>
    /**
     * Retries the layer's actions; here finishBlock is required and gets the Boolean outcome.
     */
    fun retryActions(layerId: String, finishBlock: (Boolean) -> Unit)
    fun autoProcessEffect(finishBlock: ((Boolean) -> Unit)?)
    fun getAeTypeface(): List<ITypeface>?
    fun getAeTextLayers(): List<ILayer>?
    fun showAllLayerBitmap()
    fun getBgCellViewViaFrontLayerId(layerId: String): IStaticCellView?
    fun getLayerRatios(): Map<String, Point>
    fun getMediaImageCount(): Int
    fun getMediaImageLayers(): List<ILayerModel>
    fun resetTouchViewPivot(view: View)
    fun showAllLayers()
    /**
     * mat is a FloatArray of the same kind IMultiExpComponent.getMatrix returns; localeImgPath and
     * uiBlend may be null.
     */
    fun saveMultiExpResult(layerId: String, localeImgPath: String?, uiBlend: Float?, mat: FloatArray, resultBmp: Bitmap, isNeedIOResult: Boolean, finishBlock: (() -> Unit)?)
    fun releaseEditParamP2_1()
    fun replaceFloatSource(newSource: FloatSource, layerId: String, isRecordLocation: Boolean)
    fun releaseView()
    /**
     * Takes the combination's source, mask and result bitmaps, the layer's own source bitmap, and
     * a name and params string for the combination.
     */
    fun saveCombinationBmpResult(layerId: String, combinationSourceBmp: Bitmap, combinationMaskBmp: Bitmap, combinationBmp: Bitmap, sourceBmp: Bitmap, combinationName: String, combinationParams: String, isNeedIOResult: Boolean, finishBlock: (() -> Unit)?)
    /**
     * These answer, by layer id, the two FloatSourceType positions: above or below the media
     * layer.
     */
    fun isAboveMediaLayer(layerId: String): Boolean
    fun isBelowMediaLayer(layerId: String): Boolean
    fun getMediaLayerBitmapWithBlend(layerId: String): Bitmap?
    fun setAsyncActionListener(listenr: AsyncActionListener)
    fun getTargetMediaLayerData(layerId: String): List<ILayerImageData>
    /**
     * Stores a cut-out result: the edited mask, the original mask as passed to
     * ISegmentComponent.showMask, the cut-out, its source and the KSizeLevel used.
     */
    fun saveSegmentResult(layerId: String, maskBitmap: Bitmap, orgmaskBitmap: Bitmap, segmentBitmap: Bitmap, sourceBitmap: Bitmap, kSizeLevel: KSizeLevel, isNeedIOResult: Boolean, finishBlock: (() -> Unit)?)
    fun saveSTResult(layerId: String, stBmp: Bitmap, sourceBmp: Bitmap, iAction: IAction, isNeedIOResult: Boolean, finishBlock: (() -> Unit)?)
    /**
     * This is the only save...Result method here whose bitmap may be null.
     */
    fun saveStrokeResult(layerId: String, strokeResultInfo: StrokeResultInfo, bitmap: Bitmap?, isNeedIOResult: Boolean, finishBlock: (() -> Unit)?)
    /**
     * Either text config may be null, and the Boolean outcome goes to the optional finishBlock.
     */
    fun recoverTextEffectFile(configOld: IDynamicTextConfig?, configNew: IDynamicTextConfig?, finishBlock: ((result: Boolean) -> Unit)?)
    /**
     * Like saveMakeupResult and saveBackgroundResult, it takes no isNeedIOResult flag, which the
     * other save methods here carry.
     */
    fun saveBeautyResult(layerId: String, silkenLevel: Float, smoothenLevel: Float, beautyBitmap: Bitmap, finishBlock: (() -> Unit)?)
    /**
     * Unlike saveBlurResult, which takes the same BokehType, this also takes the mask with the
     * blurred bitmap.
     */
    fun saveBokehResult(layerId: String, blurType: FaceSegmentView.BokehType, level: Float, blurBitmap: Bitmap, maskBmp: Bitmap, isNeedIOResult: Boolean, finishBlock: (() -> Unit)?)
    fun saveFilterResult(layerId: String, filterPath: String, degree: Float, filterBitmap: Bitmap, isNeedIOResult: Boolean, finishBlock: (() -> Unit)?)
    fun saveMakeupResult(layerId: String, res: Res?, degree: Float, makeupBitmap: Bitmap, finishBlock: (() -> Unit)?)
}
