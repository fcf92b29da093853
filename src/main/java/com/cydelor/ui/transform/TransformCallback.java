package com.cydelor.ui.transform;

import android.graphics.Matrix;

/** Told of each change of a touch-transformed matrix. */
public interface TransformCallback {
    void onTransform(Matrix matrix);
}
