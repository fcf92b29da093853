package com.calnonex.component.base.component.text

/**
 * A text texture offered in the text panel.
 */
interface ITexture
