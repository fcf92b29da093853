/*
 * Narrows the base parameters to the single face-fusion output path.
 */
package com.calnonex.component.base.component.edit.param

interface ITencentFaceFusionEditParam : IBaseEditParam {
    override var tencentFaceFusionP2_1Path: String
}
