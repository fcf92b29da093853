/*
 * Carries an editor effect-state update through a Parcel: the id and success flag, an optional
 * nested EffectStateManager, an optional map from id to lists of image paths, and a block of
 * resource sizes, FBO ratios and view sizes. writeToParcel and CREATOR share one layout: each
 * nullable part is preceded by a 1/0 presence flag, the map also by its entry count, and the fixed
 * numbers follow in a set order. Both sides must change together, because a reader that misses one
 * flag or field shifts every later value.
 */
package com.lanrovo.videobase.param.sticker

import android.os.Parcel
import android.os.Parcelable
import com.lanrovo.videobase.param.sticker.effect.EffectStateManager

/**
 * 编辑器效果状态变化
 *
 * @property nativeId 编辑器唯一标志
 * @property success 执行是否成功
 * @property effectState 效果状态
 * @property frameMap id对应的图片路径
 * @property resWidth 素材资源的原始宽度
 * @property resHeight 素材资源的原始高度
 * @property defaultResWidth 素材替换后的默认宽度
 * @property defaultResHeight 素材替换后的默认高度
 * @property fboWidthRatio fbo和贴图的宽度比
 * @property fboHeightRatio fbo和贴图的高度比
 * @property viewWidth 贴图的显示的宽度
 * @property viewHeight 贴图的显示的高度
 */
data class EffectStateParam(
    var nativeId: Int = -1,
    var success: Boolean = false,
    private var effectState: EffectStateManager? = null,
    private var frameMap: Map<String, List<String>?>? = null,
    private var resWidth: Int = 0,
    private var resHeight: Int = 0,
    private var defaultResWidth: Int = 0,
    private var defaultResHeight: Int = 0,
    private var fboWidthRatio: Float = 0.toFloat(),
    private var fboHeightRatio: Float = 0.toFloat(),
    private var viewWidth: Int = 0,
    private var viewHeight: Int = 0
) : IStickerEditParam {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EffectStateParam> = object : Parcelable.Creator<EffectStateParam> {
            override fun createFromParcel(parcel: Parcel): EffectStateParam {
                // 读取nativeId
                val nativeId = parcel.readInt()
                // 读取执行结果
                val success = parcel.readInt() != 0
                // 读取effectState
                val hasEffectState = parcel.readInt() != 0
                // EffectStateManager's own creator reads the nested object straight from the same
                // parcel, so it must consume exactly what its writeToParcel wrote at the matching
                // point.
                val effectState = if(hasEffectState){
                    EffectStateManager.CREATOR.createFromParcel(parcel)
                }else{
                    null
                }
                // 读取frameMap
                val hasFrameMap = parcel.readInt() != 0
                val frameMap = if(hasFrameMap){
                    val size = parcel.readInt()
                    // A LinkedHashMap sized to the entry count keeps the entries in the order they
                    // were written.
                    val frameMap = LinkedHashMap<String, List<String>?>(size)
                    for(i in 0 until size){
                        // Each entry is a key string followed by a string list. A null list
                        // written by writeStringList comes back as null from
                        // createStringArrayList, so null values survive the round trip.
                        frameMap[parcel.readString()!!] = parcel.createStringArrayList()
                    }
                    frameMap
                }else{
                    null
                }
                // The remaining eight values are read by position. Passed in this order, they
                // become resWidth, resHeight, defaultResWidth, defaultResHeight, fboWidthRatio,
                // fboHeightRatio, viewWidth and viewHeight, and the two float slots must stay
                // readFloat.
                val remain1 = parcel.readInt()
                val remain2 = parcel.readInt()
                val remain3 = parcel.readInt()
                val remain4 = parcel.readInt()
                val remain5 = parcel.readFloat()
                val remain6 = parcel.readFloat()
                val remain7 = parcel.readInt()
                val remain8 = parcel.readInt()

                return EffectStateParam(
                    nativeId, success, effectState, frameMap, remain1, remain2, remain3, remain4, remain5, remain6, remain7, remain8
                )
            }

            override fun newArray(size: Int): Array<EffectStateParam?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(nativeId)
        parcel.writeInt(if(success)1 else 0)
        effectState.let {
            if(it == null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                it.writeToParcel(parcel,flags)
            }
        }
        frameMap.let {
            if(it == null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                for((key,value) in it){
                    parcel.writeString(key)
                    parcel.writeStringList(value)
                }
            }
        }

        parcel.writeInt(resWidth)
        parcel.writeInt(resHeight)
        parcel.writeInt(defaultResWidth)
        parcel.writeInt(defaultResHeight)
        parcel.writeFloat(fboWidthRatio)
        parcel.writeFloat(fboHeightRatio)
        parcel.writeInt(viewWidth)
        parcel.writeInt(viewHeight)
    }
}
