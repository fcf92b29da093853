/*
 * Holds a template's extra settings, read from JSON through the SerializedName keys and passed
 * between Android components as a Parcelable. writeToParcel writes every field into a Parcel in
 * one fixed order, and Creator.createFromParcel reads them back in that same order to call the
 * constructor. Nullable lists and the nullable Boolean each carry a leading presence int, so null
 * survives the trip. The two methods must change together, or every later field is read from the
 * wrong position.
 */
package com.cydelor.base.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The defaults for resImageNum, category and useinGrowth apply only when a Kotlin caller leaves
 * out those arguments.
 */
data class TemplateExtra (
    @SerializedName("videoRatio")
    var videoRatio: String?,
    @SerializedName("fileName")
    var fileName: String?,
    @SerializedName("resImageNum")
    var resImageNum: Int = 1,
    @SerializedName("resMediaCfg")
    var resMediaCfg: ArrayList<String>?,
    @SerializedName("category")
    var category: Int = CategoryType.DYNAMIC.value,
    @SerializedName("resDep")
    var resDep: ArrayList<String>?,
    @SerializedName("projectId")
    var projectId: String?,
    @SerializedName("modelId")
    var modelId: String?,
    @SerializedName("templateId")
    var templateId: String?,
    @SerializedName("effectsType")
    var effectsType:String?,
    @SerializedName("styleName")
    var styleName:String?,
    @SerializedName("mod_id")
    var mod_id:String?,
    @SerializedName("disableGlobalDriven")
    var disableGlobalDriven:Boolean?,
    @SerializedName("router")
    var router:String?,
    @SerializedName("useinGrowth")
    var useinGrowth:Boolean = false,
    @SerializedName("controlNetId")
    var controlNetId:String?
) : Parcelable {
    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in constructor order, and createFromParcel reads them back in exactly
     * this sequence.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(videoRatio)
        dest.writeString(fileName)
        dest.writeInt(resImageNum)
        // A list is written as flag 1, then its size, then each string, so ["a","b"] becomes 1, 2,
        // "a", "b". A null list writes only 0.
        if (resMediaCfg != null) {
            dest.writeInt(1)
            dest.writeInt(resMediaCfg!!.size)
            resMediaCfg!!.forEach {
                dest.writeString(it)
            }
        } else {
            dest.writeInt(0)
        }

        dest.writeInt(category)
        if (resDep != null) {
            dest.writeInt(1)
            dest.writeInt(resDep!!.size)
            resDep!!.forEach {
                dest.writeString(it)
            }
        } else {
            dest.writeInt(0)
        }
        dest.writeString(projectId)
        dest.writeString(modelId)
        dest.writeString(templateId)
        dest.writeString(effectsType)
        dest.writeString(styleName)
        dest.writeString(mod_id)
        // Three states: null writes 0, true writes 1, 1 and false writes 1, 0.
        if(disableGlobalDriven != null) {
            dest.writeInt(1)
            dest.writeInt(if (disableGlobalDriven == true) 1 else 0)
        }else{
            dest.writeInt(0)
        }
        dest.writeString(router)
        // useinGrowth is non-null, so one int is enough and no presence flag is written.
        dest.writeInt(if (useinGrowth) 1 else 0)
        dest.writeString(controlNetId)
    }

    class Creator : Parcelable.Creator<TemplateExtra> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(source: Parcel): TemplateExtra {
            val videoRatio = source.readString()
            val fileName = source.readString()
            val resImageNum = source.readInt()
            var resMediaCfg:ArrayList<String>? = null
            // exits first holds the presence flag and is then reused for the element count.
            var exits = source.readInt()
            if (exits != 0) {
                exits = source.readInt()
                resMediaCfg = ArrayList()
                for (i in 0 until exits) {
                    // list elements are read as-is, null entries included
                    (resMediaCfg as ArrayList<String?>).add(source.readString())
                }
            }
            // category is read between the two lists because writeToParcel writes it there.
            val category = source.readInt()
            var resDep:ArrayList<String>? = null
            exits = source.readInt()
            if (exits != 0) {
                exits = source.readInt()
                resDep = ArrayList()

                for (i in 0 until exits) {
                    (resDep as ArrayList<String?>).add(source.readString())
                }
            }
            val projectId = source.readString()
            val modelId = source.readString()
            val templateId = source.readString()
            val effectsType = source.readString()
            val styleName = source.readString()
            val mod_id = source.readString()
            // exits is reused here for the Boolean's presence flag.
            exits = source.readInt()
            var disableGlobalDriven:Boolean? = null
            if(exits != 0) {
                disableGlobalDriven = source.readInt()!=0
            }
            val router = source.readString()
            val useinGrowth = source.readInt() != 0
            val controlNetId = source.readString()
            // The arguments are positional and must follow the constructor's parameter order.
            return TemplateExtra(videoRatio, fileName, resImageNum, resMediaCfg, category, resDep,projectId,modelId,templateId,
            effectsType,styleName,mod_id,disableGlobalDriven,router,useinGrowth,controlNetId)
        }

        /**
         * Returns an array of nulls of the requested size for the Parcelable framework to fill.
         */
        override fun newArray(size: Int): Array<TemplateExtra?> {
            return arrayOfNulls(size)
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TemplateExtra> = Creator()
    }

}
