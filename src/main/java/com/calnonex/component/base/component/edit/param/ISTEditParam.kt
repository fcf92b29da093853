package com.calnonex.component.base.component.edit.param

/**
 * The parameters of a layer's ST edit.
 */
interface ISTEditParam : IBaseEditParam
