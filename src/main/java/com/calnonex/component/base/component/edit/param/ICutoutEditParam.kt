package com.calnonex.component.base.component.edit.param

/**
 * The parameters of a layer's Cutout edit.
 */
interface ICutoutEditParam : IBaseEditParam
