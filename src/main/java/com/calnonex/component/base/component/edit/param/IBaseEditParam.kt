/*
 * Declares the shared, fully mutable parameter set for image edits: source and output paths,
 * in-memory bitmaps, and settings for stroke, filter, segmentation, bokeh and blur, double
 * exposure, project, and cloud algorithm. Every property is a var, so any holder of the interface
 * can rewrite it. The narrower edit interfaces below re-declare subsets of these same properties.
 * Beyond state, it declares only copy() and releaseBmp().
 */
package com.calnonex.component.base.component.edit.param

import android.graphics.Bitmap
import com.cydelor.facesegment.FaceSegmentView
import com.calnonex.component.base.component.segment.KSizeLevel
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.stroke.StrokeType

interface IBaseEditParam {
    var stType: String
    var stName: String
    var stP2Path: String
    var stP2_1Path: String
    var p2Path: String
    var p2_1Path: String
    /**
     * Unlike the plain p2_1Path property, this lookup takes an ActionType, so an implementation
     * can return a different path for each action.
     */
    fun getP2_1Path(type: ActionType): String
    /**
     * The bitmap properties are nullable, so every reader has to handle a bitmap that is absent or
     * already released.
     */
    var p2: Bitmap?
    var p2_1: Bitmap?
    var uiP2_1: Bitmap?
    var maskPath: String
    var orgmaskPath: String
    var faceMaskPath: String?
    var clothesMaskPath: String?
    var skyMaskPath: String?
    var strokeBmpPath: String
    /**
     * Both widths are Floats with no declared range, so any bounds must be enforced by whoever
     * draws the stroke.
     */
    var strokeWith: Float
    var strokeOutWith: Float
    var strokeOutLine: String?
    var strokeType: StrokeType
    var strokeBmp: Bitmap?
    var maskBmp: Bitmap?
    var strokeRes: String
    var strokeSelectedIndex: Int
    var strokeScale :Float
    var bgBmp: Bitmap?
    var maskColor: Int
    /**
     * This must be set by whoever edits the mask; nothing in the interface derives it from
     * maskPath or maskBmp.
     */
    var maskChanged: Boolean

    var filterPath: String
    var filterP2Path: String
    var filterP2_1Path: String
    var filterStrength: Float
    var needFace: Boolean
    var modId: String
    var tencentFaceFusionP2_1Path: String
    var isGlobalCartoon: Boolean
    var rootPath: String

    var tencentFaceDrivenP2_1Path: String
    var videoSegmentP2_1Path: String

    var scColor: Float?
    var scSpread: Float?
    var scFilterPath: String?
    var scP2_1Path: String
    var scAngle: Float?
    var scStrength: Float
    var isSCNeedDecryt: Boolean
    var isFaceSegment: Boolean

    var isROIFaceSegment: Boolean
    var isNeedDecryt: Boolean

    var isDefaultStroke: Boolean

    var bgPath: String
    var bgP2Path: String
    var bgP2_1Path: String
    var enginePath: String

    var bokehStrength: Float
    var bokehType: FaceSegmentView.BokehType
    var bokehP2Path: String
    var bokehP2_1Path: String
    var blurStrength: Float
    var blurType: FaceSegmentView.BokehType
    var blurP2_1Path: String

    /**
     * Nullable Boolean, so readers have three states to handle: true, false and unset.
     */
    var synchronize: Boolean?
    var age: String
    var gender: String
    var emotion: String
    var effectType: String

    var isROISegment: Boolean

    //双重曝光
    var doubleExposureStrength :Float
    var doubleExposurePath: String
    /**
     * A raw FloatArray with no declared size, so its expected length is set by the code that
     * consumes it.
     */
    var doubleExposureMat: FloatArray
    var doubleExposureFilterPath: String
    var isDefaultDoubleExposure: Boolean
    var doubleExposureP2_1Path: String

    var projectId: String
    var templateId: String
    var videoRatio: String

    var inputBmpPath: String
    var combinationSourcePath: String
    var combinationMaskPath: String
    var combinationParams: String

    var style: String
    var ratio: String
    // 分割参数
    var isCombinationSegment: Boolean
    var isSkySegment: Boolean
    var isClothesSegment: Boolean

    // cloudalgo
    var cloudalgoPath: String
    var cloudalgoParams: String?

    var ksizeLevel: KSizeLevel

    var ifAgeParse: Boolean

    var ifBarbieFace: Boolean

    /**
     * copy() and releaseBmp() are the only behaviour declared here; all other members are state
     * that implementations must back.
     */
    fun copy(): IBaseEditParam

    fun releaseBmp()

}
