/*
 * Holds one layer's data: its layer config, the file paths for the original, the cutout mask and
 * the stroked image, face and hair tracker results, and the view size and placement values.
 * Implementations must be Parcelable. isFloatLayer works out from the layer config whether the
 * layer floats.
 */
package com.calnonex.component.base.component.static_edit

import android.graphics.RectF
import android.os.Parcelable
import com.cydelor.rttracker.RTResultFace
import com.cydelor.rttracker.RtResultHair
import com.calnonex.component.base.component.ILayerElement
import com.calnonex.component.base.component.static_edit.icellview.ILayer
import com.calnonex.component.base.component.static_edit.icellview.IRef

// 图层元素的数据
interface IStaticElement : ILayerElement, Parcelable {
    var layer: ILayer? // 图层配置

    var layerPath: String? // 当前layer的根目录

    var engineImgPath: String? // 当前图层的图片路径(原图)

    var cutoutMaskPath: String? // 抠图的mask路径

    var strokeImgPath: String? // 带描边bitmap路径

    var rtResultFace: RTResultFace?

    var rtResultHair: RtResultHair?

    //编辑相关的参数
    var myStoryP2_1Path: String? // P2_1路径
    var myStoryBitmapPath: String? // myStory Bitmap存储路径
    var viewWidth: Int
    var viewHeight: Int
    var bgColor: Int
    var blend: Int
    var cropArea: RectF? //保存截屏的区域
    var canvasWidth: Int //画布的宽度
    var pivotX: Float //控件的 pivotX
    var pivotY: Float //控件的 pivotY
    var isRefOtherCell: Boolean // 是否引用其他cell

    //用于Ui布局显示的约束大小
    var lastParentWidth: Int
    var lastLocationConstraint: RectF?

    var aspectRatio: Float // 纵横比
    var subType: String? // 当前Layer的类型

    var imageName: String? // 图片名称
    var localImageSrcPath: String?
    var localImageTargetPath: String?
    var editbale: Int

    // 所有ref的类型都属于transition或floating_scale时才是浮动图层
    fun isFloatLayer(): Boolean {
        // A null layer returns false. Only
        // image layers with editable equal to 1 can float.
        if (layer?.type == "image" && layer?.editable == 1) {
            // A null or empty refs list leaves isFloat at true, so such a layer counts as
            // floating.
            val refs: List<IRef>? = layer?.refs
            var isFloat = true
            refs?.let {
                if (it.size > 0) {
                    for (iRef in refs) {
                        // A ref with a null type becomes "" and matches none of the checks, which
                        // makes the layer non-floating.
                        val refType = iRef.type ?: ""
                        // The checks match substrings. Types ["transition_in", "floating_scale_x"]
                        // give true, while ["transition", "rotate"] give false.
                        if (!(refType.contains("transition") ||
                                    refType.contains("floating_scale_x") ||
                                    refType.contains("floating_scale_y"))
                        ) {
                            // The loop does not break, but once isFloat is false it never returns
                            // to true.
                            isFloat = false
                        }
                    }
                }
            }
            return isFloat
        }
        return false
    }

    fun copy(): IStaticElement

}
