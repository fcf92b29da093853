package com.calnonex.component.base.component.text

/**
 * Supplies textures to the dynamic text component.
 */
interface ITextureDelegate { fun getBitmap(context: android.content.Context, texture: String?): android.graphics.Bitmap? }
