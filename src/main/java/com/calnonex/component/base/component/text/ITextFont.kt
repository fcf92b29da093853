package com.calnonex.component.base.component.text

/**
 * A font offered in the text panel.
 */
interface ITextFont
