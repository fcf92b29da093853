/*
 * Rebuilds a CreateModel from a Parcel by reading values in the same order that
 * CreateModel.writeToParcel wrote them. Each list is decoded with the same flag, count and
 * elements pattern. The result is then passed positionally to the constructor.
 */
package com.cydelor.ai.resolution

import android.os.Parcel
import android.os.Parcelable

class CreateModelCreator : Parcelable.Creator<CreateModel> {
    override fun createFromParcel(parcel: Parcel): CreateModel {
        // The flag is read first, and the count is read only when the flag is non-zero.
        // MutableList then runs the initializer once per index from 0 upward, so elements are read
        // one after another. A count of 3 consumes three whole elements.
        val prompt: MutableList<PromptModel>? =
            if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) {
                PromptModel.CREATOR.createFromParcel(parcel)
            }
        val tags: MutableList<TagModel>? = if (parcel.readInt() == 0) null else MutableList(
            parcel.readInt()
        ) {
            TagModel.CREATOR.createFromParcel(parcel)
        }
        val artstyles: MutableList<ArtStyleModel>? =
            if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) {
                ArtStyleModel.CREATOR.createFromParcel(parcel)
            }
        val ratios: MutableList<RatioModel>? = if (parcel.readInt() == 0) null else MutableList(
            parcel.readInt()
        ) {
            RatioModel.CREATOR.createFromParcel(parcel)
        }
        val inputs: MutableList<InputImageModel>? =
            if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) {
                InputImageModel.CREATOR.createFromParcel(parcel)
            }
        // These five reads must sit here, between the inputs list and the sampling-method list, to
        // match the writer.
        val defaultImgWeight = parcel.readFloat()
        val defaultSamplingStep = parcel.readInt()
        val defaultCfgScale = parcel.readFloat()
        val qualityPrompt = parcel.readString()
        val negPrompt = parcel.readString()
        val samplingMethods: MutableList<SamplingMethodModel>? =
            if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) {
                SamplingMethodModel.CREATOR.createFromParcel(parcel)
            }
        val controlNetConfig: MutableList<ControlNetModel>? =
            if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) {
                ControlNetModel.CREATOR.createFromParcel(parcel)
            }
        // Arguments are evaluated left to right, so the trailing readString runs after every
        // earlier read and picks up resultImagePath, the last value written.
        return CreateModel(
            prompt,
            tags,
            artstyles,
            ratios,
            inputs,
            defaultImgWeight,
            defaultSamplingStep,
            defaultCfgScale,
            qualityPrompt,
            negPrompt,
            samplingMethods,
            controlNetConfig,
            parcel.readString()
        )
    }

    /**
     * Returns an array of nulls of the requested size, for the platform to fill.
     */
    override fun newArray(size: Int): Array<CreateModel?> = arrayOfNulls(size)
}
