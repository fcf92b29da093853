package com.calnonex.component.base.component.text

/**
 * A text alignment offered in the text panel.
 */
interface ITextAlignment
