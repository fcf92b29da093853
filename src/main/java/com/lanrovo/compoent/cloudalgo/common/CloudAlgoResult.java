package com.lanrovo.compoent.cloudalgo.common;

import android.graphics.Bitmap;

/**
 * Outcome of a cloud or local algorithm call: the result bitmap (or the caller's fallback), whether
 * it succeeded, and on failure why.
 */
public class CloudAlgoResult {
    protected Bitmap bitmap;
    protected final boolean success;
    protected final CloudErrorCode errorCode;

    public CloudAlgoResult(Bitmap bitmap, boolean success, CloudErrorCode errorCode) {
        this.bitmap = bitmap;
        this.success = success;
        this.errorCode = errorCode;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getResultBitmap() {
        return bitmap;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean getSuccess() {
        return success;
    }

    public CloudErrorCode getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "CloudAlgoResult(success=" + success + ", errorCode=" + errorCode + ")";
    }
}
