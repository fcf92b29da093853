/*
 * Blur render engine that defers image loading through runOnDraw: the bitmap is handed to the
 * render bridge and its size recorded only when that task runs.
 */
package com.cydelor.advanceditor.filter.blur;

import android.graphics.Bitmap;

import com.lanrovo.render.engine.RenderEngine;

public class BlurEngine extends RenderEngine {
    public void loadImage(final Bitmap bmp) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                mImgBuffer = mRenderBridge.loadImage(bmp, null, null, true);
                mImgWidth = bmp.getWidth();
                mImgHeight = bmp.getHeight();
            }
        });
    }
}
