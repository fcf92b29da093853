package com.calnonex.component.base.component.edit.param

/**
 * The parameters of a layer's Stroke edit.
 */
interface IStrokeEditParam : IBaseEditParam
