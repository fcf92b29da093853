/*
 * Supplies a crop rectangle computed from given video pixel dimensions.
 */
package com.cydelor.edit.videocrop;

import android.graphics.Rect;

interface CropRectProvider {
    Rect getCropRect(int videoWidth, int videoHeight);
}
