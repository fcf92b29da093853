package com.calnonex.component.base.component.beauty

/**
 * Settings of the beauty component.
 */
interface IBeautyConfig
