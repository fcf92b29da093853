/*
 * Declares an editor that applies image edits to layers named by a string id: background swap,
 * cutout, filter, bokeh, blur, double exposure, stroke, sticker, split color and video
 * segmentation. Every edit method returns Unit, so a call yields no result. The nullable get
 * methods read back each edit type's parameters per layer, and any of them may return null. After
 * an edit, the keep, cancel and recover methods act on the layer's bitmap, and the saveNew methods
 * write result bitmaps to a path. The last pair of methods moves the parameters between the editor
 * and JSON files.
 */
package com.calnonex.component.base.component.static_edit

import android.graphics.Bitmap
import android.view.ViewGroup
import com.lanrovo.compoent.cloudalgo.common.CloudResult
import com.cydelor.facesegment.FaceSegmentView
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
import com.calnonex.component.base.component.segment.KSizeLevel
import com.calnonex.component.base.component.stroke.StrokeType

/**
 *
 * 默认的编辑器接口，全部由具体的编辑器自己实现
 *
 */
interface IStaticEditInterface {
    // 换背景
    fun bgEdit(
        layId: String, bgPath: String, isNeedIOResult: Boolean
    )

    //剪影
    fun cutOutEdit(
        layId: String, kSizeLevel: KSizeLevel, isNeedIOResult: Boolean
    )

    //滤镜
    fun filterEdit(
        layId: String, filterPath: String, strength: Float, onePixelGroup: ViewGroup, isNeedIOResult: Boolean,
        isNeedDecrype: Boolean
    )

    //虚化
    fun bokenEdit(
        layId: String, bokenType: FaceSegmentView.BokehType, strength: Float, isNeedIOResult: Boolean
    )

    //模糊
    fun blurEdit(
        layId: String, blurType: FaceSegmentView.BokehType, strength: Int, isNeedIOResult: Boolean
    )

    //双重曝光
    fun doubleExposureEdit(
        viewGroup: ViewGroup,
        layId: String,
        filterPath: String,
        strength: Float,
        mat: FloatArray,
        isNeedIOResult: Boolean
    )

    //描边
    fun strokeEdit(
        layId: String, strokeType: StrokeType, strokeRes: String, strokeWith: Float, strokeScale: Float?,
        outWidth: Float?, outlinePath: String?, rootPath: String, isNeedIOResult: Boolean
    )

    //贴纸
    fun stEdit(
        layId: String, stName: IBaseEditParam, isNeedIOResult: Boolean
    )

    /**
     * Unlike stEdit, removal takes only the layer id, with no isNeedIOResult flag.
     */
    fun removeStEdit(layId: String)

    //分离调色
    fun splitColorEdit(
        layerId: String, scColor: Float, scSpread: Float, scAngle: Float, filterPath: String, onePixelGroup: ViewGroup
    )

    //视频人像分割
    fun videoSegmentEdit(layId: String, isNeedIOResult: Boolean)

    /**
     * Takes an ActionType along with the layer, unlike the one-argument keepBmpEdit below.
     */
    fun cancelBmpEdit(layerId: String, actionType: ActionType)

    fun recoverBmpFromLastEditParam(layerId: String)

    /**
     * A call such as keepBmpEdit(id) binds to this overload, not the three-parameter one. Kotlin
     * prefers a candidate that needs no default values.
     */
    fun keepBmpEdit(layerId: String)

    /**
     * Reaching this overload needs an explicit ActionType. isNeedIOResult then defaults to true.
     */
    fun keepBmpEdit(layerId: String, actionType: ActionType, isNeedIOResult: Boolean = true)

    /**
     * Accepts null, and the getter below may return null as well. filterEdit and splitColorEdit
     * still take their own onePixelGroup argument.
     */
    fun setOnePixelGroup(viewGroup: ViewGroup?)

    fun getOnePixelGroup(): ViewGroup?

    fun getFilterEditParam(layerId: String, isNeedBmp: Boolean): IFilterEditParam?

    fun getBgEditParam(layerId: String): IBgEditParam?

    fun getCutoutEditParam(layerId: String): ICutoutEditParam?

    fun getCutoutOrginEditParam(layerId: String): ICutoutEditParam?

    fun getBokehEditParam(layerId: String): IBokehEditParam?

    fun getDoubleExposureEditParam(layerId: String): IDoubleExposureParam?

    fun getStrokeEditParam(layerId: String): IStrokeEditParam?

    fun getStEditParam(layerId: String): ISTEditParam?

    fun getSplitColorParam(layerId: String): ISplitColorsEditParam?

    fun getVideoSegmentParam(layerId: String): IVideoSegmentEditParam?

    fun clearLayerEditParam(layerId: String)

    /**
     * Named for a replace, as distinct from clearLayerEditParam above, which clears the
     * parameters.
     */
    fun clearLayerBmpForReplace(layerId: String)

    fun clearResForDefaultAction()

    /**
     * Returns null when the implementation has no bitmap for the layer.
     */
    fun getLayerP2_1BmpViaId(layerId: String): Bitmap?

    fun setEditParamCallback(callbackI: IParamEditCallback)

    /**
     * Counterpart of setEditParamCallback, taking the same callback type.
     */
    fun removeEditParamCallback(callbackI: IParamEditCallback)

    /**
     * The result arrives through the callback rather than a return value; maskColor may be null
     * while ksizeLevel is always given.
     */
    fun checkMask(layerId: String, maskColor: Int?, ksizeLevel: KSizeLevel, finishBlock: (CloudResult) -> Unit)

    /**
     * Because changed defaults to true, saveParamEdit(id) behaves like saveParamEdit(id, true).
     */
    fun saveParamEdit(layerId: String, changed: Boolean = true)

    // 保存编辑结果图片
    fun saveNewBgBmp(path: String, bitmap: Bitmap, callback: () -> Unit)

    /**
     * Each saveNew method takes a target path and a bitmap, and completion arrives through a
     * callback with no arguments.
     */
    fun saveNewFilterBmp(path: String, bitmap: Bitmap, callback: () -> Unit)

    fun saveNewStrokeBmp(path: String, bitmap: Bitmap, callback: () -> Unit)

    /**
     * Only the sticker variant also takes a mask bitmap alongside the result.
     */
    fun saveNewSTBmp(path: String, bitmap: Bitmap, maskBitmap: Bitmap, callback: () -> Unit)

    fun saveNewBokehBmp(path: String, bitmap: Bitmap, callback: () -> Unit)

    fun saveNewDoubleExposureBmp(path: String, bitmap: Bitmap, callback: () -> Unit)

    /**
     * saveEditParamsToJson below returns a nullable Pair of strings, so callers must handle null.
     */
    fun saveNewSplitColorBmp(path: String, bitmap: Bitmap, callback: () -> Unit)

    //step1 首先需要从json中将参数恢复出来
    fun recoverEditParamsFromJson(editPath: String, actionPath: String)

    //step2 将参数保存到json中来完成持久化保存
    fun saveEditParamsToJson(editPath: String, actionPath: String): Pair<String, String>?
}
