/*
 * Implements the static edit component contract so that no operation has any effect. Each setter,
 * edit, save and release call returns at once without storing or changing anything. Each query
 * answers with null, an empty list or map, false, zero or a zero Point. Nothing is kept, so call
 * order never matters, and a value passed to a setter is never seen through its matching getter.
 * None of the completion lambdas passed in is ever invoked, so code that continues only inside a
 * finish block never reaches that continuation.
 */
package com.calnonex.component.base.empty_component

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import com.cydelor.facesegment.FaceSegmentView
import com.lanrovo.compoent.cloudalgo.common.CloudResult
import com.calnonex.component.base.EnumComponentType
import com.calnonex.component.base.component.edit.SplitColorEditParam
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
import com.calnonex.component.base.component.segment.KSizeLevel
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.BitmapType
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
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.component.static_edit.icellview.ILayer
import com.calnonex.component.base.component.static_edit.icellview.ITypeface
import com.calnonex.component.base.component.sticker.IStickerConfig
import com.calnonex.component.base.component.stroke.StrokeResultInfo
import com.calnonex.component.base.component.stroke.StrokeType
import com.calnonex.component.base.component.text.IAeTextLayerData
import com.calnonex.component.base.component.text.IAeTextView
import com.calnonex.component.base.component.text.IDyTextLayerData
import com.calnonex.component.base.component.text.IDynamicTextConfig
import com.calnonex.component.base.component.text.IDynamicTextView
import com.calnonex.component.base.res.Res
import com.calnonex.component.base.listener.AsyncActionListener
import com.calnonex.component.base.TypedEntity

import kotlin.Pair

/**
 * Holds no fields, so separate instances behave identically and no answer depends on earlier calls
 * or on the arguments passed.
 */
class EmptyStaticEditComponent : IStaticEditComponent {
    /**
     * Stays null even after setOnePixelGroup, because the setter below discards its argument;
     * filterEdit and splitColorEdit receive their group as a parameter instead of reading it here.
     */
    override fun getOnePixelGroup(): ViewGroup? = null

    override fun setOnePixelGroup(viewGroup: ViewGroup?) {
    }

    /**
     * Null even after setConfig, since the configuration given to setConfig is not kept.
     */
    override fun getConfig(): IStaticEditConfig? = null

    override fun setConfig(config: IStaticEditConfig) {
    }

    /**
     * setCurrentLayerId stores nothing, so code that selects a layer and then reads the id back
     * gets null rather than the id it set.
     */
    override fun getCurrentLayerId(): String? = null

    override fun setCurrentLayerId(layerId: String) {
    }

    /**
     * The callback is dropped, so no IStaticEditCallback event is ever delivered from this
     * component.
     */
    override fun setCallback(callback: IStaticEditCallback?) {
    }

    /**
     * Reports no adjustment change, consistent with cancelAdjustEdit, saveAdjustEdit and
     * clearAdjustSource all doing nothing.
     */
    override fun isAdjustChanged(): Boolean = false

    override fun setEditSaveBlockForCutout(finishBlock: (() -> Unit)?) {
    }

    override fun hideLayers(excludeLayerId: String) {
    }

    override fun hideLayersExcludeRefLayers(excludeLayerId: String) {
    }

    /**
     * finishBlock is never called, not even with an empty list, so a layout built only inside the
     * block never starts; getLayerRatios further down answers synchronously with an empty map.
     */
    override fun getLayoutRatios(
        context: Context,
        layoutPath: String,
        isNeedIOResult: Boolean,
        finishBlock: (List<LayerRatiosSize>) -> Unit
    ) {
    }

    /**
     * No view is added to any of the three containers, so getStaticEditView stays null after this
     * call.
     */
    override fun initManualStaticEditView(
        staticEditViewContainer: ViewGroup,
        staticEditTouchViewContainer: ViewGroup,
        selectedRectContainer: ViewGroup
    ) {
    }

    /**
     * onFinish is not kept, and autoProcessEffect never reports either, so neither a true nor a
     * false result ever arrives.
     */
    override fun setAutoProcessBlock(onFinish: ((Boolean) -> Unit)?) {
    }

    override fun setDyTextLayerVisible(layerId: String, visible: Boolean) {
    }

    override fun deleteDyText(layerId: String) {
    }

    override fun showTargetLayer(layerId: String) {
    }

    override fun hideTargetLayer(layerId: String) {
    }

    /**
     * Neither bitmap is read or recycled, so both remain entirely the caller's to manage, and
     * finishBlock is never invoked.
     */
    override fun updateBackground(
        layerId: String,
        frontBmp: Bitmap,
        newBackground: Bitmap,
        finishBlock: (() -> Unit)?
    ) {
    }

    /**
     * Nothing is copied from srcPath to targetPath, and onFinish is never called, so it reports
     * neither success nor failure.
     */
    override fun copyTextLayerData(
        isNeedIOResult: Boolean,
        srcPath: String,
        targetPath: String,
        onFinish: ((Boolean) -> Unit)?
    ) {
    }

    override fun updateDyTextLayer(layerId: String, editConfig: IDynamicTextConfig) {
    }

    /**
     * The host string is discarded, as is the host given to setAIGCHost; the start and cancel
     * calls that take a cell view and action do nothing as well.
     */
    override fun setTencentFaceDriverHost(host: String) {
    }

    override fun cancelTencentFaceDriven(cellView: IStaticCellView, action: IAction) {
    }

    /**
     * A new empty list is built on each call, so anything a caller adds to it is not seen by later
     * calls or by getEnabledLayers.
     */
    override fun getLayers(): List<ILayer> = mutableListOf()

    /**
     * Declared as MutableList and created fresh per call, so additions by one caller stay in that
     * caller's list only.
     */
    override fun getEditableMediaId(): MutableList<String> {
        return mutableListOf()
    }

    override fun setAIGCHost(host: String) {

    }

    /**
     * False for every action, so a caller that branches on this never takes the AIGC path with
     * this component.
     */
    override fun isAIGCAction(action: IAction): Boolean {
        return false
    }

    override fun startAIGCByJobId(jobId: String, cellView: IStaticCellView, action: IAction) {

    }

    override fun cancelAIGC(cellView: IStaticCellView, action: IAction) {

    }

    /**
     * The image at imgPath is not loaded; getLayerBitmap and getLayerData still return null for
     * layerId afterwards.
     */
    override fun setBitmapToLayer(imgPath: String, layerId: String) {

    }

    override fun updateAeTextView(aetext: String, layerId: String) {
    }

    /**
     * finishBlock is non-null here and still never run, so a caller waiting on it keeps waiting;
     * the single-pair overload below behaves the same way.
     */
    override fun setResToLayer(
        imgPaths: List<Pair<String, String>>,
        finishBlock: () -> Unit
    ) {

    }

    override fun setResToLayer(
        imgPath: Pair<String, String>,
        layerId: String,
        finishBlock: () -> Unit
    ) {

    }

    /**
     * The bitmap is neither drawn into a layer nor recycled; both overloads ignore type, and the
     * second also ignores localPath.
     */
    override fun updateTargetLayerImg(
        bitmap: Bitmap,
        layerId: String,
        type: BitmapType
    ) {
    }

    override fun updateTargetLayerImg(
        bitmap: Bitmap,
        localPath: String,
        layerId: String,
        type: BitmapType
    ) {
    }

    /**
     * Registration keeps nothing, so removeEditParamCallback has nothing to remove and no
     * IParamEditCallback is ever notified.
     */
    override fun setEditParamCallback(callbackI: IParamEditCallback) {

    }

    override fun removeEditParamCallback(callbackI: IParamEditCallback) {
    }

    /**
     * Null for every layerId, since this component reports no layers at all.
     */
    override fun getLayerBitmapRect(layerId: String): Rect? = null

    override fun setRect(rect: Rect) {

    }

    /**
     * Returns a new Point() whose x and y are both 0, so a scale derived as 1080 / size.x divides
     * by zero in Int math and throws ArithmeticException.
     */
    override fun getCanvasSize(): Point = Point()

    /**
     * Both rect styling calls ignore their color, and refreshLayerRect draws nothing, so no
     * selection rectangle ever appears.
     */
    override fun updateRectBorderWidth(color: Int) {

    }

    override fun updateRectColor(color: Int) {

    }

    override fun refreshLayerRect(rect: Rect, degreeCenter: Int, degree: Float, iconSize: Int) {

    }

    /**
     * No bitmap is produced for any size, including zero or negative editWidth and editHeight,
     * because the arguments are never read.
     */
    override fun getEditBitmap(editWidth: Int, editHeight: Int): Bitmap? = null

    override fun getCurrentEditCellView(): IStaticCellView? = null

    /**
     * An empty list means no feature is reported as unsupported for any layer.
     */
    override fun getTemplateUnsupportedFeature(layerId: String): List<EnumComponentType> =
        emptyList()

    override fun getLayerBitmap(layerId: String, width: Int, height: Int): Bitmap? = null

    override fun getCellViewViaLayerId(layerId: String): IStaticCellView? = null

    /**
     * The editable and the full layer data lists both come back empty, consistent with
     * getLayerCount returning 0.
     */
    override fun getAllEditableLayerData(): List<ILayerImageData> = emptyList()

    override fun getAllLayerData(): List<ILayerImageData> = emptyList()

    override fun getLayerP2_1BmpViaId(layerId: String): Bitmap? = null

    override fun getLayerScreenRect(layerId: String): Rect? = null

    override fun getLayerData(layerId: String): ILayerImageData? = null

    /**
     * The no-argument overload builds a fresh mutable list, while the layerId overload above
     * returns null rather than an empty entry.
     */
    override fun getLayerData(): List<ILayerImageData> = mutableListOf()

    override fun getStaticEditView(): View? = null

    /**
     * As an Android color int, 0 is fully transparent black, the value of Color.TRANSPARENT.
     */
    override fun getBgColor(): Int = 0

    override fun getBgEditParam(layerId: String): IBgEditParam? {
        return null
    }

    override fun getAeTextViewByLayerId(layerId: String): IAeTextView? {
        return null
    }

    override fun getAeTextLayerData(): List<IAeTextLayerData> {

        return listOf()
    }

    override fun updateSelectedLayer(layerData: TypedEntity) {
    }

    override fun getTextLayerData(): List<IDyTextLayerData> {
        return listOf()
    }

    /**
     * isNeedBmp is ignored, so the answer is null whether or not a bitmap was requested.
     */
    override fun getFilterEditParam(layerId: String, isNeedBmp: Boolean): IFilterEditParam? = null

    /**
     * No filter is applied and nothing is saved, so getFilterEditParam stays null for layId
     * afterwards.
     */
    override fun filterEdit(
        layId: String,
        filterPath: String,
        strength: Float,
        onePixelGroup: ViewGroup,
        isNeedIOResult: Boolean,
        isNeedDecrype: Boolean
    ) {
    }

    override fun resetEditableMediaLayerViaId(layerId: String) {
    }

    /**
     * Returns null rather than an empty list, unlike getDyTextViewConfigsForPreview below, so
     * callers reading both see two different empty answers.
     */
    override fun getStickerConfig(): List<IStickerConfig>? = null

    override fun getDynamicTextConfig(): List<IDynamicTextConfig>? = null

    override fun getDyTextViewConfigsForPreview(): List<IDynamicTextConfig> = mutableListOf()

    override fun getDyTextViewsViaLayerId(layerId: String): IDynamicTextView? = null

    override fun enableLayerViaId(layerId: String, isEnabled: Boolean) {
    }

    /**
     * callback would receive a layer id but is never called, so no id is ever produced.
     */
    override fun addDyTextLayer(
        isNeedIOResult: Boolean,
        config: IDynamicTextConfig,
        callback: ((String) -> Unit)?
    ) {
    }

    override fun getMyStoryConfig(): IStoryConfig? {
        return null
    }

    override fun getStaticEditStoryConfig(): IStoryConfig? {
        return null
    }

    /**
     * Writes nothing under storyDir and returns null for any input, null arguments included, so no
     * path is ever handed back.
     */
    override fun saveStaticEditStoryConfig(storyDir: String?, storyConfig: IStoryConfig?): String? {
        return null
    }

    /**
     * mat is never read, so its length and layout are not checked here.
     */
    override fun doubleExposureEdit(
        viewGroup: ViewGroup,
        layId: String,
        filterPath: String,
        strength: Float,
        mat: FloatArray,
        isNeedIOResult: Boolean
    ) {

    }

    /**
     * cutOutEdit, stEdit and removeStEdit leave every layer untouched; getCutoutEditParam and
     * getStEditParam keep answering null.
     */
    override fun cutOutEdit(layId: String, kSizeLevel: KSizeLevel, isNeedIOResult: Boolean) {
    }

    override fun stEdit(layId: String, stName: IBaseEditParam, isNeedIOResult: Boolean) {
    }

    override fun removeStEdit(layId: String) {
    }

    override fun getDoubleExposureEditParam(layerId: String): IDoubleExposureParam? = null

    override fun setBitmapToLayer(imgPaths: MutableList<String>) {

    }

    /**
     * finishBlock is nullable and is never invoked with either true or false.
     */
    override fun processEffectByLayerId(layerId: String, finishBlock: ((Boolean) -> Unit)?) {

    }

    /**
     * clearSource and clearResForDefaultAction release nothing, because nothing is held.
     */
    override fun clearSource() {
    }

    override fun clearResForDefaultAction() {
    }

    override fun getSplitColorParam(layerId: String): ISplitColorsEditParam? = null

    override fun getLayerBitmapForManualEdit(layerId: String): Bitmap? = null

    /**
     * editParam and splitColorsBitmap are not stored, so getSplitColorParam stays null.
     */
    override fun saveSplitColorsResult(
        layerId: String,
        editParam: SplitColorEditParam,
        splitColorsBitmap: Bitmap,
        isNeedIOResult: Boolean,
        finishBlock: (() -> Unit)?
    ) {
    }

    override fun splitColorEdit(
        layerId: String,
        scColor: Float,
        scSpread: Float,
        scAngle: Float,
        filterPath: String,
        onePixelGroup: ViewGroup
    ) {
    }

    override fun getVideoSegmentParam(layerId: String): IVideoSegmentEditParam? = null

    override fun cancelAdjustEdit() {
    }

    override fun saveAdjustEdit() {
    }

    override fun clearAdjustSource() {
    }

    override fun getModelDuration(): Long = 0L

    override fun bgEdit(layId: String, bgPath: String, isNeedIOResult: Boolean) {
    }

    /**
     * Bokeh and blur requests have no effect for any BokehType or strength; strength is a Float
     * here and an Int in blurEdit.
     */
    override fun bokenEdit(
        layId: String,
        bokenType: FaceSegmentView.BokehType,
        strength: Float,
        isNeedIOResult: Boolean
    ) {

    }

    override fun blurEdit(
        layId: String,
        blurType: FaceSegmentView.BokehType,
        strength: Int,
        isNeedIOResult: Boolean
    ) {

    }

    /**
     * None of the nullable stroke arguments is read, so a null strokeScale, outWidth or
     * outlinePath changes nothing.
     */
    override fun strokeEdit(
        layId: String,
        strokeType: StrokeType,
        strokeRes: String,
        strokeWith: Float,
        strokeScale: Float?,
        outWidth: Float?,
        outlinePath: String?,
        rootPath: String,
        isNeedIOResult: Boolean
    ) {

    }

    override fun getStrokeEditParam(layerId: String): IStrokeEditParam? {
        return null
    }

    override fun saveBlurResult(
        layerId: String,
        blurType: FaceSegmentView.BokehType,
        strength: Float,
        blurBitmap: Bitmap,
        isNeedIOResult: Boolean,
        finishBlock: (() -> Unit)?
    ) {
    }

    override fun getBokehEditParam(layerId: String): IBokehEditParam? {
        return null
    }

    override fun getCutoutEditParam(layerId: String): ICutoutEditParam? {
        return null
    }

    override fun getCutoutOrginEditParam(layerId: String): ICutoutEditParam? {
        return null
    }

    override fun getStEditParam(layerId: String): ISTEditParam? {
        return null
    }

    /**
     * finishBlock is never invoked, not even with a failed result, so a mask check started
     * here never completes.
     */
    override fun checkMask(
        layerId: String,
        maskColor: Int?,
        ksizeLevel: KSizeLevel,
        finishBlock: (CloudResult) -> Unit
    ) {
    }

    /**
     * Both keepBmpEdit overloads and cancelBmpEdit change no state, so getActionState keeps
     * returning null for every ActionType.
     */
    override fun keepBmpEdit(layerId: String) {
    }

    override fun keepBmpEdit(layerId: String, actionType: ActionType, isNeedIOResult: Boolean) {
    }

    override fun cancelBmpEdit(layerId: String, actionType: ActionType) {
    }

    override fun getActionState(layerId: String, actionType: ActionType): ActionResult? {
        return null
    }

    /**
     * A fresh empty list per call, matching getLayerActionsState, which reports false.
     */
    override fun getLayerActionsResultList(layerId: String): List<ActionResult> {
        return mutableListOf()
    }

    override fun getLayerActionsState(layerId: String): Boolean {
        return false
    }

    override fun getTaskUid(layerId: String): String? {
        return null
    }

    override fun getBgMusicConfig(): IMusicConfig? {
        return null
    }

    /**
     * Follows the same contract as updateBackground above: both bitmaps are left untouched and
     * finishBlock is never called.
     */
    override fun saveBackgroundResult(
        layerId: String,
        frontBmp: Bitmap,
        newBackground: Bitmap,
        finishBlock: (() -> Unit)?
    ) {

    }

    override fun saveNewBgBmp(layerId: String, bgBmp: Bitmap, finishBlock: () -> Unit) {
    }

    /**
     * All three release calls accept null or any id and free nothing, since no views or bitmaps
     * are kept.
     */
    override fun releaseAllStaticCellView(layerId: String?) {
    }

    override fun releaseLayerBitmap(excludeLayerId: String?) {
    }

    override fun releaseLayerBitmapViaLayerId(layerId: String) {
    }

    /**
     * Zero layers, in agreement with getEnabledLayers, getMediaImageCount and getMediaImageLayers.
     */
    override fun getLayerCount(): Int = 0

    override fun getEnabledLayers(): List<ILayer> = mutableListOf()

    /**
     * finishBlock is required here and still never called, so a retry never reports a result.
     */
    override fun retryActions(layerId: String, finishBlock: (Boolean) -> Unit) {
    }

    override fun autoProcessEffect(finishBlock: ((Boolean) -> Unit)?) {
    }

    override fun getAeTypeface(): List<ITypeface>? = null

    override fun getAeTextLayers(): List<ILayer>? = null

    override fun showAllLayerBitmap() {
    }

    override fun getBgCellViewViaFrontLayerId(layerId: String): IStaticCellView? = null

    override fun clearLayerBmpForReplace(layerId: String) {

    }

    /**
     * Returns a read-only empty map, so no layer has a ratio entry.
     */
    override fun getLayerRatios(): Map<String, Point> = emptyMap()

    override fun getMediaImageCount(): Int = 0

    override fun getMediaImageLayers(): List<ILayerModel> = mutableListOf()

    override fun resetTouchViewPivot(view: View) {
    }

    override fun showAllLayers() {
    }

    /**
     * Neither this method nor the saveNew...Bmp methods below keep a bitmap or run finishBlock,
     * even where finishBlock is non-nullable.
     */
    override fun saveMultiExpResult(
        layerId: String,
        localeImgPath: String?,
        uiBlend: Float?,
        mat: FloatArray,
        resultBmp: Bitmap,
        isNeedIOResult: Boolean,
        finishBlock: (() -> Unit)?
    ) {
    }

    override fun releaseEditParamP2_1() {
    }

    override fun clearLayerEditParam(layerId: String) {
    }

    override fun replaceFloatSource(
        newSource: FloatSource,
        layerId: String,
        isRecordLocation: Boolean
    ) {
    }

    override fun saveNewDoubleExposureBmp(
        layerId: String,
        doubleExposureBmp: Bitmap,
        finishBlock: () -> Unit
    ) {
    }

    override fun saveNewFilterBmp(layerId: String, filterBmp: Bitmap, finishBlock: () -> Unit) {
    }

    override fun saveNewStrokeBmp(layerId: String, strokeBmp: Bitmap, finishBlock: () -> Unit) {
    }

    override fun saveNewBokehBmp(layerId: String, bokehBmp: Bitmap, finishBlock: () -> Unit) {
    }

    override fun saveNewSTBmp(
        layerId: String,
        sourceBmp: Bitmap,
        stBmp: Bitmap,
        finishBlock: () -> Unit
    ) {
    }

    override fun saveNewSplitColorBmp(layerId: String, splitBmp: Bitmap, finishBlock: () -> Unit) {
    }

    override fun recoverBmpFromLastEditParam(layerId: String) {
    }

    /**
     * Frees nothing, so calling it any number of times, or before initManualStaticEditView, has
     * the same effect.
     */
    override fun releaseView() {
    }

    /**
     * Takes four bitmaps and two strings, and none of them is stored or recycled.
     */
    override fun saveCombinationBmpResult(
        layerId: String,
        combinationSourceBmp: Bitmap,
        combinationMaskBmp: Bitmap,
        combinationBmp: Bitmap,
        sourceBmp: Bitmap,
        combinationName: String,
        combinationParams: String,
        isNeedIOResult: Boolean,
        finishBlock: (() -> Unit)?
    ) {
    }

    /**
     * Both position checks answer false, so no layer is reported as either above or below a media
     * layer.
     */
    override fun isAboveMediaLayer(layerId: String): Boolean = false

    override fun isBelowMediaLayer(layerId: String): Boolean = false

    override fun getMediaLayerBitmapWithBlend(layerId: String): Bitmap? = null

    /**
     * The listener is dropped, so no async action event ever reaches it.
     */
    override fun setAsyncActionListener(listenr: AsyncActionListener) {
    }

    override fun getTargetMediaLayerData(layerId: String): List<ILayerImageData> =
        emptyList()

    /**
     * The mask, original mask, segment and source bitmaps are all ignored, and finishBlock is not
     * run.
     */
    override fun saveSegmentResult(
        layerId: String,
        maskBitmap: Bitmap,
        orgmaskBitmap: Bitmap,
        segmentBitmap: Bitmap,
        sourceBitmap: Bitmap,
        kSizeLevel: KSizeLevel,
        isNeedIOResult: Boolean,
        finishBlock: (() -> Unit)?
    ) {
    }

    override fun saveSTResult(
        layerId: String,
        stBmp: Bitmap,
        sourceBmp: Bitmap,
        iAction: IAction,
        isNeedIOResult: Boolean,
        finishBlock: (() -> Unit)?
    ) {
    }

    override fun saveStrokeResult(
        layerId: String,
        strokeResultInfo: StrokeResultInfo,
        bitmap: Bitmap?,
        isNeedIOResult: Boolean,
        finishBlock: (() -> Unit)?
    ) {
    }

    /**
     * finishBlock takes a Boolean but never receives either true or false.
     */
    override fun recoverTextEffectFile(
        configOld: IDynamicTextConfig?,
        configNew: IDynamicTextConfig?,
        finishBlock: ((result: Boolean) -> Unit)?
    ) {
    }

    override fun saveParamEdit(layerId: String, changed: Boolean) {

    }

    /**
     * Returns null instead of a pair of paths and writes no file at editPath or actionPath;
     * recoverEditParamsFromJson reads nothing back either.
     */
    override fun saveEditParamsToJson(
        editPath: String,
        actionPath: String
    ): Pair<String, String>? = null

    override fun recoverEditParamsFromJson(editPath: String, actionPath: String) {

    }

    override fun saveBeautyResult(
        layerId: String,
        silkenLevel: Float,
        smoothenLevel: Float,
        beautyBitmap: Bitmap,
        finishBlock: (() -> Unit)?
    ) {
    }

    override fun saveBokehResult(
        layerId: String,
        blurType: FaceSegmentView.BokehType,
        level: Float,
        blurBitmap: Bitmap,
        maskBmp: Bitmap,
        isNeedIOResult: Boolean,
        finishBlock: (() -> Unit)?
    ) {
    }

    override fun saveFilterResult(
        layerId: String,
        filterPath: String,
        degree: Float,
        filterBitmap: Bitmap,
        isNeedIOResult: Boolean,
        finishBlock: (() -> Unit)?
    ) {
    }

    /**
     * res may be null, and it is not read in either case.
     */
    override fun saveMakeupResult(
        layerId: String,
        res: Res?,
        degree: Float,
        makeupBitmap: Bitmap,
        finishBlock: (() -> Unit)?
    ) {
    }

    /**
     * No segmentation starts, so getVideoSegmentParam stays null for layId.
     */
    override fun videoSegmentEdit(layId: String, isNeedIOResult: Boolean) {
    }

}
