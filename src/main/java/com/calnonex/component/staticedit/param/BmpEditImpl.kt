/*
 * Runs single-image edits (background merge, bokeh blur, cutout, double exposure, filter, stroke,
 * cloud-algorithm effects and video segmentation) by handing each request to a component from
 * ComponentFactory. Each operation first checks its input bitmaps and reports problems to
 * errorCallback, then runs the work through a component callback or an IO coroutine. Results reach
 * the caller on the main thread, mostly through the shared MainScope, and several results are
 * tagged with the request's taskUid. The blur, filter, stroke and multi-exposure components are
 * created on first use, kept in fields and reused by later calls; the multi-exposure, filter and
 * blur components have their resources released after each result.
 */
package com.calnonex.component.staticedit.param

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import com.lanrovo.cloudalgo.combination.CloudAlgoCombinationResult
import com.lanrovo.cloudalgo.combination.CloudCombination
import com.lanrovo.cloudalgo_face_cartoon_pic.FaceCartoonPicAlgo
import com.lanrovo.compoent.cloudalgo.common.CloudAlgoResult
import com.lanrovo.component.cloudalgo.filter.CloudFilterAlgo
import com.lanrovo.videobase.util.isImageFile
import com.lanrovo.videosegment.video.codec.VideoSegment
import com.lanrovo.videosegment.video.codec.VideoSegmentResult
import com.cydelor.facesegment.CloudAlgoManager
import com.cydelor.mediabridgelib.bean.Filter
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.blur.IBlurComponent
import com.calnonex.component.base.component.edit.AbsBmpEdit
import com.calnonex.component.base.component.edit.param.BgEditParam
import com.calnonex.component.base.component.edit.param.BokehEditParam
import com.calnonex.component.base.component.edit.param.CropEditParam
import com.calnonex.component.base.component.edit.param.CutoutEditParam
import com.calnonex.component.base.component.edit.param.DoubleExposureParam
import com.calnonex.component.base.component.edit.param.FilterEditParam
import com.calnonex.component.base.component.edit.param.FlipEditParam
import com.calnonex.component.base.component.edit.param.FrameEditParam
import com.calnonex.component.base.component.edit.param.STEditParam
import com.calnonex.component.base.component.edit.param.StrokeEditParam
import com.calnonex.component.base.component.edit.param.VideoSegmentEditParam
import com.calnonex.component.base.component.filter.IFilterComponent
import com.calnonex.component.base.component.multiexp.IMultiExpComponent
import com.calnonex.component.base.component.segment.ISegmentComponent
import com.calnonex.component.base.component.segment.SegmentConfig
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.stroke.IStrokeComponent
import com.calnonex.component.base.utils.VideoEditUtil
import com.calnonex.component.staticedit.BitmapUtils
import com.calnonex.component.staticedit.extension.buildActionParams
import com.calnonex.component.staticedit.extension.editParamToAction
import com.calnonex.component.staticedit.extension.getActionType
import com.calnonex.component.staticedit.view.StaticModelRootView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class BmpEditImpl:AbsBmpEdit() {

    /**
     * Source of cell views for doVideoSegment; while it is null every layer lookup returns null.
     */
    private var staticRootView:StaticModelRootView? = null
    private var segmentComponent: ISegmentComponent? = null
    private var filterComponent: IFilterComponent? = null

    private var blurComponent: IBlurComponent? = null

    private var strokeComponent: IStrokeComponent? = null

    private var multiExpComponent: IMultiExpComponent? = null

    /**
     * Main-dispatcher scope that component callbacks use to post finish blocks back to the UI
     * thread.
     */
    private val scope: CoroutineScope = MainScope()



    /**
     * These accessors return the cached components, which stay null until the matching do* method
     * has created them.
     */
    protected fun getBlurComponent():IBlurComponent?{
        return blurComponent
    }

    protected fun getMultiExpComponent():IMultiExpComponent?{
        return multiExpComponent
    }

    protected fun getFilterComponent():IFilterComponent?{
        return filterComponent
    }

    /**
     * Returns null when there is no root view or no cell matches layerId.
     */
    protected fun getStaticCellView(layerId: String):IStaticCellView?{
        return staticRootView?.findCellView(layerId)
    }



    /**
     * Receives EditErrorState codes; when it is null a failed check ends the call silently and the
     * finish block is not invoked.
     */
    private var errorCallback:EditErrorCallback? = null
    /**
     * Runs on the caller's thread: the input is merged with the required segment bitmap, and both
     * the segment and the merged bitmap are passed on.
     */
    override fun doBgReplace(bgEditParam: BgEditParam, finisBlock: (segment: Bitmap?, result: Bitmap) -> Unit) {
        if (bgEditParam.segmentBitmap == null){
            errorCallback?.onError(EditErrorState.SOURCE_BITMAP_ERROR)
            return
        }
        val result = BitmapUtils.mergeBitmaps(bgEditParam.inputBitmap, bgEditParam.segmentBitmap!!)
        finisBlock.invoke(bgEditParam.segmentBitmap, result)
    }

    /**
     * Blurs the input using a mask, bokeh type and level, and reports the result with the
     * request's taskUid, which must be non-null.
     */
    override fun doBoken(bokehEditParam: BokehEditParam, finisBlock: (Bitmap, String) -> Unit) {
        val context = bokehEditParam.context
        if (bokehEditParam.inputBitmap.isRecycled){
            errorCallback?.onError(EditErrorState.SOURCE_BITMAP_ERROR)
            return
        }
        // Bitmap.copy makes a separate mutable ARGB_8888 bitmap, so the blur works on that copy
        // and not on the caller's input.
        val bitBmp = bokehEditParam.inputBitmap.copy(Bitmap.Config.ARGB_8888, true)
        val type = bokehEditParam.bokehType
        val maskBitmap = bokehEditParam.maskBitmap
        if (maskBitmap.isRecycled) {
            errorCallback?.onError(EditErrorState.SOURCE_BITMAP_ERROR)
            return
        }
        if (blurComponent == null) {
            blurComponent = ComponentFactory.getInstance().getBlurComponent()
        }
        // The blur starts on an IO coroutine; its callback moves to the main scope, clears the
        // component's resources and only then calls the finish block.
        CoroutineScope(Dispatchers.IO).launch {
            getBlurComponent()?.getBlurWithoutUI(context, type, maskBitmap, bitBmp, bokehEditParam.level) { resultBmp ->
                scope.launch {
                    getBlurComponent()?.clearRes()
                    finisBlock(resultBmp, bokehEditParam.taskUid!!)
                }
            }
        }
    }

    override fun doCrop(cropEditParam: CropEditParam) {

    }

    /**
     * Segments the subject of the input bitmap and forwards the new base bitmap, the original
     * input, the mask and the algorithm result on the main thread.
     */
    override fun doCutout(cutoutEditParam: CutoutEditParam, finisBlock: (Bitmap?, Bitmap?, Bitmap?, CloudAlgoResult?) -> Unit) {
        if (segmentComponent == null) {
            segmentComponent = ComponentFactory.getInstance().getSegmentComponent()
        }

        val context = cutoutEditParam.context
        val inPut = cutoutEditParam.inputBitmap
        if (inPut.isRecycled) {
            errorCallback?.onError(EditErrorState.SOURCE_BITMAP_ERROR)
            return
        }
        // This factory result must be non-null, or the !! throws before segmentation starts.
        val segmentComponent = ComponentFactory.getInstance().getSegmentComponent()!!
        val getEnableAI = cutoutEditParam.maskColor
        val modelLevel = cutoutEditParam.kSizeLevel
        val modelPath = CloudAlgoManager.getInstance().getSegmentPath()
        // The blur kernel size is derived from the input bitmap and the kSizeLevel from the
        // request.
        val kSize = segmentComponent.getSmoothBlurKsize(inPut, modelLevel)
        // maskColor fills three flag positions of the config, next to the model path and the
        // derived kernel size.
        segmentComponent.setSegmentConfig(
            SegmentConfig(
                context,
                getEnableAI,
                getEnableAI,
                getEnableAI,
                31.25f,
                modelPath,
                kSize
            )
        )
        // Segmentation runs on the component held in the field, with maskColor, the model level
        // and 1 as its arguments.
        this.segmentComponent?.simpleSegmentWithoutUI(context, inPut, getEnableAI, modelLevel, 1) { newBaseBitmap, originIntputBitmap, newMask, segmentResult ->
            scope.launch {
                finisBlock.invoke(newBaseBitmap, originIntputBitmap, newMask, segmentResult)
            }
        }
    }

    override fun doDoubleExposure(
        doubleExposureParam: DoubleExposureParam,
        finishBlock: (Bitmap, String) -> Unit
    ) {
        val context = doubleExposureParam.context
        val filter = Filter(context, doubleExposureParam.filterPath)
        val inputBitmap = doubleExposureParam.inputBitmap
        val strength = doubleExposureParam.strength
        val exposureMatModel = doubleExposureParam.mat
        // The optional matrix and mask are wrapped as pairs named "mat" and "mask"; a missing one
        // is passed as null.
        val mat: Pair<String, FloatArray>? = if (exposureMatModel == null) {
            null
        } else {
            Pair("mat", doubleExposureParam.mat!!)
        }
        val maskBitmap = doubleExposureParam.maskBitmap
        var mask: Pair<String, Bitmap>? = null
        if(maskBitmap != null){
            mask = Pair("mask", maskBitmap)
        }
        if (multiExpComponent == null){
            multiExpComponent = ComponentFactory.getInstance().getMultiExpComponent()
        }
        // strength must be non-null. After the result arrives the component is paused, destroyed
        // and cleared, but the field keeps it and later calls reuse it.
        multiExpComponent?.handleMultiExpWithoutUI(filter, inputBitmap, strength!!, mat, mask){newBitmap->
            scope.launch {
                multiExpComponent?.onPause()
                multiExpComponent?.onDestory()
                multiExpComponent?.clearRes()
                finishBlock?.invoke(newBitmap, doubleExposureParam.taskUid!!)
            }
        }
    }

    override fun doFilter(filterEditParam: FilterEditParam, finisBlock: (Bitmap, String) -> Unit) {
        if (filterComponent == null) {
            filterComponent = ComponentFactory.getInstance().getFilterComponent()
        }
        val context = filterEditParam.context
        val inPut = filterEditParam.inputBitmap

        if (inPut.isRecycled) {
            errorCallback?.onError(EditErrorState.SOURCE_BITMAP_ERROR)
            return
        }
        val pixelRoot = filterEditParam.onePixelGroup
        // The filter needs an attached one-pixel view group; if it is missing or detached,
        // ONE_PIXEL_VIEW_GROUP_NULL is reported.
        if (pixelRoot == null || !pixelRoot.isAttachedToWindow){
            errorCallback?.onError(EditErrorState.ONE_PIXEL_VIEW_GROUP_NULL)
            return
        }

        val needDecrypt = filterEditParam.needDecrypt
        val index = filterEditParam.path
        val f = filterEditParam.filterStrength
        val filter = Filter(context, index, false)

        // The filter strength and decrypt flag go to the component, which is paused, destroyed and
        // cleared on the main thread before the finish block gets the bitmap and taskUid.
        filterComponent?.handleFilterWithoutUI(needDecrypt, filter, inPut, f){ newbm ->
            scope.launch {
                filterComponent?.onPause()
                filterComponent?.onDestory()
                filterComponent?.clearRes()
                finisBlock(newbm, filterEditParam.taskUid!!)
            }
        }
    }

    override fun doFlip(flipEditParam: FlipEditParam) {

    }

    override fun doFrame(frameEditParam: FrameEditParam) {

    }

    override fun doST(stEditParam: STEditParam, finisBlock: (Bitmap?, Bitmap?) -> Unit) {

        val context = stEditParam.context
        val inputBitmap = stEditParam.inputBitmap
        if (inputBitmap.isRecycled){
            errorCallback?.onError(EditErrorState.SOURCE_BITMAP_ERROR)
            return
        }
        // A mutable ARGB_8888 copy is what both cloud algorithms receive.
        val bitBmp = inputBitmap.copy(Bitmap.Config.ARGB_8888, true)

        CoroutineScope(Dispatchers.IO).launch {
            val action = stEditParam.editParamToAction()
            // AI_AND_SEGMENT requests go through the combination filter and return a result and
            // mask; any other type goes through doCloudAlgoSegment and always passes null as the
            // second bitmap.
            if (action.type != ActionType.AI_AND_SEGMENT.type) {
                // A null algorithm result is passed on as a null bitmap to the finish block.
                val result = doCloudAlgoSegment(context, bitBmp, stEditParam)
                val segBmp = result?.bitmap
                withContext(Dispatchers.Main) {
                    finisBlock.invoke(segBmp, null)
                }
            } else {
                val result = doCloudAlgoFilter(context, bitBmp, stEditParam)
                val resultBmp = result?.bitmap
                val maskBitmap = result?.maskBitmap
                withContext(Dispatchers.Main) {
                    finisBlock.invoke(resultBmp, maskBitmap)
                }
            }
        }
    }

    override fun doStroke(strokeEditParam: StrokeEditParam, finisBlock: (Bitmap, String) -> Unit) {
        if (strokeComponent == null){
            strokeComponent = ComponentFactory.getInstance().getStrokeComponent()
        }
        strokeComponent?.getStrokeWithoutUI(strokeEditParam) { newBitmap ->
            scope.launch {
                // The stroke component must return a non-null bitmap and the request must carry a
                // taskUid, or the !! throws.
                finisBlock(newBitmap!!, strokeEditParam.taskUid!!)
            }
        }
    }

    override fun doVideoSegment(
        videosegment: VideoSegmentEditParam,
        finisBlock: (VideoSegmentResult) -> Unit
    ) {
        val context = videosegment.context
        val inputBitmap = videosegment.inputBitmap
        if (inputBitmap.isRecycled){
            errorCallback?.onError(EditErrorState.SOURCE_BITMAP_ERROR)
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            val layerId = videosegment.layerId
            val cellView = getStaticCellView(layerId)
            // If the cell view, its element or its source path is missing, the coroutine ends
            // without calling finisBlock.
            val staticElement = cellView?.getStaticElement() ?: return@launch
            val sourcePath = staticElement.localImageSrcPath
            sourcePath?.let {
                // Image files are used as they are; for other files compressVideoIfNeeded is
                // called with 540 and returns the path to work on, and the map pairs that path
                // with the original source.
                val tempPath = if (isImageFile(sourcePath)) {
                    sourcePath
                } else {
                    VideoEditUtil.compressVideoIfNeeded(context, sourcePath, 540)
                }
                val videoSegment = VideoSegment(videosegment.context, mapOf(Pair(tempPath, sourcePath)))
                videoSegment.start { nResultList ->
                    // deliver only the result that belongs to the requested input
                    val first = nResultList[0]
                    // Only the first result is checked, so the list must hold at least one entry;
                    // if the working path was sourcePath itself, that result's path must equal
                    // sourcePath, and on a mismatch nothing is delivered and the segmenter is not
                    // released.
                    if (first.path == tempPath) {
                        CoroutineScope(Dispatchers.Main).launch(){
                            finisBlock(nResultList[0])
                            // The segmenter is released only after the finish block has received
                            // the result.
                            videoSegment.release()
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps the action derived from the request to an action type, which must be non-null, and to a
     * triple of segment type, points JSON and fast-mode flag. FACE_CARTOON_PIC uses only segType:
     * "0" gives true, "2" gives false and null gives false, while non-numeric text makes parseInt
     * throw. Every other type runs the cloud filter with all three values and the request's
     * cloudalgoPath.
     */
    private fun doCloudAlgoSegment(context: Context, originBmp: Bitmap, stEditParam: STEditParam): CloudAlgoResult? {
        val action = stEditParam.editParamToAction()
        val actionType = action.getActionType()!!
        val (segType, pointsJson, withFastMode) = action.buildActionParams(actionType)
        return if (actionType == ActionType.FACE_CARTOON_PIC) {
            val indexCount = segType?.let {
                Integer.parseInt(it)
            }
            FaceCartoonPicAlgo.process(
                context,
                originBmp,
                indexCount == 0,
                false
            )
        } else {
            CloudFilterAlgo.process(
                context,
                originBmp,
                segType,
                pointsJson,
                withFastMode,
                stEditParam.cloudalgoPath
            )
        }
    }


    /**
     * Only the first element of the triple, the category, is used. Extra parameters are parsed as
     * JSON when action.params is non-empty, and malformed JSON makes JSONObject throw. The
     * combination call gets maskColor and another fresh ARGB_8888 copy of the bitmap.
     */
    private fun doCloudAlgoFilter(
        context: Context,
        originBmp: Bitmap,
        stEditParam: STEditParam
    ): CloudAlgoCombinationResult? {
        val action = stEditParam.editParamToAction()
        val actionType = action.getActionType()!!
        val (category, index, ltParams) = action.buildActionParams(actionType)
        val extraParams = if (!TextUtils.isEmpty(action.params)) JSONObject(action.params) else null
        return CloudCombination.doFilter(stEditParam.maskColor, context, originBmp.copy(Bitmap.Config.ARGB_8888, true), category, extraParams)

    }
}
