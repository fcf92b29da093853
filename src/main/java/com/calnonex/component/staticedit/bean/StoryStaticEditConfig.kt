/*
 * Lets a story's edit state (static elements, paths, template id, music, stickers, dynamic texts,
 * thumbnail and background color) travel through an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel form one contract: the reader consumes values in exactly the order the
 * writer produced them, so adding, removing or reordering a field means changing both sides
 * together. Each nullable list uses the same layout, a presence int, then a size, then each item
 * as a Parcelable.
 */
package com.calnonex.component.staticedit.bean

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.calnonex.component.base.component.music.IMusicConfig
import com.calnonex.component.base.component.static_edit.IStaticElement
import com.calnonex.component.base.component.static_edit.IStoryConfig
import com.calnonex.component.base.component.sticker.IStickerConfig
import com.calnonex.component.base.component.text.IDynamicTextConfig

data class StoryStaticEditConfig(
        override var elements: List<IStaticElement>? = null,
        override var jsonPath: String? = null,
        override var rootPath: String? = null,
        override var thumbnailPath: String? = null,
        override var templateId: String? = null,
        override var musicConfig: IMusicConfig? = null,
        override var stickerConfigs: List<IStickerConfig>? = null,
        override var dynamicTextConfigs: List<IDynamicTextConfig>? = null,
        @Transient
        override var thumbBitmap: Bitmap? = null,
        override var bgColor: Int = 0
) : IStoryConfig {

    /**
     * Layout for a list: null writes just 0, a two-item list writes 1, 2 and then both items, and
     * an empty list writes 1, 0, so null and empty stay distinct after reading.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (elements == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(elements?.size ?: 0)
            elements?.forEach { parcel.writeParcelable(it, flags) }
        }
        parcel.writeString(jsonPath)
        parcel.writeString(rootPath)
        parcel.writeString(thumbnailPath)
        parcel.writeString(templateId)
        // A non-null musicConfig that does not implement Parcelable makes this cast throw
        // ClassCastException; null passes the cast and is written as a null Parcelable.
        parcel.writeParcelable(musicConfig as Parcelable?, flags)
        if (stickerConfigs == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(stickerConfigs?.size ?: 0)
            stickerConfigs?.forEach { parcel.writeParcelable(it, flags) }
        }
        if (dynamicTextConfigs == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(dynamicTextConfigs?.size ?: 0)
            dynamicTextConfigs?.forEach { parcel.writeParcelable(it, flags) }
        }
        // Written even though the property is marked @Transient, because that annotation has no
        // effect on Parcel writing.
        parcel.writeParcelable(thumbBitmap, flags)
        parcel.writeInt(bgColor)
    }

    /**
     * 0 means no special contents, such as file descriptors, are flagged.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds it as the Parcelable.Creator when rebuilding this class from
     * a parcel.
     */
    companion object CREATOR : Parcelable.Creator<StoryStaticEditConfig> {
        override fun createFromParcel(parcel: Parcel): StoryStaticEditConfig {
            // Kotlin evaluates these constructor arguments left to right, which keeps each read
            // aligned with the write order in writeToParcel.
            return StoryStaticEditConfig(
                    parcel.let {
                        if (it.readInt() == 0) {
                            null
                        } else {
                            // Reads the size, then that many Parcelables with this class's class
                            // loader; a 0 flag skips the size read entirely and yields null.
                            List(it.readInt()) { parcel.readParcelable(StoryStaticEditConfig::class.java.classLoader) }
                        }
                    },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readParcelable(StoryStaticEditConfig::class.java.classLoader),
                    parcel.let {
                        if (it.readInt() == 0) {
                            null
                        } else {
                            List(it.readInt()) { parcel.readParcelable(StoryStaticEditConfig::class.java.classLoader) }
                        }
                    },
                    parcel.let {
                        if (it.readInt() == 0) {
                            null
                        } else {
                            List(it.readInt()) { parcel.readParcelable(StoryStaticEditConfig::class.java.classLoader) }
                        }
                    },
                    parcel.readParcelable(StoryStaticEditConfig::class.java.classLoader),
                    parcel.readInt()
            )
        }

        /**
         * Used by the framework when unparceling arrays of this type; every slot starts as null.
         */
        override fun newArray(size: Int): Array<StoryStaticEditConfig?> {
            return arrayOfNulls(size)
        }
    }

}
