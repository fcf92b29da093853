/*
 * Runs ST image operations on a layer's bitmap and stores the results in that layer's edit
 * parameters. There are two paths. handleLayerDefaultArtFilter calls the cloud algorithm libraries
 * directly on an IO coroutine, while startSTEdit and runSTEdit go through getBmpEdit().doST. Both
 * first look for a result file saved under a path built from the template id, layer id, source
 * bitmap and action name, and both report through finishBlock. A fresh result may be masked with
 * DST_IN or resized, is written to disk, and is then handed on the main thread to applyStResult,
 * which updates p2_1, p2_1Path, stP2_1Path and the layer's action types. A task uid is compared
 * with the static edit component's current uid for the layer, and work for a layer whose uid no
 * longer matches is reported as failed or discarded.
 */
package com.calnonex.component.staticedit

import android.content.Context
import com.calnonex.component.staticedit.extension.isNotParamAction
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.text.TextUtils

import com.lanrovo.cloudalgo.combination.CloudAlgoCombinationResult
import com.lanrovo.cloudalgo.combination.CloudCombination
import com.lanrovo.cloudalgo_face_cartoon_pic.FaceCartoonPicApi
import com.lanrovo.compoent.cloudalgo.common.CloudAlgoResult
import com.lanrovo.compoent.cloudalgo.common.CloudErrorCode
import com.lanrovo.component.cloudalgo.filter.CloudFilterApi
import com.cydelor.common.utils.LogUtil
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.edit.param.IBaseEditParam
import com.calnonex.component.base.component.edit.param.ISTEditParam
import com.calnonex.component.base.component.edit.param.STEditParam
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.BaseGlobals
import com.calnonex.component.base.utils.BitmapUtils
import com.calnonex.component.staticedit.bean.StResultParam
import com.calnonex.component.staticedit.extension.applyActionToEditParam
import com.calnonex.component.staticedit.extension.applyActionToParam
import com.calnonex.component.staticedit.extension.baseParamToAction
import com.calnonex.component.staticedit.extension.buildActionParams
import com.calnonex.component.staticedit.extension.getActionType
import com.calnonex.component.staticedit.extension.isFaceEffectAction
import com.calnonex.component.staticedit.view.StaticModelCellView

import org.json.JSONObject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Members here are default implementations built on calls such as getConfig, getEditParam,
 * getStResultPath, getMaskPath, getSourcePath, saveBitmapFile and getBmpEdit, which are resolved
 * unqualified from the implementing type's scope.
 */
interface STEditInterface : StaticEditHost {

    /**
     * Returns the result saved earlier for this layer, source bitmap and action name. It returns
     * null when the path builder gives an empty path or when loading gives nothing. A missing
     * config is passed on as an empty template id through orEmpty(), so the lookup still runs.
     */
    private fun loadCachedBitmap(layerId: String, current: Bitmap, stName: String): Bitmap? {
        val stResultPath = getConfig()?.templateId.orEmpty().let {
            getStResultPath(it, layerId, current, stName)
        }
        return if (stResultPath.isNotEmpty()) {
            StaticModelUtil.loadBitmap(getContext(), stResultPath)
        } else null
    }

    /**
     * Runs the combined segmentation filter used for AI_AND_SEGMENT actions. The library gets a
     * mutable ARGB_8888 copy, not the caller's bitmap. The first built param selects the filter,
     * and a non-empty action.params is parsed as JSON custom options, so malformed JSON throws
     * JSONException. Returns null when getConfig() is null, because maskColor comes from the
     * config.
     */
    private fun doCombinationFilter(action: IAction, bitmap: Bitmap): CloudAlgoCombinationResult? {
        // The action must map to an ActionType; a null type throws a NullPointerException at the
        // !! operator.
        val type = action.getActionType()!!
        val (a1,a2,a3) = action.buildActionParams(type)
        val custumParam = if (TextUtils.isEmpty(action.params).not()) JSONObject(action.params!!) else null
        return getConfig()?.run {
            CloudCombination.doFilter(maskColor, getContext(), bitmap.copy(Bitmap.Config.ARGB_8888, true), a1, custumParam)
        }
    }

    /**
     * Dispatches the action to the matching library. FACE_CARTOON_PIC goes to FaceCartoonPicApi,
     * with its flag true when the first param parses to 0; non-numeric text throws
     * NumberFormatException. AI_AND_SEGMENT calls CloudCombination with action.path as the filter
     * selector. Every other type goes to CloudFilterApi with all three built params and
     * cloudalgoPath.
     */
    private fun runCloudAlgoFilter(action: IAction, bitmap: Bitmap): CloudAlgoResult? {
        val type = action.getActionType()!!
        val (a1,a2,a3) = action.buildActionParams(type)
        return when (type) {
            ActionType.FACE_CARTOON_PIC -> {
                FaceCartoonPicApi.process(getContext(), bitmap, a1?.toInt() == 0, false)
            }

            ActionType.AI_AND_SEGMENT -> {
                val custumParam = if (TextUtils.isEmpty(action.params).not()) JSONObject(action.params!!) else null
                // A null config makes this branch, and so the whole call, return null.
                getConfig()?.let {
                    CloudCombination.doFilter(it.maskColor, getContext(), bitmap.copy(Bitmap.Config.ARGB_8888, true), action.path, custumParam)
                }
            }

            else -> {
                CloudFilterApi.process(getContext(), bitmap, a1, a2, a3, action.cloudalgoPath)
            }
        }
    }

    /**
     * 编辑参数
     * @param layerId: 待编辑对象所在的画布id
     */

    fun prepareEditParam(layerId: String): ISTEditParam? {
        // Refreshes the layer's edit param before editing. The action type stored in the param, or
        // SEGMENT when it has none, picks a saved per-type result path. If that path is non-empty
        // its bitmap replaces p2_1; otherwise the current p2_1 is kept. Returns null when the
        // layer has no cell view or no bitmap results, and otherwise the param cast to
        // ISTEditParam, which is null if the param is of another type.
        getCellViewViaLayerId(layerId)?.run {
            val baseParam = getEditParam().getLayerEditParam(layerId)
            val actionType = baseParam.baseParamToAction().getActionType() ?: ActionType.SEGMENT
            val currentP2_1 = baseParam.p2_1

            val resPath = getEditParam().getLayerP2_1Path(layerId,actionType)
            val newBmp = if (resPath.isNotEmpty()) StaticModelUtil.loadBitmap(context, resPath) else currentP2_1
            val newBmpPath = baseParam.p2_1Path
            if (newBmp != null) {
                baseParam.p2_1 = newBmp
                // uiP2_1 differs from p2_1 only when three things hold: the stored p2_1Path is
                // non-empty, it differs from resPath, and isNotParamAction() is false. In that
                // case the UI bitmap is loaded from p2_1Path. Example: with resPath empty and
                // p2_1Path set for a param action, p2_1 stays the current bitmap while uiP2_1 is
                // reloaded from p2_1Path.
                baseParam.uiP2_1 = if (resPath != newBmpPath && newBmpPath.isNotEmpty() && !actionType.isNotParamAction()) {
                    StaticModelUtil.loadBitmap(context, newBmpPath)
                } else {
                    newBmp
                }
            } else {
                return null
            }
            return baseParam as? ISTEditParam?
        }
        return null
    }

    /**
     * 功能：初始化layer
     * @param taskUid:当前layer的uid
     * @param bitmap:当前layer的bitmap
     * @param cellView: 当前layer
     * @param actions:layer需要应用的st算子
     * @param finishBlock:ST算子应用完后的回调
     */

    fun handleLayerDefaultArtFilter(
        taskUid: String?,
        bitmap: Bitmap?,
        cellView: IStaticCellView,
        actions: ArrayList<IAction>,
        action: IAction,
        finishBlock: (
            layerId: String,
            result: ActionResult,
            taskUid: String?,
        ) -> Unit,
    ) {
        // Applies one action to a layer's bitmap and works on a mutable copy, so recycling
        // currentBitmap later leaves the caller's bitmap intact. The cache-hit branch and the
        // invalid-input branch call finishBlock synchronously on the caller's thread. Every other
        // outcome is reported from the coroutine launched below.
        if (bitmap != null && bitmap.isRecycled.not()) {
            val currentBitmap  = bitmap.copy(Bitmap.Config.ARGB_8888, true)
            val p = getEditParam().getLayerEditParam(cellView.getLayerId())
            val type = action.getActionType()!!
            val (a1,a2,a3) = action.buildActionParams(type)
            // a1, the first built param, serves as the action name in every cache, result, mask
            // and source path built during this call.
            val cacheResultBitmap = loadCachedBitmap(cellView.getLayerId(), currentBitmap, a1)
            if (cacheResultBitmap != null) {
                //如果有缓存的话，直接刷新layer
                LogUtil.d("edit_param", "ST read cache data")
                // On a cache hit, p2_1Path and stP2_1Path both point to the same cached result
                // file.
                p.p2_1 = cacheResultBitmap
                p.p2_1Path = getConfig()?.templateId.orEmpty().let {
                    getStResultPath(it, cellView.getLayerId(), currentBitmap, a1)
                }
                p.stP2_1Path = getConfig()?.templateId.orEmpty().let {
                    getStResultPath(it, cellView.getLayerId(), currentBitmap, a1)
                }

                // For combination segmentation, the cached source and mask files are reloaded and
                // returned as a CloudAlgoCombinationResult. The masked result bitmap itself is
                // placed only in p.p2_1, not in the returned result.
                if (action.type == ActionType.AI_AND_SEGMENT.type) {
                    p.combinationMaskPath = getConfig()?.templateId.orEmpty().let {
                        getMaskPath(it, cellView.getLayerId(), currentBitmap, a1)
                    }
                    p.combinationParams = action.params.orEmpty()
                    p.combinationSourcePath = getConfig()?.templateId.orEmpty().let {
                        getSourcePath(it, cellView.getLayerId(), currentBitmap, a1)
                    }
                    p.isCombinationSegment = true
                    val source = StaticModelUtil.loadBitmap(getContext(), p.combinationSourcePath)
                    val mask = StaticModelUtil.loadBitmap(getContext(), p.combinationMaskPath)
                    val ret = CloudAlgoCombinationResult(source, mask, true, null)
                    finishBlock.invoke(
                        cellView.getLayerId(),
                        ActionResult(true, action, ret),
                        taskUid,
                    )
                } else {
                    val result = CloudAlgoResult(cacheResultBitmap, true, null)
                    finishBlock.invoke(
                        cellView.getLayerId(),
                        ActionResult(true, action, result),
                        taskUid,
                    )
                }
            } else {
                // A new IO scope is created for each call and its Job is not kept, so nothing here
                // cancels the work once it starts.
                CoroutineScope(Dispatchers.IO).launch {
                    // getStaticEditComponent() must return a component; the !! operator throws
                    // otherwise.
                    val staticEditComponent = ComponentFactory.instance.getStaticEditComponent()!!
                    // 当前layer状态是否处于被编辑状态
                    if (taskUid != staticEditComponent.getTaskUid(cellView.getLayerId())) {
                        // The layer's current task uid differs from taskUid, so this run is stale
                        // and fails without filtering. This callback and the face-check callback
                        // below run on the IO dispatcher, not on Main.
                        finishBlock.invoke(
                            cellView.getLayerId(),
                            ActionResult(false, action),
                            taskUid,
                        )
                    } else if ((isFaceEffectAction(action.type!!) || action.needFace == true) && !(cellView as StaticModelCellView).hasFace) { //人脸美妆===>人脸检测
                        // Reached for face effects, or for actions flagged needFace, when the cell
                        // view reports no face. The cast to StaticModelCellView is evaluated only
                        // after the first condition holds, and it throws for any other
                        // IStaticCellView type.
                        finishBlock.invoke(
                            cellView.getLayerId(),
                            ActionResult(false, action, CloudAlgoResult(null, false, CloudErrorCode.FACE_DETECT_FAIL)),
                            taskUid,
                        )
                    } else { //st增强编辑
                        var resultCloudAlgo: CloudAlgoResult? = null
                        val resultType = action.getActionType()
                        // currentBitmap comes from Bitmap.copy and can be null. A null copy
                        // reaches the INPUT_BITMAP_IS_NULL failure at the end of this block, and a
                        // recycled copy gets the same error code in the else branch.
                        currentBitmap?.let {
                            if (it.isRecycled.not()) {
                                // Combination segmentation goes to doCombinationFilter and every
                                // other type to runCloudAlgoFilter. If the filter returns null or
                                // throws OutOfMemoryError, resultCloudAlgo stays null and the
                                // trailing elvis reports the failure.
                                try {
                                    resultCloudAlgo = if (resultType == ActionType.AI_AND_SEGMENT) {
                                        doCombinationFilter(action, currentBitmap)
                                    } else {
                                        runCloudAlgoFilter(action, currentBitmap)
                                    }
                                } catch (e:OutOfMemoryError) {
                                    // 内存不足时按处理失败回调
                                }
                                // apply returns resultCloudAlgo itself, so the trailing elvis
                                // fires only when there is no result object. It does not fire when
                                // the bitmap checks inside the block fail.
                                resultCloudAlgo?.apply {
                                    if (resultBitmap!=null && resultBitmap!!.isRecycled.not()) {
                                        // The library's bitmap is copied to a mutable ARGB_8888
                                        // bitmap before masking or resizing. The original is
                                        // recycled only after all files are saved.
                                        var resultBmp = (resultBitmap!!).copy(Bitmap.Config.ARGB_8888, true)
                                        if (resultBmp == null) {
                                            withContext(Dispatchers.Main) {
                                                finishBlock.invoke(
                                                    cellView.getLayerId(),
                                                    ActionResult(false, action),
                                                    taskUid,
                                                )
                                            }
                                            return@launch
                                        }

                                        // For combination results the copy is drawn first and the
                                        // mask is drawn over it with DST_IN. This keeps each
                                        // result pixel scaled by the mask's alpha: a pixel under a
                                        // fully transparent mask pixel becomes transparent, and
                                        // one under an opaque mask pixel is unchanged. With a null
                                        // mask, maskedBmp is a plain copy. The cast relies on
                                        // doCombinationFilter having produced the result.
                                        if (resultType == ActionType.AI_AND_SEGMENT) {
                                            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                                            val maskedBmp = Bitmap.createBitmap(
                                                resultBmp.width,
                                                resultBmp.height,
                                                Bitmap.Config.ARGB_8888,
                                            )
                                            Canvas(maskedBmp).apply {
                                                drawFilter = PaintFlagsDrawFilter(
                                                    0,
                                                    Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG,
                                                )
                                                drawBitmap(
                                                    resultBmp,
                                                    0f,
                                                    0f,
                                                    paint,
                                                )
                                                paint.xfermode =
                                                    PorterDuffXfermode(PorterDuff.Mode.DST_IN)
                                                (resultCloudAlgo as CloudAlgoCombinationResult).maskBitmap?.apply {
                                                    drawBitmap(
                                                        this,
                                                        0f,
                                                        0f,
                                                        paint,
                                                    )
                                                }
                                            }
                                            resultBmp = maskedBmp
                                        } else if (currentBitmap.width != resultBmp.width || currentBitmap.height != resultBmp.height) {
                                            resultBmp = when {
                                                // Style and cartoon types are stretched to the
                                                // input's exact size. For example, a 512x512 result
                                                // for a 1080x1440 input becomes 1080x1440.
                                                resultType == ActionType.STYLE_TRANSFORM || resultType == ActionType.FACE_CARTOON_PIC ||
                                                        resultType == ActionType.WHOLE_CARTOON || resultType == ActionType.GAN_STYLE
                                                -> {
                                                    BitmapUtils.resize(resultBmp, currentBitmap.width, currentBitmap.height)
                                                }
                                                resultType == ActionType.FACE_SWAP -> {
                                                    // Face swap keeps the result's aspect ratio and
                                                    // shrinks it only when it is wider than the screen.
                                                    // A 2160x2880 result on a screen 1080 pixels wide
                                                    // becomes 1080x1440; a narrower result is kept as
                                                    // returned.
                                                    val maxWidth = Resources.getSystem().displayMetrics.widthPixels
                                                    val newBmp = if (maxWidth < resultBmp.width) {
                                                        BitmapUtils.resize(resultBmp, maxWidth, (maxWidth * 1f / resultBmp.width * resultBmp.height).toInt())
                                                    } else {
                                                        resultBmp
                                                    }
                                                    newBmp
                                                }
                                                resultType == ActionType.CLOUDALGO -> {
                                                    // action.ratio must be two integers separated by
                                                    // ':'. A missing second part or non-integer text
                                                    // throws here, outside the try around the filter
                                                    // call. An empty ratio resizes to the input size.
                                                    // Equal parts such as "1:1" give a square whose side
                                                    // is the input's shorter edge, so a 1080x1440 input
                                                    // yields 1080x1080.
                                                    if (TextUtils.isEmpty(action.ratio)) {
                                                        BitmapUtils.resize(resultBmp, currentBitmap.width, currentBitmap.height)
                                                    } else {
                                                        val ratioList = action.ratio.orEmpty().split(":")
                                                        val ratioWidthNum = ratioList[0].toInt()
                                                        val ratioHeightNum = ratioList[1].toInt()
                                                        if (ratioWidthNum == ratioHeightNum) {
                                                            BitmapUtils.resize(resultBmp, minOf(currentBitmap.width, currentBitmap.height), minOf(currentBitmap.width, currentBitmap.height))
                                                        } else {
                                                            // For unequal ratios an intermediate size is
                                                            // computed first, capped by the screen. When the
                                                            // ratio's second number is smaller than its first,
                                                            // height = width / second * first; otherwise width =
                                                            // height / first * second. Ratio "16:9" with a
                                                            // result 2000 pixels wide on a screen 1080 pixels
                                                            // wide gives 1080x1920.
                                                            resultBmp = if (ratioHeightNum < ratioWidthNum) {
                                                                val maxWidth =
                                                                    Resources.getSystem().displayMetrics.widthPixels
                                                                if (maxWidth < resultBmp.width) {
                                                                    BitmapUtils.resize(
                                                                        resultBmp,
                                                                        maxWidth,
                                                                        (maxWidth * 1f / ratioHeightNum * ratioWidthNum).toInt(),
                                                                    )
                                                                } else {
                                                                    BitmapUtils.resize(
                                                                        resultBmp,
                                                                        resultBmp.width,
                                                                        (resultBmp.width * 1f / ratioHeightNum * ratioWidthNum).toInt(),
                                                                    )
                                                                }
                                                            } else {
                                                                val maxHeight =
                                                                    Resources.getSystem().displayMetrics.heightPixels
                                                                if (maxHeight < resultBmp.height) {
                                                                    BitmapUtils.resize(
                                                                        resultBmp,
                                                                        (maxHeight * 1f / ratioWidthNum * ratioHeightNum).toInt(),
                                                                        maxHeight,
                                                                    )
                                                                } else {
                                                                    BitmapUtils.resize(
                                                                        resultBmp,
                                                                        (resultBmp.height * 1f / ratioWidthNum * ratioHeightNum).toInt(),
                                                                        resultBmp.height,
                                                                    )
                                                                }
                                                            }
                                                            // This final resize is the value of the branch, so
                                                            // unequal ratios always end at the input's width and
                                                            // height.
                                                            BitmapUtils.resize(resultBmp, currentBitmap.width, currentBitmap.height)
                                                        }
                                                    }
                                                }
                                                else -> {
                                                    // Any other type becomes a square with the input's
                                                    // shorter edge as its side, so a 1080x1440 input
                                                    // gives 1080x1080.
                                                    BitmapUtils.resize(resultBmp, minOf(currentBitmap.width, currentBitmap.height), minOf(currentBitmap.width, currentBitmap.height))
                                                }
                                            }
                                        }
                                        // maxLength holds a file path, not a length. It is the
                                        // layer's existing stP2_1Path when that is set, and
                                        // otherwise the path built from the template id, layer id,
                                        // input and a1. A new result is therefore saved to the
                                        // same path as the previous one. The cast throws if the
                                        // layer's param is not an ISTEditParam.
                                        val maxLength =
                                            (getEditParam().getLayerEditParam(cellView.getLayerId()) as ISTEditParam).stP2_1Path.ifEmpty {
                                                getStResultPath(
                                                    getConfig()?.templateId.orEmpty(),
                                                    cellView.getLayerId(),
                                                    currentBitmap,
                                                    a1,
                                                )
                                            }
                                        saveBitmapFile(resultBmp, maxLength)
                                        val stResultParam = StResultParam()
                                        // The mask and source paths use the same arguments as the
                                        // cache-hit branch, so a later call can reload these files
                                        // from there.
                                        if (resultType == ActionType.AI_AND_SEGMENT) {
                                            val maskPath = getMaskPath(
                                                getConfig()?.templateId.orEmpty(),
                                                cellView.getLayerId(),
                                                currentBitmap,
                                                a1,
                                            )
                                            val sourcePath = getSourcePath(
                                                getConfig()?.templateId.orEmpty(),
                                                cellView.getLayerId(),
                                                currentBitmap,
                                                a1,
                                            )
                                             (resultCloudAlgo as CloudAlgoCombinationResult).apply{
                                                 maskBitmap?.let { saveBitmapFile(it, maskPath) }
                                                 // this.bitmap is the combination result's own source
                                                 // bitmap, resolved on the apply receiver.
                                                 this.bitmap?.let { saveBitmapFile(it, sourcePath) }

                                                 // The mask may be null here. A present mask is
                                                 // recycled and cleared only after it has been
                                                 // written to maskPath.
                                                 maskBitmap?.recycle()
                                                 maskBitmap = null


                                                 stResultParam.combinationMaskPath = maskPath
                                                 stResultParam.combinationSourcePath = sourcePath
                                                 stResultParam.isCombinationSegment = true
                                                 stResultParam.combinationParams = action.params ?: ""
                                            }
                                        }
                                        // The library's original bitmap is recycled here.
                                        // resultBmp is a separate copy, or a bitmap derived from
                                        // that copy, and stays alive for applyStResult.
                                        resultBitmap!!.recycle()
                                        setBitmap(null)

                                        LogUtil.d("edit_param", "ST resultBmp isMutable = ${resultBmp.isMutable}")
                                        // The param update and the success callback run on Main.
                                        // currentBitmap, the internal copy, is recycled before
                                        // finishBlock is called.
                                        withContext(Dispatchers.Main) {
                                            val resultCellId = cellView.getLayerId()  //所属画布元素id
                                            if (resultBmp != null && resultBmp.isRecycled.not()) {
                                                applyStResult(resultCellId, resultBmp, action, maxLength, resultType!!, stResultParam)
                                            }
                                            BitmapUtils.recycle(currentBitmap)
                                            finishBlock.invoke(
                                                resultCellId,
                                                ActionResult(true, action, resultCloudAlgo),
                                                taskUid,
                                            )
                                        }
                                    } else {
                                        // A result object without a usable bitmap is reported as a
                                        // plain failure with no error code.
                                        withContext(Dispatchers.Main) {
                                            finishBlock.invoke(
                                                cellView.getLayerId(),
                                                ActionResult(false, action),
                                                taskUid,
                                            )
                                        }
                                    }
                                }
                                    ?: withContext(Dispatchers.Main) {
                                        finishBlock.invoke(
                                            cellView.getLayerId(),
                                            ActionResult(false, action),
                                            taskUid,
                                        )
                                    }
                            } else {
                                // A copy that is already recycled reports INPUT_BITMAP_IS_NULL,
                                // the same code a null copy reports.
                                withContext(Dispatchers.Main) {
                                    finishBlock.invoke(
                                        cellView.getLayerId(),
                                        ActionResult(false, action, CloudAlgoResult(null, false, CloudErrorCode.INPUT_BITMAP_IS_NULL)),
                                        taskUid,
                                    )
                                }
                            }
                        } ?: withContext(Dispatchers.Main) {
                            finishBlock.invoke(
                                cellView.getLayerId(),
                                ActionResult(false, action, CloudAlgoResult(null, false, CloudErrorCode.INPUT_BITMAP_IS_NULL)),
                                taskUid,
                            )
                        }
                    }
                }
            }
        }else {
            // A null or recycled input fails at once on the caller's thread, without launching a
            // coroutine.
            finishBlock.invoke(
                cellView.getLayerId(),
                ActionResult(false, action),
                    taskUid,
            )
        }
    }

    /**
     * st算子编辑
     * @param taskUid:任务的id号
     * @param context:待编辑的对象的素材view所在界面的context
     * @param layerId: 待编辑layer的uid号
     * @param action:st算子动作
     * @param source:当前需要编辑的Bitmap
     * @param finishBlock:编辑完成后的结果回调
     */

    private fun runSTEdit(
        taskUid: String?,
        context: Context,
        layerId: String,
        action: IAction,
        source: Bitmap,
        finishBlock: (String?) -> Unit,
    ) {
        // Unlike handleLayerDefaultArtFilter, this uses the source bitmap as given instead of
        // copying it, and a cache miss hands the work to getBmpEdit().doST. finishBlock receives
        // only the task uid, so callers learn that the work finished but not whether it succeeded.
        val type = action.getActionType()!!
        val (stName,a2,a3) = action.buildActionParams(type)
        val v = getEditParam().getLayerEditParam(layerId)

        // A cache hit updates v in place and calls finishBlock synchronously. p2_1Path and
        // stP2_1Path point at the same cached file, and AI_AND_SEGMENT actions also get their mask
        // path, source path and params filled in.
        val cacheResultBitmap = loadCachedBitmap(layerId, source, stName)
        if (cacheResultBitmap != null) {
            v.p2_1 = cacheResultBitmap
            v.p2_1Path = getConfig()?.templateId.orEmpty().let {
                getStResultPath(it, layerId, source, stName)
            }
            v.stP2_1Path = getConfig()?.templateId.orEmpty().let {
                getStResultPath(it, layerId, source, stName)
            }
            if (action.type == ActionType.AI_AND_SEGMENT.type) {
                v.combinationMaskPath = getConfig()?.templateId.orEmpty().let {
                    getMaskPath(it, layerId, source, stName)
                }
                v.combinationParams = action.params.orEmpty()
                v.combinationSourcePath = getConfig()?.templateId.orEmpty().let {
                    getSourcePath(it, layerId, source, stName)
                }
                v.isCombinationSegment = true
                v.stP2_1Path = getConfig()?.templateId.orEmpty().let {
                    getStResultPath(it, layerId, source, stName)
                }
            }
            finishBlock(taskUid)
        } else {
            LogUtil.d("edit_param", "start ST")
            // STEditParam carries the source, context, task uid and layer id, and
            // applyActionToEditParam adds the action's settings. Combination actions also get the
            // config's mask color, or BaseGlobals.DEFAULT_MASK_COLOR when there is no config.
            val stEditParam = STEditParam(source, context, taskUid, layerId)
            stEditParam.applyActionToEditParam(action, null)
            if (action.type == ActionType.AI_AND_SEGMENT.type) stEditParam.maskColor = getConfig()?.maskColor ?: BaseGlobals.DEFAULT_MASK_COLOR
            // The doST callback receives the result and an optional mask. A null result ends with
            // finishBlock and no param change. The thread this callback runs on is not set here.
            getBmpEdit().doST(stEditParam) { resultBitmap: Bitmap?, maskBitmap: Bitmap? ->
                LogUtil.d("edit_param", "save ST result")
                resultBitmap?.apply {
                    val staticEditComponent = ComponentFactory.instance.getStaticEditComponent()!!
                    // When the layer's current task uid no longer equals taskUid, both the result
                    // and the mask are recycled and nothing is stored.
                    if (taskUid != staticEditComponent.getTaskUid(layerId)) { //当前layer是否处于编辑状态
                        BitmapUtils.recycle(resultBitmap)
                        if (maskBitmap != null) {
                            BitmapUtils.recycle(maskBitmap)
                        }
                        finishBlock(taskUid)
                    } else {
                        // The result, and the mask when present, are copied to mutable ARGB_8888
                        // bitmaps and the originals are recycled at once, so only the copies are
                        // used from here on.
                        val resCopy = this.copy(Bitmap.Config.ARGB_8888, true)
                        BitmapUtils.recycle(resultBitmap)
                        if (maskBitmap != null) {
                            val maskCopy = maskBitmap.copy(Bitmap.Config.ARGB_8888, true)
                            BitmapUtils.recycle(maskBitmap)

                            // 合成面罩
                            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                            // finalImage is the result with the mask's alpha applied through
                            // DST_IN, as in the IO path, and it becomes p2_1. The unmasked resCopy
                            // and maskCopy are passed along so saveSTResultAsync can write the
                            // combination source and mask files.
                            val finalImage = Bitmap.createBitmap(
                                resCopy.width,
                                resCopy.height,
                                Bitmap.Config.ARGB_8888,
                            )
                            Canvas(finalImage).apply {
                                drawFilter = PaintFlagsDrawFilter(
                                    0,
                                    Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG,
                                )
                                drawBitmap(
                                    resCopy,
                                    0f,
                                    0f,
                                    paint,
                                )
                                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
                                drawBitmap(
                                    maskCopy,
                                    0f,
                                    0f,
                                    paint,
                                )
                            }

                            //验证完后保存ST算子的mask
                            v.p2_1 = finalImage
                            saveSTResultAsync(
                                layerId,
                                finalImage,
                                resCopy,
                                maskCopy,
                                source,
                                action,
                            ) { // 保存st编辑结果
                                finishBlock(taskUid)
                            }
                        } else {
                            // Without a mask, resultBmp and maskBmp are null. saveSTResultAsync
                            // dereferences both for AI_AND_SEGMENT actions, so that type must come
                            // through the masked branch above.
                            v.p2_1 = resCopy
                            saveSTResultAsync(
                                layerId = layerId,
                                stBmp = resCopy,
                                resultBmp = null,
                                maskBmp = null,
                                sourceBmp = source,
                                stName = action,
                            ) { // 保存st编辑结果
                                finishBlock(taskUid)
                            }
                        }
                    }
                } ?: finishBlock(taskUid)
            }
        }
    }

    /**
     * Entry point for ST editing from a stored edit param. The param is converted to an action,
     * and runSTEdit does the rest, including the cache check.
     */
    fun startSTEdit(
        taskUid: String?,
        context: Context,
        layId: String,
        stName: IBaseEditParam,
        sourceBmp: Bitmap,
        finishBlock: (String?) -> Unit,
    ) {
        runSTEdit(taskUid, context, layId, stName.baseParamToAction(), sourceBmp, finishBlock)
    }

    /**
     * 保存自传st算子编辑结果
     * @param layerId:待编辑得到结果的layer号
     * @param sourceBmp:当前source的Bitmap
     * @param stBmp:输入需要保存的新st
     * @param finishBlock:完成事件的回调
     */
    fun saveNewSTBmpAsync(layerId: String, sourceBmp: Bitmap, stBmp: Bitmap, finishBlock: () -> Unit) {
        // Stores a bitmap supplied by the caller as the layer's ST result. The path is built from
        // the layer param's stName, the file is written with saveBitmap on IO, and only after that
        // is stP2_1Path updated. p2_1 and p2_1Path are not touched. stP2_1Path is assigned on the
        // IO thread, before finishBlock runs on Main.
        val w = getEditParam().getLayerEditParam(layerId)
        val stResultPath = getConfig()?.templateId.orEmpty().let {
            getStResultPath(it, layerId, sourceBmp, w.stName)
        }
        CoroutineScope(Dispatchers.IO).launch {
            saveBitmap(stResultPath, stBmp)
            w.stP2_1Path = stResultPath
            LogUtil.d("edit_param", "current ${sourceBmp}`s last stResultPath:${stResultPath}")
            withContext(Dispatchers.Main) {
                finishBlock.invoke()
            }
        }
    }

    /**
     * 保存st结果
     * @param layerId:待编辑得到结果的layer号
     * @param stBmp:目标编辑Bitmap
     * @param resultBmp:结果
     * @param maskBmp:结果的mask
     * @param sourceBmp:ST运算前的Bitmap镜像存储
     * @param stName:st算子的动作名
     * @param needSave:是否保存stBmp
     * @param finishBlock:完成事件的回调
     */
    fun saveSTResultAsync(
        layerId: String,
        stBmp: Bitmap,
        resultBmp: Bitmap?,
        maskBmp: Bitmap?,
        sourceBmp: Bitmap,
        stName: IAction,
        needSave: Boolean = true,
        finishBlock: (() -> Unit)?,
    ) {
        // Writes the ST result and, for combination segmentation, its source and mask files, then
        // applies everything on Main. Each async { }.await() pair finishes before the next line
        // runs, so the saves happen one after another.
        CoroutineScope(Dispatchers.IO).launch {
            val actionType = stName.getActionType()!!
            val (actionPath,actionParams,isStyleTransform) = stName.buildActionParams(actionType)
            // The outer path is the value returned by saveBitmapFile, not the path string built
            // here. With needSave false it is empty, and applyStResult then clears p2_1Path while
            // leaving stP2_1Path as it was.
            val path = if (needSave) {
                val path = getConfig()?.templateId.orEmpty().let {
                    getStResultPath(it, layerId, sourceBmp, actionPath.orEmpty())
                }
                async { saveBitmapFile(stBmp, path) }.await()
            } else {
                ""
            }
            val stResultParam = StResultParam()
            // Source and mask paths already set on the layer param are reused, and new ones are
            // built only when they are empty. resultBmp and maskBmp must be non-null for this
            // type, since the !! operator throws otherwise.
            if (stName.type == ActionType.AI_AND_SEGMENT.type) {
                val baseParam = getEditParam().getLayerEditParam(layerId)
                val combinationSourcePath = baseParam.combinationSourcePath.ifEmpty {
                    stName.type?.run {
                        getSourcePath(getConfig()?.templateId.orEmpty(), layerId, sourceBmp, actionPath)
                    }.toString()
                }

                val combinationMaskPath = baseParam.combinationMaskPath.ifEmpty {
                    stName.type?.run {
                        getMaskPath(getConfig()?.templateId.orEmpty(), layerId, sourceBmp, actionPath)
                    }.toString()
                }
                async { saveBitmapFile(resultBmp!!, combinationSourcePath) }.await()
                async { saveBitmapFile(maskBmp!!, combinationMaskPath) }.await()

                with(stResultParam) {
                    // params.toString() turns a null params into the text "null", whereas the IO
                    // path in handleLayerDefaultArtFilter stores an empty string.
                    this.combinationParams = stName.params.toString()
                    this.isCombinationSegment = true
                    this.combinationSourcePath = combinationSourcePath
                    this.combinationMaskPath = combinationMaskPath
                }
            }

            val type = stName.getActionType()!!
            withContext(Dispatchers.Main) {
                applyStResult(layerId, stBmp, stName, path, type, stResultParam)
                finishBlock?.invoke()
            }
        }
    }

    /**
     * 功能：应用st算子变参
     * @param layerId:元素唯一id
     * @param bitmap:st算子变换完得到的结果
     * @param action:st算子作用的操作
     * @param s2:Bitmap保存的路径
     * @param type:canvas 编辑到变参转化的操作
     * @param param:ST结果参数
     */
    private fun applyStResult(layerId: String, bitmap: Bitmap, action:IAction, s2: String, type: ActionType, param: StResultParam) {
        // Merges an ST result into the layer's param. The action and StResultParam are applied
        // first, then p2_1 and p2_1Path are set, and the param is written back with the action
        // type recorded through addLayerActionType. Both callers invoke this on Main. The cast
        // throws if the layer's param is not an ISTEditParam.
        val stParam = getEditParam().getLayerEditParam(layerId) as ISTEditParam
        stParam.applyActionToParam(action,param)

        LogUtil.d("edit_param", "stBmp isMutable = ${bitmap.isMutable}")
        stParam.p2_1 = bitmap
        stParam.p2_1Path = s2
        // An empty s2 leaves stP2_1Path unchanged, so the last saved ST path survives a result
        // that is applied without being saved.
        if ( s2.isNotEmpty()) {
            stParam.stP2_1Path = s2
        }
        LogUtil.d("edit_param", "editParam stP2_1Path：${s2}")
        getEditParam().setLayerEditParam(layerId, stParam)
        getEditParam().addLayerActionType(layerId, type)
    }
}
