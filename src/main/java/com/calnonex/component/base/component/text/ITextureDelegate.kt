package com.calnonex.component.base.component.text

/**
 * Supplies textures to the dynamic text component.
 */
interface ITextureDelegate
