package com.calnonex.component.base.component.edit.param

/**
 * The parameters of a layer's Bokeh edit.
 */
interface IBokehEditParam : IBaseEditParam
