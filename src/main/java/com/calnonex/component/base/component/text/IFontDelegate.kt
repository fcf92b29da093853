package com.calnonex.component.base.component.text

/**
 * Supplies fonts to the dynamic text component.
 */
interface IFontDelegate { fun getTypeface(context: android.content.Context, font: String?): android.graphics.Typeface?; fun getTypefacePath(font: String?): String? }
