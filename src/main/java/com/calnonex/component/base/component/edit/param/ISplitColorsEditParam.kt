package com.calnonex.component.base.component.edit.param

/**
 * The parameters of a layer's SplitColors edit.
 */
interface ISplitColorsEditParam : IBaseEditParam
