/*
 * Describes a content-creation configuration as a Gson-mapped data class that can also be passed
 * between Android components as a Parcelable. writeToParcel flattens its fields in one fixed
 * order, and CreateModelCreator, exposed as CREATOR, must read them back in exactly that order.
 * Every nullable list is written as a presence flag, then a count, then each element through that
 * element's own writeToParcel, so both sides depend on the element types keeping their own write
 * and read orders in step.
 */
package com.cydelor.ai.resolution

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Several properties differ from their JSON keys: ratioConfigList comes from "imgRatioConfigList",
 * inputImageList from "defaultModelImgConfig" and resultImagePath from "resultImage", so renaming
 * a property is harmless but changing a key is not.
 */
@Keep
data class CreateModel(
    @SerializedName("prompt")
    var prompt: List<PromptModel>?,
    @SerializedName("tags")
    var tags: List<TagModel>?,
    @SerializedName("artStyleList")
    var artStyleList: List<ArtStyleModel>?,
    @SerializedName("imgRatioConfigList")
    var ratioConfigList: List<RatioModel>?,
    @SerializedName("defaultModelImgConfig")
    var inputImageList: List<InputImageModel>?,
    @SerializedName("defaultImgWeight")
    var defaultImgWeight: Float = 0F,
    @SerializedName("defaultSamplingStep")
    var defaultSamplingStep: Int = 0,
    @SerializedName("defaultCfgScale")
    var defaultCfgScale: Float = 0F,
    @SerializedName("qualityPrompt")
    var qualityPrompt: String? = null,
    @SerializedName("negtivePrompt")
    var negtivePrompt: String? = null,
    @SerializedName("samplingMethodList")
    var samplingMethodList: List<SamplingMethodModel>?,
    @SerializedName("controlNetConfig")
    var controlNetConfigList: List<ControlNetModel>?,
    @SerializedName("resultImage")
    var resultImagePath: String? = null
) : Parcelable {

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here is a contract with CreateModelCreator.createFromParcel, so any added,
     * removed or reordered field must change both methods together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null list writes only 0. An empty list writes 1 then 0 and reads back as an empty
        // list, not null. For example, tags holding two items writes 1, 2, then the first item's
        // fields, then the second's.
        if (prompt == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(prompt!!.size)
            prompt!!.forEach { it.writeToParcel(dest, flags) }
        }
        if (tags == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(tags!!.size)
            tags!!.forEach { it.writeToParcel(dest, flags) }
        }
        if (artStyleList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(artStyleList!!.size)
            artStyleList!!.forEach { it.writeToParcel(dest, flags) }
        }
        if (ratioConfigList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(ratioConfigList!!.size)
            ratioConfigList!!.forEach { it.writeToParcel(dest, flags) }
        }
        if (inputImageList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(inputImageList!!.size)
            inputImageList!!.forEach { it.writeToParcel(dest, flags) }
        }

        // Scalars sit between the fifth and sixth lists. writeString accepts null, so the two
        // prompt strings need no flag.
        dest.writeFloat(defaultImgWeight)
        dest.writeInt(defaultSamplingStep)
        dest.writeFloat(defaultCfgScale)
        dest.writeString(qualityPrompt)
        dest.writeString(negtivePrompt)

        if (samplingMethodList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(samplingMethodList!!.size)
            samplingMethodList!!.forEach { it.writeToParcel(dest, flags) }
        }

        if (controlNetConfigList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(controlNetConfigList!!.size)
            controlNetConfigList!!.forEach { it.writeToParcel(dest, flags) }
        }
        // This is written last, so the reader takes it with its final readString.
        dest.writeString(resultImagePath)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android's Parcelable
         * machinery looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CreateModel> = CreateModelCreator()
    }
}
