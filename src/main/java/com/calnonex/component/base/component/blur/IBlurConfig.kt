package com.calnonex.component.base.component.blur

/**
 * Settings of the blur component.
 */
interface IBlurConfig
