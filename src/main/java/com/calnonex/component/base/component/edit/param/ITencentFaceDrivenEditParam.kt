/*
 * Narrows the base parameters to the single face-driven output path.
 */
package com.calnonex.component.base.component.edit.param

interface ITencentFaceDrivenEditParam : IBaseEditParam {
    override var tencentFaceDrivenP2_1Path: String
}
