package com.calnonex.component.base.component.edit.param

/**
 * The parameters of a layer's Bg edit.
 */
interface IBgEditParam : IBaseEditParam
