package com.calnonex.component.base.component.beauty

/**
 * Told about the beauty component's work.
 */
interface IBeautyCallback
