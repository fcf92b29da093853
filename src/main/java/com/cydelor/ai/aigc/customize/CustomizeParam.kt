/*
 * Holds the parameters of a customization request. Gson serializes it under fixed JSON names, and
 * it is passed between Android components as a Parcelable. Every field is read-only except
 * imageUrls, which only setImageUrls replaces. writeToParcel and createFromParcel depend on the
 * same field order.
 */
package com.cydelor.ai.aigc.customize

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CustomizeParam(

    @SerializedName("action")
    val action: Int = 0,

    @SerializedName("effectType")
    private val effectType: Int = -1,

    @SerializedName("prompt")
    private val prompt: String = "",

    @SerializedName("negPrompt")
    private val negPrompt: String = "",

    @SerializedName("imageUrls")
    private var imageUrls: List<String>? = mutableListOf(), // 用户放置图片，外部请勿修改

    @SerializedName("deNoising")
    private val deNoising: Float = 0.8f,

    @SerializedName("cfgScale")
    private val cfgScale: Float = 8f,

    @SerializedName("maskBlur")
    private val maskBlur: Int = 4,

    @SerializedName("seed")
    private val seed: Int = 1,

    @SerializedName("steps")
    private val steps: Int = 30,

    @SerializedName("width")
    private val width: Int = 0,

    @SerializedName("height")
    private val height: Int = 0,

    @SerializedName("batchSize")
    val batchSize: Int = 1,

    @SerializedName("sampleIndex")
    private val sampleIndex: String = "Euler a",

    @SerializedName("artStyleId")
    private val artStyleId: Int = 0,

    @SerializedName("level")
    private val level: Int = 0,

    @SerializedName("controlNetId")
    private val controlNetId: Int = -1,

    @SerializedName("makeType")
    private val makeType: Int = 1
) : Parcelable {

    /**
     * Replaces the whole list reference, null included; startRequest calls it just before sending
     * the request.
     */
    internal fun setImageUrls(imageUrls: List<String>?) {
        this.imageUrls = imageUrls
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the constructor-argument order read in createFromParcel. A new
     * field has to go in the same position in both.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(action)
        out.writeInt(effectType)
        out.writeString(prompt)
        out.writeString(negPrompt)
        // A null list is written as length -1, and createStringArrayList turns it back into null.
        out.writeStringList(imageUrls)
        out.writeFloat(deNoising)
        out.writeFloat(cfgScale)
        out.writeInt(maskBlur)
        out.writeInt(seed)
        out.writeInt(steps)
        out.writeInt(width)
        out.writeInt(height)
        out.writeInt(batchSize)
        out.writeString(sampleIndex)
        out.writeInt(artStyleId)
        out.writeInt(level)
        out.writeInt(controlNetId)
        out.writeInt(makeType)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<CustomizeParam> {
        override fun createFromParcel(parcel: Parcel): CustomizeParam {
            // The strings use !! safely here, because writeToParcel writes them from non-null
            // properties.
            return CustomizeParam(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.createStringArrayList(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<CustomizeParam?> {
            return arrayOfNulls(size)
        }
    }
}
