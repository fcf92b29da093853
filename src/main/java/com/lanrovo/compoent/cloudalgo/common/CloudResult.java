package com.lanrovo.compoent.cloudalgo.common;

import android.graphics.Bitmap;

/**
 * The result of a segmentation call (cloud or local fallback); a CloudAlgoResult.
 */
public class CloudResult extends CloudAlgoResult {
    public CloudResult(Bitmap bitmap, boolean success, CloudErrorCode errorCode) {
        super(bitmap, success, errorCode);
    }

    /** True when the segmentation produced its mask. */
    public boolean isDone() {
        return success;
    }
}
