/*
 * Holds every edit setting for one video (source paths, crop, clip, adjustments, filters, effects,
 * watermark, transform and sticker state) and carries it both through Gson, via the SerializedName
 * keys, and through an Android Parcel. writeToParcel and CREATOR.createFromParcel are a matched
 * pair: the reader must consume fields in exactly the order and encoding the writer produced,
 * including the 0/1 presence flags and element counts. equals, hashCode and toString cover all
 * fifteen constructor fields. effectiveAudioPath and transformPoint are read-side helpers over the
 * stored fields.
 */
package com.lanrovo.videobase.param

import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lanrovo.videobase.param.sticker.EffectStateParam
import com.lanrovo.videobase.param.sticker.ResultSizeParam

/**
 * The constructor defaults describe an empty edit: an empty video path, null optional params,
 * empty lists and a default TransformParamWrapper, so callers can supply only the fields they
 * need.
 */
@Suppress("unused")
class VideoEditParam(
    @SerializedName("origin_video_path")
    val originVideoPath: String = "",
    @SerializedName("origin_audio_path")
    private val originAudioPath: String? = null,
    @SerializedName("replaced_audio_path")
    private val replacedAudioPath: String? = null,
    @SerializedName("crop_param")
    private val cropParam: CropParam? = null,
    @SerializedName("clip_param")
    val clipParam: ClipParam? = null,
    @SerializedName("adjust_param")
    val adjustParams: List<AdjustParam> = ArrayList(),
    @SerializedName("filter_param")
    private val filterParam: FilterParam? = null,
    @SerializedName("sticker_param")
    private val stickerParam: FilterParam? = null,
    @SerializedName("effect_param")
    private val effectParams: List<FilterParam> = ArrayList(),
    @SerializedName("effect_play_param")
    private val effectPlayParams: List<FilterParam> = ArrayList(),
    @SerializedName("watermark_param")
    val watermarkParam: WatermarkParam? = null,
    @SerializedName("transform_param")
    val transformParam: TransformParamWrapper = TransformParamWrapper(),
    @SerializedName("sticker_effect_param")
    private val effectStickerParams: List<EffectParam> = ArrayList(),
    @SerializedName("sticker_effect_state_param")
    private val effectStickerStateParam: EffectStateParam? = null,
    @SerializedName("sticker_result_size_param")
    private val resultSizeParam: ResultSizeParam? = null
) : Parcelable {

    /**
     * A non-empty replaced path wins; a null or empty one falls back to originAudioPath, which may
     * itself be null. Example: replaced = "" and origin = "a.m4a" gives "a.m4a".
     */
    val effectiveAudioPath: String?
        get() = if (!replacedAudioPath.isNullOrEmpty()) {
            replacedAudioPath
        } else {
            originAudioPath
        }

    /**
     * Uses only transformParam's mapping; cropParam is not consulted here.
     */
    fun transformPoint(point: PointF): PointF {
        return transformParam.mapCropSize(point)
    }

    /**
     * Compares fields in constructor order; nullable fields match when both are null, and list
     * fields match only with the same elements in the same order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoEditParam) return false

        if (originVideoPath != other.originVideoPath) return false
        if (originAudioPath != other.originAudioPath) return false
        if (replacedAudioPath != other.replacedAudioPath) return false
        if (cropParam != other.cropParam) return false
        if (clipParam != other.clipParam) return false
        if (adjustParams != other.adjustParams) return false
        if (filterParam != other.filterParam) return false
        if (stickerParam != other.stickerParam) return false
        if (effectParams != other.effectParams) return false
        if (effectPlayParams != other.effectPlayParams) return false
        if (watermarkParam != other.watermarkParam) return false
        if (transformParam != other.transformParam) return false
        if (effectStickerParams != other.effectStickerParams) return false
        if (effectStickerStateParam != other.effectStickerStateParam) return false
        if (resultSizeParam != other.resultSizeParam) return false

        return true
    }

    /**
     * Folds the same fields that equals compares, multiplying by 31 at each step and counting null
     * as 0, so equal instances always produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = originVideoPath.hashCode()
        result = 31 * result + (originAudioPath?.hashCode() ?: 0)
        result = 31 * result + (replacedAudioPath?.hashCode() ?: 0)
        result = 31 * result + (cropParam?.hashCode() ?: 0)
        result = 31 * result + (clipParam?.hashCode() ?: 0)
        result = 31 * result + adjustParams.hashCode()
        result = 31 * result + (filterParam?.hashCode() ?: 0)
        result = 31 * result + (stickerParam?.hashCode() ?: 0)
        result = 31 * result + effectParams.hashCode()
        result = 31 * result + effectPlayParams.hashCode()
        result = 31 * result + (watermarkParam?.hashCode() ?: 0)
        result = 31 * result + transformParam.hashCode()
        result = 31 * result + effectStickerParams.hashCode()
        result = 31 * result + (effectStickerStateParam?.hashCode() ?: 0)
        result = 31 * result + (resultSizeParam?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "VideoEditParam(originVideoPath=$originVideoPath, originAudioPath=$originAudioPath, replacedAudioPath=$replacedAudioPath, cropParam=$cropParam, clipParam=$clipParam, adjustParam=$adjustParams, filterParam=$filterParam, stickerParam=$stickerParam, effectParam=$effectParams, effectPlayParam=$effectPlayParams, watermarkParam=$watermarkParam, transformParam=$transformParam, effectStickerParam=$effectStickerParams, effectStickerSateParam=$effectStickerStateParam, resultSizeParam=$resultSizeParam)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This write order is the wire format. createFromParcel reads the same fields in the same
     * sequence, so adding, removing or reordering a field must be done in both places, or every
     * later field is misread.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(originVideoPath)
        dest.writeString(originAudioPath)
        dest.writeString(replacedAudioPath)
        // writeParcelable records the class name or a null marker along with the value, so
        // cropParam needs no separate presence flag; the reader restores it with readParcelable.
        dest.writeParcelable(cropParam, flags)
        // Nullable fields written through their own writeToParcel are preceded by a presence int
        // (0 = null, 1 = present); the reader treats 0 as null and any other value as present.
        if (clipParam == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            clipParam.writeToParcel(dest, flags)
        }

        // Each list is written as a count followed by its elements, and the reader uses that count
        // to size and fill an ArrayList.
        dest.writeInt(adjustParams.size)
        adjustParams.forEach {
            it.writeToParcel(dest, flags)
        }

        dest.writeParcelable(filterParam, flags)
        dest.writeParcelable(stickerParam, flags)
        dest.writeInt(effectParams.size)
        effectParams.forEach {
            dest.writeParcelable(it, flags)
        }

        dest.writeInt(effectPlayParams.size)
        effectPlayParams.forEach {
            dest.writeParcelable(it, flags)
        }

        if (watermarkParam == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            watermarkParam.writeToParcel(dest, flags)
        }

        // transformParam is non-null, so it is written without a flag, and the reader always
        // constructs one.
        transformParam.writeToParcel(dest, flags)

        dest.writeInt(effectStickerParams.size)
        effectStickerParams.forEach {
            it.writeToParcel(dest, flags)
        }

        if (effectStickerStateParam == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            effectStickerStateParam.writeToParcel(dest, flags)
        }

        if (resultSizeParam == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            resultSizeParam.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<VideoEditParam> {
        override fun createFromParcel(parcel: Parcel): VideoEditParam {
            // Rebuilds the object by reading positionally into the primary constructor. Kotlin
            // evaluates arguments left to right, which keeps the reads in the same sequence as the
            // writes. The leading readString()!! throws if a null string sits there, but
            // writeToParcel always writes the non-null originVideoPath first.
            return VideoEditParam(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(VideoEditParam::class.java.classLoader),
                if (parcel.readInt() == 0) null else ClipParam.CREATOR.createFromParcel(parcel),
                parcel.readInt().let { count ->
                    ArrayList<AdjustParam>(count).apply {
                        // repeat(count) reads exactly as many elements as were written, and a
                        // count of 0 yields an empty list.
                        repeat(count) {
                            add(AdjustParam.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                parcel.readParcelable(VideoEditParam::class.java.classLoader),
                parcel.readParcelable(VideoEditParam::class.java.classLoader),
                parcel.readInt().let { count ->
                    ArrayList<FilterParam>(count).apply {
                        repeat(count) {
                            // readParcelable can return null, and the !! turns a null element into
                            // an exception instead of a null list entry.
                            add(parcel.readParcelable(VideoEditParam::class.java.classLoader)!!)
                        }
                    }
                },
                parcel.readInt().let { count ->
                    ArrayList<FilterParam>(count).apply {
                        repeat(count) {
                            add(parcel.readParcelable(VideoEditParam::class.java.classLoader)!!)
                        }
                    }
                },
                if (parcel.readInt() == 0) null else WatermarkParam.CREATOR.createFromParcel(
                    parcel
                ),
                TransformParamWrapper.CREATOR.createFromParcel(parcel),
                parcel.readInt().let { count ->
                    ArrayList<EffectParam>(count).apply {
                        repeat(count) {
                            add(EffectParam.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                if (parcel.readInt() == 0) null else EffectStateParam.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else ResultSizeParam.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<VideoEditParam?> {
            return arrayOfNulls(size)
        }
    }

}
