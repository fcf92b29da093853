package com.calnonex.component.base.component.edit.param

/**
 * The parameters of a layer's Blur edit.
 */
interface IBlurEditParam : IBaseEditParam
