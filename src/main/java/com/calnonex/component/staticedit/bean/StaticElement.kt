/*
 * Holds the state of one static edit element: image paths, crop area, pivot, layer, constraints,
 * cutout paths, view sizes and face and hair tracking results. It can be copied with copy() and
 * passed through a Parcel. writeToParcel and CREATOR.createFromParcel must handle the same fields,
 * in the same order and with the same types, because a Parcel is read back by position. The two
 * tracking results go through Java serialization, while the rectangles, layer and constraints go
 * through Parcelable.
 */
package com.calnonex.component.staticedit.bean

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import com.cydelor.rttracker.RTResultFace
import com.cydelor.rttracker.RtResultHair
import com.calnonex.component.base.component.static_edit.IStaticConstraint
import com.calnonex.component.base.component.static_edit.IStaticElement
import com.calnonex.component.base.component.static_edit.icellview.ILayer

/**
 * 静态素材
 */
data class StaticElement(
    override var layerId: String? = null,
    override var type: String? = null,
    override var editbale: Int = 0,
    override var imageName: String? = null,
    override var localImageSrcPath: String? = null,
    override var localImageTargetPath: String? = null,
    override var lastParentWidth: Int = 0,
    override var lastLocationConstraint: RectF? = null,

    override var cropArea: RectF? = RectF(0f, 0f, 0f, 0f),
    override var rootPath: String? = null,
    override var pivotX: Float = 0f,
    override var pivotY: Float = 0f,

    override var layer: ILayer? = null,
    override var constraints: IStaticConstraint? = null,

    //cutout
    override var cutoutMaskPath: String? = null,//遮罩的目标路径
    override var isRefOtherCell: Boolean = false,//是否为引用其他cutout格子
    override var engineImgPath: String? = null,
    override var strokeImgPath: String? = null,
    //cutout end

    override var viewWidth: Int = 0,
    override var viewHeight: Int = 0,
    override var canvasWidth: Int = 0,
    override var layerPath: String? = null,
    override var blend: Int = 0,
    override var bgColor: Int = 0,

    override var myStoryBitmapPath: String? = "",
    override var myStoryP2_1Path: String? = "",
    override var subType: String? = "",
    override var aspectRatio: Float = 1f,
    override var resPath: String? = "",

    override var rtResultFace: RTResultFace? = null,
    override var rtResultHair: RtResultHair? = null,
) : IStaticElement {

    /**
     * Builds a new element one field at a time. Only cropArea gets a new RectF, and layer goes
     * through ILayer.copy. lastLocationConstraint, constraints and the two tracking results are
     * the same object references in both elements, so changing them in place affects both.
     */
    override fun copy(): IStaticElement {
        val newElement = StaticElement()
        newElement.layerId = layerId
        newElement.type = type
        newElement.editbale = editbale
        newElement.imageName = imageName
        newElement.localImageSrcPath = localImageSrcPath
        newElement.localImageTargetPath = localImageTargetPath
        newElement.lastParentWidth = lastParentWidth
        newElement.lastLocationConstraint = lastLocationConstraint
        // When the source cropArea is null, the copy keeps the constructor default RectF(0f, 0f,
        // 0f, 0f) rather than null. A source of (10, 20, 110, 220) gives a new RectF with those
        // same four values.
        cropArea?.let {
            newElement.cropArea = RectF(it.left, it.top, it.right, it.bottom)
        }
        newElement.rootPath = rootPath
        newElement.pivotX = pivotX
        newElement.pivotY = pivotY
        // A null layer stays null; otherwise the new element gets whatever ILayer.copy returns
        // instead of the source reference.
        newElement.layer = layer?.copy()
        newElement.constraints = constraints
        newElement.cutoutMaskPath = cutoutMaskPath
        newElement.isRefOtherCell = isRefOtherCell
        // engineImgPath is not carried over: the copy always starts with an empty string here,
        // whatever the source holds.
        newElement.engineImgPath = ""
        newElement.strokeImgPath = strokeImgPath
        newElement.viewWidth = viewWidth
        newElement.viewHeight = viewHeight
        newElement.canvasWidth = canvasWidth
        newElement.layerPath = layerPath
        newElement.blend = blend
        newElement.bgColor = bgColor
        newElement.myStoryBitmapPath = myStoryBitmapPath
        newElement.myStoryP2_1Path = myStoryP2_1Path
        newElement.subType = subType
        newElement.aspectRatio = aspectRatio
        newElement.resPath = resPath
        newElement.rtResultFace = rtResultFace
        newElement.rtResultHair = rtResultHair
        return newElement
    }

    /**
     * This string is written by hand and replaces the generated data-class one, so new constructor
     * properties do not show up here on their own.
     */
    override fun toString(): String {
        return "StaticElement(layerId=$layerId, type=$type, editbale=$editbale" +
                ", imageName=$imageName, localImageSrcPath=$localImageSrcPath" +
                ", localImageTargetPath=$localImageTargetPath, lastParentWidth=$lastParentWidth" +
                ", lastLocationConstraint=$lastLocationConstraint, cropArea=$cropArea" +
                ", rootPath=$rootPath, pivotX=$pivotX, pivotY=$pivotY, layer=$layer" +
                ", constraints=$constraints, cutoutMaskPath=$cutoutMaskPath" +
                ", isRefOtherCell=$isRefOtherCell, engineImgPath=$engineImgPath, strokeImgPath=$strokeImgPath" +
                ", viewWidth=$viewWidth, viewHeight=$viewHeight" +
                ", canvasWidth=$canvasWidth, layerPath=$layerPath, blend=$blend" +
                ", bgColor=$bgColor, myStoryBitmapPath=$myStoryBitmapPath, myStoryP2_1Path=$myStoryP2_1Path" +
                ", subType=$subType, aspectRatio=$aspectRatio" +
                ", resPath=$resPath, rtResultFace=$rtResultFace, poseInfoArray=)"
    }

    /**
     * Returning 0 declares that the parcelled contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each write here has a matching read in createFromParcel at the same position. Adding,
     * removing or reordering a field on only one side shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(layerId)
        parcel.writeString(type)
        parcel.writeInt(editbale)
        parcel.writeString(imageName)
        parcel.writeString(localImageSrcPath)
        parcel.writeString(localImageTargetPath)
        parcel.writeInt(lastParentWidth)
        // writeParcelable records a null marker for a null RectF, so lastLocationConstraint and
        // cropArea come back as null after the round trip. This differs from copy(), where a null
        // cropArea becomes an empty RectF.
        parcel.writeParcelable(lastLocationConstraint, flags)
        parcel.writeParcelable(cropArea, flags)
        parcel.writeString(rootPath)
        parcel.writeFloat(pivotX)
        parcel.writeFloat(pivotY)
        // layer and constraints are written with their concrete class names. On the reading side
        // they are resolved with StaticElement's class loader.
        parcel.writeParcelable(layer, flags)
        parcel.writeParcelable(constraints, flags)
        parcel.writeString(cutoutMaskPath)
        // The Boolean is stored as 1 or 0, and the reader turns any non-zero value back into true.
        parcel.writeInt(if (isRefOtherCell) 1 else 0)
        parcel.writeString(engineImgPath)
        parcel.writeString(strokeImgPath)
        parcel.writeInt(viewWidth)
        parcel.writeInt(viewHeight)
        parcel.writeInt(canvasWidth)
        parcel.writeString(layerPath)
        parcel.writeInt(blend)
        parcel.writeInt(bgColor)

        parcel.writeString(myStoryBitmapPath)
        parcel.writeString(myStoryP2_1Path)
        parcel.writeString(subType)
        parcel.writeFloat(aspectRatio)
        parcel.writeString(resPath)

        // Both tracking results must be Serializable. A null is written as null and read back as
        // null through the nullable casts.
        parcel.writeSerializable(rtResultFace)
        parcel.writeSerializable(rtResultHair)
    }

    /**
     * The companion is named CREATOR because the Parcelable framework looks up a static field with
     * that exact name to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<StaticElement> {
        /**
         * Kotlin evaluates named arguments in the order they appear at the call site. The order of
         * the lines below is therefore the read order, and it has to mirror writeToParcel exactly.
         */
        override fun createFromParcel(parcel: Parcel): StaticElement {
            return StaticElement(
                layerId = parcel.readString(),
                type = parcel.readString(),
                editbale = parcel.readInt(),
                imageName = parcel.readString(),
                localImageSrcPath = parcel.readString(),
                localImageTargetPath = parcel.readString(),
                lastParentWidth = parcel.readInt(),
                lastLocationConstraint = parcel.readParcelable(StaticElement::class.java.classLoader),
                cropArea = parcel.readParcelable(StaticElement::class.java.classLoader),
                rootPath = parcel.readString(),
                pivotX = parcel.readFloat(),
                pivotY = parcel.readFloat(),
                layer = parcel.readParcelable(StaticElement::class.java.classLoader),
                constraints = parcel.readParcelable(StaticElement::class.java.classLoader),
                cutoutMaskPath = parcel.readString(),
                isRefOtherCell = parcel.readInt() != 0,
                engineImgPath = parcel.readString(),
                strokeImgPath = parcel.readString(),
                viewWidth = parcel.readInt(),
                viewHeight = parcel.readInt(),
                canvasWidth = parcel.readInt(),
                layerPath = parcel.readString(),
                blend = parcel.readInt(),
                bgColor = parcel.readInt(),

                myStoryBitmapPath = parcel.readString(),
                myStoryP2_1Path = parcel.readString(),
                subType = parcel.readString(),
                aspectRatio = parcel.readFloat(),
                resPath = parcel.readString(),
                rtResultFace = parcel.readSerializable() as RTResultFace?,
                rtResultHair = parcel.readSerializable() as RtResultHair?,
            )
        }

        /**
         * Gives Parcel a typed array of the requested size with every slot null, for reading
         * arrays of elements.
         */
        override fun newArray(size: Int): Array<StaticElement?> {
            return arrayOfNulls(size)
        }
    }
}
