package com.calnonex.component.staticedit.extension

import com.calnonex.component.base.component.static_edit.IStaticElement

/**
 * Exchanges every image path and the layer actions between both elements in place, then resets
 * both pivots to 0.
 */
fun IStaticElement.swapElements(targetElement: IStaticElement) {
    // 交换图像路径数据
    val tempTemplateImgPath = this.getLocalImageSrcPath()
    this.setLocalImageSrcPath(targetElement.getLocalImageSrcPath())
    targetElement.setLocalImageSrcPath(tempTemplateImgPath)
    
    val tempLocalImageTargetPath = this.getLocalImageTargetPath()
    this.setLocalImageTargetPath(targetElement.getLocalImageTargetPath())
    targetElement.setLocalImageTargetPath(tempLocalImageTargetPath)
    
    val tempCutPath = this.getCutoutMaskPath()
    this.setCutoutMaskPath(targetElement.getCutoutMaskPath())
    targetElement.setCutoutMaskPath(tempCutPath)
    
    val tempEngineImgPath = this.getEngineImgPath()
    this.setEngineImgPath(targetElement.getEngineImgPath())
    targetElement.setEngineImgPath(tempEngineImgPath)
    
    val tempStrokeImgPath = this.getStrokeImgPath()
    this.setStrokeImgPath(targetElement.getStrokeImgPath())
    targetElement.setStrokeImgPath(tempStrokeImgPath)
    
    val tempMyStoryImgPath = this.getMyStoryBitmapPath()
    this.setMyStoryBitmapPath(targetElement.getMyStoryBitmapPath())
    targetElement.setMyStoryBitmapPath(tempMyStoryImgPath)
    
    val tempMyStoryP2_1Path = this.getMyStoryP2_1Path()
    this.setMyStoryP2_1Path(targetElement.getMyStoryP2_1Path())
    targetElement.setMyStoryP2_1Path(tempMyStoryP2_1Path)
    
    // 要交换layer的actions
    val tempEffect = if (this.getLayer() != null) this.getLayer()?.getActions() else null
    if (this.getLayer() != null) {
        this.getLayer()?.setActions(targetElement.getLayer()?.getActions())
    }
    if (targetElement.getLayer() != null) {
        targetElement.getLayer()?.setActions(tempEffect)
    }
    this.setPivotX(0F)
    this.setPivotY(0F)
    targetElement.setPivotY(0F)
    targetElement.setPivotX(0F)
}
