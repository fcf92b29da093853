/*
 * Holds one layer's edit settings for the static editor: file paths for each effect's intermediate
 * results, effect strengths and flags, and a few in-memory bitmaps. The bitmap properties use
 * custom setters that release the previous bitmap when a different one is assigned, either to the
 * shared bitmap pool or through Bitmap.recycle. copy builds a separate instance: live bitmaps are
 * duplicated and the other fields are assigned. getP2_1Path picks the latest result path for an
 * action and falls back to the input image path. Several setters update linked flags, so the order
 * in which fields are assigned affects the final values.
 */
package com.calnonex.component.staticedit.param

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.cydelor.facesegment.FaceSegmentView
import com.calnonex.component.base.BaseGlobals
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.edit.param.IBgEditParam
import com.calnonex.component.base.component.edit.param.IBlurEditParam
import com.calnonex.component.base.component.edit.param.IBokehEditParam
import com.calnonex.component.base.component.edit.param.ICutoutEditParam
import com.calnonex.component.base.component.edit.param.IDoubleExposureParam
import com.calnonex.component.base.component.edit.param.IFilterEditParam
import com.calnonex.component.base.component.edit.param.ISTEditParam
import com.calnonex.component.base.component.edit.param.ISplitColorsEditParam
import com.calnonex.component.base.component.edit.param.IStrokeEditParam
import com.calnonex.component.base.component.edit.param.ITencentFaceDrivenEditParam
import com.calnonex.component.base.component.edit.param.ITencentFaceFusionEditParam
import com.calnonex.component.base.component.edit.param.IVideoSegmentEditParam
import com.calnonex.component.base.component.segment.KSizeLevel
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.stroke.StrokeType
import com.calnonex.component.base.utils.BitmapUtils

/**
 * Implements every effect-specific parameter interface at once, so a single instance carries the
 * state of all effects a layer may use; Parcelable lets it be written to and read from a Parcel.
 */
class LayerEditParam() : IStrokeEditParam, IFilterEditParam, IDoubleExposureParam, IBokehEditParam, ISTEditParam, IBgEditParam, ICutoutEditParam
        ,IBlurEditParam, ISplitColorsEditParam, IVideoSegmentEditParam, ITencentFaceDrivenEditParam, ITencentFaceFusionEditParam,Parcelable {



    override var strokeOutWith: Float = 0f
    // Assigning a different bitmap hands the old one to the shared bitmap pool unless it is
    // already recycled. Assigning the same instance again keeps it. The new value is stored in
    // every case.
    override var p2: Bitmap? = null
        set(value) {
            if (field != value) {
                if (field?.isRecycled == false) ComponentFactory.instance.bitmapPool.recycle(field!!)
            }
            field = value
        }
    // Same release rule as p2, but the field is also cleared as soon as the old bitmap is pooled,
    // before the new value is stored.
    override var p2_1: Bitmap? = null
        set(value) {
            if (field != value) {
                if (field?.isRecycled == false) {
                    ComponentFactory.instance.bitmapPool.recycle(field!!)
                    field = null
                }
            }
            // Immutable bitmaps are still accepted. This only writes a debug log so the case can
            // be seen in the output.
            if (value != null && !value.isMutable) {
                Log.d("p2_1", "isMutable false")
            }
            field = value
        }
    override var maskBmp: Bitmap? = null
        set(value) {
            if (field != value) {
                if (field?.isRecycled == false) {
                    ComponentFactory.instance.bitmapPool.recycle(field!!)
                }
            }
            field = value
        }

    // Same release rule as p2. The field is cleared whenever the value changes, even if the old
    // bitmap was already recycled.
    override var strokeBmp: Bitmap? = null
        set(value) {
            if (field != value) {
                if (field?.isRecycled == false) {
                    ComponentFactory.instance.bitmapPool.recycle(field!!)
                }
                field = null
            }
            field = value
        }
    // Unlike the other bitmap properties, the previous background bitmap is freed with
    // Bitmap.recycle directly rather than returned to the pool.
    override var bgBmp: Bitmap? = null
        set(value) {
            // compares the current bitmap with the getter, not with the new value
            if (field != bgBmp) {
                if (field?.isRecycled == false) {
                    field?.recycle()
                    field = null
                }
            }
            field = value
        }
    // Same release rule as p2. releaseBmp clears this property through the setter, which returns
    // the old bitmap to the pool.
    override var uiP2_1: Bitmap? = null
        set(value) {
            if (field != value) {
                if (field?.isRecycled == false) {
                    ComponentFactory.instance.bitmapPool.recycle(field!!)
                }
            }
            field = value
        }

    // Builds a new instance field by field. Bitmaps that exist and are not recycled are duplicated
    // as mutable ARGB_8888 copies, so either instance can release its own bitmaps without touching
    // the other's. Null or recycled bitmaps stay null in the copy. Strings and enum values are
    // assigned by reference.
    override fun copy(): LayerEditParam {
        val editParam = LayerEditParam()
        editParam.inputBmpPath = inputBmpPath
        editParam.p2_1Path = p2_1Path
        editParam.p2Path = p2Path
        editParam.enginePath = enginePath
        editParam.maskPath = maskPath
        // The target is freshly created, so the setter has no previous bitmap to release here.
        if (maskBmp != null && !maskBmp!!.isRecycled) editParam.maskBmp = maskBmp!!.copy(Bitmap.Config.ARGB_8888, true)

        editParam.orgmaskPath = orgmaskPath
        editParam.maskColor = maskColor
        editParam.ksizeLevel = ksizeLevel
        if (p2 != null && !p2!!.isRecycled) {
            editParam.p2 = p2!!.copy(Bitmap.Config.ARGB_8888, true)
        }
        if (p2_1 != null && !p2_1!!.isRecycled) {
            editParam.p2_1 = p2_1!!.copy(Bitmap.Config.ARGB_8888, true)
        }

        editParam.bgPath = bgPath
        editParam.bgP2_1Path = bgP2_1Path
        editParam.bgP2Path = bgP2Path
        if (bgBmp != null && !bgBmp!!.isRecycled) editParam.bgBmp = bgBmp!!.copy(Bitmap.Config.ARGB_8888, true)
        editParam.bokehType = bokehType
        editParam.bokehType = bokehType
        editParam.bokehStrength = bokehStrength
        editParam.bokehP2_1Path = bokehP2_1Path
        editParam.bokehP2Path = bokehP2Path
        editParam.blurType = blurType
        editParam.blurStrength = blurStrength
        editParam.blurP2_1Path = blurP2_1Path

        editParam.doubleExposurePath = doubleExposurePath
        editParam.doubleExposureFilterPath = doubleExposureFilterPath
        editParam.doubleExposureStrength = doubleExposureStrength
        editParam.doubleExposureP2_1Path = doubleExposureP2_1Path
        // The array is assigned, not cloned. Both instances then refer to the same FloatArray, so
        // changing an element in one is visible in the other.
        editParam.doubleExposureMat = doubleExposureMat
        // This runs after doubleExposurePath, whose setter had set the flag to whether that path
        // is non-empty. Assigning it here restores the source's own value.
        editParam.isDefaultDoubleExposure = isDefaultDoubleExposure

        editParam.filterP2_1Path = filterP2_1Path
        editParam.filterP2Path = filterP2Path
        editParam.filterPath = filterPath
        editParam.filterStrength = filterStrength
        editParam.isNeedDecryt = isNeedDecryt

        editParam.strokeRes = strokeRes
        editParam.strokeScale = strokeScale
        editParam.strokeOutWith = strokeOutWith
        // The strokeOutLine setter ignores null or empty text. A non-empty value also sets
        // strokeType to DEFAULT, which makes isDefaultStroke true.
        editParam.strokeOutLine = strokeOutLine
        editParam.strokeSelectedIndex = strokeSelectedIndex
        editParam.isDefaultStroke = isDefaultStroke
        editParam.rootPath = rootPath
        // A recycled stroke bitmap becomes null. A live one is duplicated, and a null one stays
        // null through the safe call.
        editParam.strokeBmp = if (strokeBmp != null && strokeBmp!!.isRecycled) null else strokeBmp?.copy(Bitmap.Config.ARGB_8888, true)
        editParam.strokeBmpPath = strokeBmpPath
        // This is assigned after isDefaultStroke, so its setter leaves isDefaultStroke equal to
        // strokeType == DEFAULT and overrides the value copied above. For example, a source with
        // strokeType NONE and isDefaultStroke true gives a copy with isDefaultStroke false.
        editParam.strokeType = strokeType
        editParam.strokeWith = strokeWith

        editParam.scAngle = scAngle
        editParam.scColor = scColor
        editParam.scFilterPath = scFilterPath
        editParam.scP2_1Path = scP2_1Path
        editParam.scSpread = scSpread
        editParam.scStrength = scStrength
        editParam.isSCNeedDecryt = isSCNeedDecryt

        editParam.stType = stType
        editParam.stName = stName
        editParam.stP2Path = stP2Path
        editParam.stP2_1Path = stP2_1Path

        editParam.gender = gender
        editParam.age = age
        editParam.effectType = effectType
        editParam.modId = modId
        editParam.emotion = emotion
        editParam.ifAgeParse = ifAgeParse
        editParam.ifBarbieFace = ifBarbieFace
        editParam.isGlobalCartoon = isGlobalCartoon
        editParam.videoSegmentP2_1Path = videoSegmentP2_1Path
        editParam.isROIFaceSegment = isROIFaceSegment
        editParam.isFaceSegment = isFaceSegment
        editParam.isSkySegment = isSkySegment
        editParam.isClothesSegment = isClothesSegment
        editParam.isROISegment = isROISegment
        editParam.maskChanged = maskChanged
        editParam.skyMaskPath = skyMaskPath
        editParam.clothesMaskPath = clothesMaskPath
        editParam.faceMaskPath = faceMaskPath
        editParam.isCombinationSegment = isCombinationSegment
        editParam.combinationParams = combinationParams
        editParam.combinationMaskPath = combinationMaskPath
        editParam.combinationSourcePath = combinationSourcePath
        editParam.cloudalgoParams = cloudalgoParams
        editParam.cloudalgoPath = cloudalgoPath
        editParam.ratio = ratio
        editParam.needFace = needFace
        editParam.style = style
        editParam.tencentFaceDrivenP2_1Path = tencentFaceDrivenP2_1Path
        editParam.tencentFaceFusionP2_1Path = tencentFaceFusionP2_1Path
        editParam.videoRatio = videoRatio
        editParam.templateId = templateId
        editParam.projectId = projectId
        editParam.synchronize = synchronize
        return editParam
    }

    // Path of the user's input image. getP2_1Path returns it for SEGMENT, for unlisted actions and
    // whenever the chosen path is empty.
    override var inputBmpPath = ""
    override var p2Path: String = ""
    override var p2_1Path: String = ""
    override var maskPath: String = ""
    override var enginePath: String = ""
    override var maskColor: Int = BaseGlobals.DEFAULT_MASK_COLOR
    override var ksizeLevel: KSizeLevel = KSizeLevel.NONE
    override var orgmaskPath: String = ""
    override var bgPath: String = ""
    override var bgP2Path: String = ""
    override var bgP2_1Path: String = ""
    override var bokehType: FaceSegmentView.BokehType = FaceSegmentView.BokehType.DISK
    // Starts at -1f until a strength is assigned.
    override var bokehStrength: Float = -1f
    override var bokehP2Path = ""
    override var bokehP2_1Path: String = ""
    override var blurType: FaceSegmentView.BokehType = FaceSegmentView.BokehType.DISK
    override var blurStrength: Float = -1f
    override var blurP2_1Path: String = ""
    override var doubleExposurePath: String = ""
        set(value) {
            // A non-empty path sets isDefaultDoubleExposure to true; an empty one sets it to
            // false.
            isDefaultDoubleExposure = value.isNotEmpty()
            field = value
        }

    override var isDefaultDoubleExposure = true
    override var doubleExposureFilterPath: String = ""
    override var doubleExposureStrength: Float = 5f
    // The default is the 3x3 identity matrix.
    override var doubleExposureMat: FloatArray = floatArrayOf(
            1f, 0f, 0f,
            0f, 1f, 0f,
            0f, 0f, 1f
    )
    override var doubleExposureP2_1Path: String = ""

    override var filterPath: String = ""
    override var isNeedDecryt = true
    override var filterStrength: Float = 0f
    override var filterP2Path: String = ""
    override var filterP2_1Path: String = ""

    override var strokeType: StrokeType = StrokeType.NONE
        set(value) {
            field = value
            // Keeps isDefaultStroke in step with the type: it is true only when the type is
            // DEFAULT.
            isDefaultStroke = value == StrokeType.DEFAULT
        }
    override var strokeRes: String = ""
    override var strokeWith: Float = 10f
    override var strokeScale: Float = 1.0f

    override var strokeOutLine: String? = ""
        set(value) {
            // Because of this early return, an outline cannot be cleared through this setter. Null
            // or empty input leaves both the previous outline and strokeType unchanged.
            if (value == null || value.isEmpty()) return
            field = value
            strokeType = StrokeType.DEFAULT
        }

    override var rootPath: String = ""
    override var isDefaultStroke = true
    override var strokeSelectedIndex: Int = -1
    override var strokeBmpPath: String = ""
    override var scAngle: Float? = 1.0f
    override var scColor: Float? = 1.0f
    override var scFilterPath: String? = ""
    override var scP2_1Path: String = ""
    override var scSpread: Float? = 1.0f
    override var scStrength: Float = 0.75f
    override var isSCNeedDecryt = true

    override var stType: String = ""
    override var stName: String = ""
    override var stP2Path: String = ""
    override var stP2_1Path: String = ""
    override var gender: String = ""
    override var age: String = ""
    override var effectType: String = ""
    override var modId: String = ""
    override var emotion: String = ""
    override var ifAgeParse: Boolean = false
    override var ifBarbieFace: Boolean = false
    override var isGlobalCartoon: Boolean = true
    override var isFaceSegment: Boolean = false
    override var isROIFaceSegment: Boolean = false
    override var isSkySegment: Boolean = false
    override var isClothesSegment: Boolean = false
    override var isROISegment: Boolean = false
    override var isCombinationSegment: Boolean = false
    override var combinationParams: String = ""
    override var combinationMaskPath: String = ""
    override var combinationSourcePath: String = ""
    override var maskChanged: Boolean = false
    override var skyMaskPath: String? = ""
    override var clothesMaskPath: String? = ""
    override var faceMaskPath: String? = ""
    override var cloudalgoParams: String? = null
    override var cloudalgoPath: String = ""
    override var ratio: String = ""
    override var needFace: Boolean = false
    override var style = ""
    override var videoSegmentP2_1Path = ""

    // Maps each action to the field that holds its latest result. Most face and style actions
    // share stP2_1Path. If the chosen path is empty, inputBmpPath is returned instead. For
    // example, FILTER with an empty filterP2_1Path yields inputBmpPath, while FILTER with a stored
    // path yields that path.
    override fun getP2_1Path(type: ActionType): String {
        val path = when (type) {
            ActionType.BG -> {
                bgP2_1Path
            }
            ActionType.FILTER -> {
                filterP2_1Path
            }
            ActionType.FILTER_BUILT_IN -> {
                filterP2_1Path
            }
            ActionType.BOKEH -> {
                bokehP2_1Path
            }
            ActionType.BLUR -> {
                blurP2_1Path
            }
            // Segmentation reads the user input, so this branch returns inputBmpPath whatever
            // earlier effects stored.
            ActionType.SEGMENT -> {
                inputBmpPath
            }
            ActionType.SPLITCOLORS -> {
                scP2_1Path
            }
            ActionType.MULTIEXP -> {
                doubleExposureP2_1Path
            }
            ActionType.CARTOON_3D -> {
                stP2_1Path
            }
            ActionType.BIG_HEAD,
            ActionType.CARICATURE,
            ActionType.BABYBOSS,
            ActionType.WHOLE_CARTOON,
            ActionType.GAN_STYLE,
            ActionType.STYLE_TRANSFORM,
            ActionType.FACE_SWAP,
            ActionType.TEC_CARTOON_SMOOTH,
            ActionType.TEC_CARTOON_3D,
            ActionType.AI_AND_SEGMENT,
            ActionType.CLOUDALGO,
            ActionType.SIMPSON -> {
                stP2_1Path
            }
            ActionType.ARCANE -> {
                stP2_1Path
            }
            ActionType.BARBIE -> {
                stP2_1Path
            }
            ActionType.GENDER_CHANGE -> {
                stP2_1Path
            }
            ActionType.DISNEY -> {
                stP2_1Path
            }
            ActionType.AGE_CHANGE -> {
                stP2_1Path
            }
            ActionType.NARUTO -> {
                stP2_1Path
            }
            ActionType.FACE_CARTOON_PIC -> {
                stP2_1Path

            }
            ActionType.VIDEO_SEGMENT -> {
                videoSegmentP2_1Path
            }
            ActionType.TENCENT_FACE_DRIVEN -> {
                tencentFaceDrivenP2_1Path
            }
            ActionType.TENCENT_FACE_FUSION -> {
                tencentFaceFusionP2_1Path
            }
            else -> inputBmpPath
        }
        // Both branches log the path. Only the empty case changes the return value.
        if (path.isNotEmpty()) {
            Log.d("edit_param", "${type.name}`s last valid p2_1 path is" + path)
        } else {
            Log.d("edit_param", "${type.name}`s last valid p2_1 path is empty,Use user input bmp path" + inputBmpPath)
            return inputBmpPath
        }
        return path
    }

    override var tencentFaceDrivenP2_1Path = ""
    override var templateId: String = ""
    override var projectId: String = ""
    override var videoRatio: String = ""
    override var synchronize: Boolean? = true
    override var tencentFaceFusionP2_1Path: String = ""


    // Releases the mask, background, stroke and UI bitmaps. The first three are passed to
    // BitmapUtils.recycleBitmaps and then nulled through their setters. uiP2_1 is released only by
    // its setter, which returns it to the pool.
    override fun releaseBmp() {
        BitmapUtils.recycleBitmaps(maskBmp, bgBmp, strokeBmp)
        // Nulling through the setters drops the references. A setter releases the old bitmap only
        // if it is not yet recycled at this point.
        maskBmp = null
        bgBmp = null
        strokeBmp = null
        uiP2_1 = null
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Writes a single int, which createFromParcel reads back.
        out.writeInt(1)
    }

    // CREATOR is exposed as a static Java field through @JvmField, which is what the Android
    // Parcelable contract requires.
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LayerEditParam> {
            override fun createFromParcel(parcel: Parcel): LayerEditParam {
                // Reads the one int written by writeToParcel before building the instance, keeping
                // the parcel position aligned.
                parcel.readInt()
                return LayerEditParam()
            }

            override fun newArray(size: Int): Array<LayerEditParam?> {
                return arrayOfNulls(size)
            }
        }
    }
}
