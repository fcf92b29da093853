/*
 * Callback interface that receives a texture's width and height together with a crop rectangle.
 */
package com.cydelor.edit.videocrop;

import android.graphics.Rect;

interface TextureUpdateListener {
    void onTextureUpdate(int textureWidth, int textureHeight, Rect cropRect);
}
