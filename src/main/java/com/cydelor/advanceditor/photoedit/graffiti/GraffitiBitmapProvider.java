/*
 * Builds the mosaic brush bitmap at canvas size from the photo and the graffiti layer.
 */
package com.cydelor.advanceditor.photoedit.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The brush of the mosaic mode: the photo with the graffiti so far, at canvas size, in blocks.
 */
public class GraffitiBitmapProvider {

    private static final int BLOCK = 16;

    public static Bitmap createPaintBitmap(Context context, Bitmap origBitmap, Bitmap layer, int width, int height) {
        if (origBitmap == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap full = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(full);
        // The photo is stretched to fill the canvas, while the layer is drawn at its own size from
        // the top-left corner.
        canvas.drawBitmap(origBitmap, null, new Rect(0, 0, width, height), null);
        if (layer != null) {
            canvas.drawBitmap(layer, 0, 0, null);
        }
        // Shrinking by 16 and stretching back with a Paint that has no bitmap filtering gives
        // blocks. For example, 800x600 becomes 50x37, so each block is 16 px wide and about 16 px
        // tall. max(1) keeps tiny canvases valid.
        Bitmap small = Bitmap.createScaledBitmap(full, Math.max(1, width / BLOCK), Math.max(1, height / BLOCK), true);
        Bitmap mosaic = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(mosaic).drawBitmap(small, null, new Rect(0, 0, width, height), new Paint());
        return mosaic;
    }
}
