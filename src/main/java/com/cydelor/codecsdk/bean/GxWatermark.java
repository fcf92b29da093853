package com.cydelor.codecsdk.bean;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * A watermark image and where it goes on the video, as fractions of the frame (0..1).
 */
public class GxWatermark {
    public final Bitmap bitmap;
    public final RectF area;

    public GxWatermark(Bitmap bitmap, RectF area) {
        this.bitmap = bitmap;
        this.area = area;
    }
}
