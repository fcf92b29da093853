package com.calnonex.component.base.component.text

/**
 * Supplies fonts to the dynamic text component.
 */
interface IFontDelegate
