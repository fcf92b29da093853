package com.cydelor.render.provider;

import android.graphics.Bitmap;

/**
 * Loads the resources of effects (images and text files) for the render engine. flag tells
 * whether the resource is stored encrypted (17 for images, 1 for texts).
 */
public interface IResProvider {
    Bitmap decodeBitmap(String path, int flag);

    String decodeStr(String path, int flag);

    boolean isResExist(String path);
}
