package com.cydelor.opengllib.util;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Logs the pending GL error, if any, with the operation that raised it.
 */
public final class GlErrorChecker {
    private static final String TAG = "GlErrorChecker";

    private GlErrorChecker() {
    }

    /** Returns true when no GL error was pending. */
    public static boolean checkError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
            return false;
        }
        return true;
    }
}
