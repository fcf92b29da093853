package com.cydelor.codecsdk.base.render;

import android.opengl.GLES20;

import com.cydelor.opengllib.reader.OffscreenReader;

/**
 * Reads an external OES texture back as RGBA bytes of the asked size, through an offscreen
 * framebuffer. Run on the GL thread that owns the texture.
 */
public class TextureReader {
    private final OffscreenReader reader = new OffscreenReader();

    public byte[] readPixels(int textureId, int width, int height) {
        return reader.readPixelsWithMode(textureId, width, height, true);
    }

    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void destroy() {
        reader.release();
    }
}
