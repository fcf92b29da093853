package com.calnonex.component.base.component.blur

/**
 * Told about the blur component's work.
 */
interface IBlurCallback
