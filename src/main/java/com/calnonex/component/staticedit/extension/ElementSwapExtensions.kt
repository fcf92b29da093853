/*
 * Adds an extension that exchanges the image state of two static elements in place: seven path
 * fields and the layer actions are swapped pairwise through temporaries, and both elements end
 * with their pivots at zero.
 */
package com.calnonex.component.staticedit.extension

import com.calnonex.component.base.component.static_edit.IStaticElement

/**
 * Mutates both receivers. Calling it twice with the same pair restores the seven paths, but the
 * pivots stay at zero.
 */
fun IStaticElement.swapElements(targetElement: IStaticElement) {
    // 交换图像路径数据
    val tempTemplateImgPath = this.localImageSrcPath
    this.localImageSrcPath = targetElement.localImageSrcPath
    targetElement.localImageSrcPath = tempTemplateImgPath
    
    val tempLocalImageTargetPath = this.localImageTargetPath
    this.localImageTargetPath = targetElement.localImageTargetPath
    targetElement.localImageTargetPath = tempLocalImageTargetPath
    
    val tempCutPath = this.cutoutMaskPath
    this.cutoutMaskPath = targetElement.cutoutMaskPath
    targetElement.cutoutMaskPath = tempCutPath
    
    val tempEngineImgPath = this.engineImgPath
    this.engineImgPath = targetElement.engineImgPath
    targetElement.engineImgPath = tempEngineImgPath
    
    val tempStrokeImgPath = this.strokeImgPath
    this.strokeImgPath = targetElement.strokeImgPath
    targetElement.strokeImgPath = tempStrokeImgPath
    
    val tempMyStoryImgPath = this.myStoryBitmapPath
    this.myStoryBitmapPath = targetElement.myStoryBitmapPath
    targetElement.myStoryBitmapPath = tempMyStoryImgPath
    
    val tempMyStoryP2_1Path = this.myStoryP2_1Path
    this.myStoryP2_1Path = targetElement.myStoryP2_1Path
    targetElement.myStoryP2_1Path = tempMyStoryP2_1Path
    
    // 要交换layer的actions
    val tempEffect = if (this.layer != null) this.layer?.actions else null
    if (this.layer != null) {
        this.layer?.actions = targetElement.layer?.actions
    }
    if (targetElement.layer != null) {
        targetElement.layer?.actions = tempEffect
    }
    // The pivots are reset on both elements whatever their earlier values were, so no pivot set
    // before the swap is carried over.
    this.pivotX = 0F
    this.pivotY = 0F
    targetElement.pivotY = 0F
    targetElement.pivotX = 0F
}
