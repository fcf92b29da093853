package com.cydelor.codecsdk.mediacodec.decode;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.cydelor.common.utils.LogUtil;

/**
 * Holds the SurfaceTexture a MediaCodec decoder renders into, and the external OES texture it is
 * attached to. create/start and stop/destroy must run on a thread with a current GL context.
 */
@Deprecated
final class SurfaceTextureHolder {

    /**
     * 0: no live texture (detached); 1: the surface texture is attached to {@link #textureId}.
     */
    volatile int state = 0;

    private SurfaceTexture surfaceTexture;
    private SurfaceTexture.OnFrameAvailableListener frameListener;
    private int textureId = 0;

    void attach(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
        if (frameListener != null) {
            surfaceTexture.setOnFrameAvailableListener(frameListener);
        }
    }

    boolean hasFrameListener() {
        return frameListener != null;
    }

    void setFrameListener(SurfaceTexture.OnFrameAvailableListener listener) {
        this.frameListener = listener;
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(listener);
        }
    }

    SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    int getTextureId() {
        return textureId;
    }

    /** Makes the external OES texture the surface texture is attached to. */
    void create() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /** Attaches the surface texture to the texture made by create. */
    void start() {
        if (surfaceTexture == null) {
            return;
        }
        try {
            surfaceTexture.attachToGLContext(textureId);
            state = 1;
        } catch (RuntimeException e) {
            LogUtil.error("SurfaceTextureHolder", "attach failed: " + e);
        }
    }

    /** Detaches the surface texture from the GL context; its frames are kept for the next start. */
    void stop() {
        if (surfaceTexture != null && state != 0) {
            try {
                surfaceTexture.detachFromGLContext();
            } catch (RuntimeException e) {
                LogUtil.error("SurfaceTextureHolder", "detach failed: " + e);
            }
        }
        state = 0;
    }

    /** Deletes the texture made by create. */
    void destroy() {
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
    }

    /** Latches the newest frame into the texture, so a flushed frame is not shown again. */
    void reset() {
        if (surfaceTexture != null && state != 0) {
            try {
                surfaceTexture.updateTexImage();
            } catch (RuntimeException e) {
                LogUtil.error("SurfaceTextureHolder", "update failed: " + e);
            }
        }
    }

    void release() {
        stop();
        destroy();
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
        }
        frameListener = null;
    }
}
