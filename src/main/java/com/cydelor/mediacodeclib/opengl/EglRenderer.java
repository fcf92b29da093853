package com.cydelor.mediacodeclib.opengl;

import com.cydelor.opengllib.buffer.FrameBuffer;

/**
 * An offscreen target of the output size: frames drawn between bind and unbind land in its
 * texture.
 */
public class EglRenderer {
    private final FrameBuffer frameBuffer = new FrameBuffer();

    public EglRenderer(int width, int height) {
        frameBuffer.init(width, height, false);
    }

    public void bind() {
        frameBuffer.bind();
    }

    public void unbind() {
        frameBuffer.unbind();
    }

    public int getTextureId() {
        return frameBuffer.getTextureId();
    }

    public void release() {
        frameBuffer.release();
    }
}
