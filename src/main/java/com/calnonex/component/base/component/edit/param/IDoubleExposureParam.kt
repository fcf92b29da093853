package com.calnonex.component.base.component.edit.param

/**
 * The parameters of a layer's DoubleExposure edit.
 */
interface IDoubleExposureParam : IBaseEditParam
