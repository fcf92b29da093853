package com.cydelor.advanceditor.photoedit.particle;

/**
 * Receives a bitmap read from the particle surface (null when it could not be read).
 */
public interface BitmapCallback<T> {

    void onBitmapReady(T bitmap);
}
