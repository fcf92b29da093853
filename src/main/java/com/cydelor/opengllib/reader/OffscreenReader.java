/*
 * Copies a GL texture, either an external OES texture or a regular 2D one, into a byte array. It
 * draws the texture into an offscreen framebuffer and reads the pixels back as RGBA. The
 * framebuffer, the two renderers and the pixel buffers are made on first need and reused across
 * calls, and the framebuffer and pixel buffers are rebuilt whenever the requested size changes.
 * Every public read issues GL calls and so needs a current context. release() frees the GL
 * objects, while releasePixelReader() drops only the CPU-side buffers.
 */
package com.cydelor.opengllib.reader;

import android.graphics.Rect;
import android.opengl.GLES20;

import com.cydelor.opengllib.buffer.FrameBuffer;
import com.cydelor.opengllib.render.BaseRenderer;
import com.cydelor.opengllib.render.OesRenderer;
import com.cydelor.opengllib.render.Texture2dRenderer;
import com.cydelor.opengllib.texture.GlTexture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class OffscreenReader {
    private FrameBuffer frameBuffer;
    /**
     * Full-texture coordinates, one (s,t) pair per corner, in the same corner order that
     * computeTexCoords produces.
     */
    private float[] texCoords = new float[]{
            0, 0,
            1, 0,
            0, 1,
            1, 1};
    private BaseRenderer rgbRenderer;
    private OesRenderer oesRenderer;
    private PixelReader pixelReader;

    private PixelReader getPixelReader() {
        if (pixelReader == null) {
            pixelReader = new PixelReader();
        }
        return pixelReader;
    }

    /**
     * Maps a pixel rectangle to normalised texture coordinates. For example, a 1000x500 texture
     * with a selection from (250,100) to (750,400) gives x=0.25, y=0.2, right=0.75 and bottom=0.8.
     */
    private float[] computeTexCoords(int texWidth, int texHeight, Rect selection) {
        float x = selection.left * 1.0f / texWidth;
        float y = selection.top * 1.0f / texHeight;
        float right = (selection.left + selection.width()) * 1.0f / texWidth;
        float bottom = (selection.top + selection.height()) * 1.0f / texHeight;
        float[] texcoordData = new float[]{
                x, y,
                right, y,
                x, bottom,
                right, bottom};
        return texcoordData;
    }

    /**
     * Reuses the cached framebuffer only when its size matches; otherwise it releases it and makes
     * a new one, so alternating between two sizes reallocates on every call.
     */
    private FrameBuffer obtainFrameBuffer(int w, int h) {
        if (frameBuffer != null && (frameBuffer.getWidth() != w || frameBuffer.getHeight() != h)) {
            frameBuffer.release();
            frameBuffer = null;
        }
        if (frameBuffer == null) {
            frameBuffer = new FrameBuffer();
            frameBuffer.init(w, h, false);
        }
        return frameBuffer;
    }

    /**
     * Each mode keeps its own lazily made renderer, because the OES path and the 2D path use
     * different samplers.
     */
    private BaseRenderer getRenderer(boolean isOES) {
        if (isOES) {
            if (oesRenderer == null) {
                oesRenderer = new OesRenderer();
            }
            return oesRenderer;
        } else {
            if (rgbRenderer == null) {
                rgbRenderer = new Texture2dRenderer();
            }
            return rgbRenderer;
        }
    }

    public void releasePixelReader() {
        if (pixelReader != null) {
            pixelReader.reset();
            pixelReader = null;
        }
    }

    public byte[] readPixels(int texId, int texWidth, int texHeight) {
        return readPixelsWithMode(texId, texWidth, texHeight, true);
    }

    public byte[] readRectPixels(int texId, int texWidth, int texHeight, Rect selection, int width, int height) {
        return readRectPixelsWithMode(texId, texWidth, texHeight, selection, width, height, true);
    }

    /**
     * Draws only the selected region of the texture, stretched to fill a width x height
     * framebuffer, then reads the whole framebuffer back as width*height*4 RGBA bytes.
     */
    public byte[] readRectPixelsWithMode(int texId, int texWidth, int texHeight, Rect selection, int width, int height, boolean isOES) {
        // Zero or negative ids mean there is no texture; null is returned before any GL call.
        if (texId <= 0) {
            return null;
        }

        FrameBuffer frameBuffer = obtainFrameBuffer(width, height);
        final BaseRenderer renderer = getRenderer(isOES);
        renderer.setTexCoords(computeTexCoords(texWidth, texHeight, selection));
        // init() runs on every read. It reinitialises the quad buffers and creates a new shader
        // program, which links at its first use in draw().
        renderer.init();
        frameBuffer.bind();
        // Clearing to transparent black makes any area the quad does not cover read back as zeros.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // The viewport matches the framebuffer size, so the quad fills it exactly.
        GLES20.glViewport(0, 0, width, height);
        renderer.setTexture(new GlTexture(texId, isOES));
        renderer.draw();
        // The read happens while the framebuffer is still bound; unbinding first would read from a
        // different framebuffer.
        byte[] pixels = getPixelReader().read(width, height);
        frameBuffer.unbind();

        return pixels;
    }

    /**
     * Draws the whole texture into a width x height framebuffer, but the readback is cropped. For
     * example, 1001x750 reads 1000x744 pixels, which is 2,976,000 bytes, starting at the
     * lower-left corner.
     */
    public byte[] readPixelsWithMode(int texId, int width, int height, boolean isOES) {
        if (texId <= 0) {
            return null;
        }

        FrameBuffer frameBuffer = obtainFrameBuffer(width, height);
        final BaseRenderer renderer = getRenderer(isOES);
        renderer.setTexCoords(texCoords);
        renderer.init();
        frameBuffer.bind();
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glViewport(0, 0, width, height);
        renderer.setTexture(new GlTexture(texId, isOES));
        renderer.draw();
        // the read area is rounded down to multiples of 8
        byte[] pixels = getPixelReader().read(width / 8 * 8, height / 8 * 8);
        frameBuffer.unbind();
        return pixels;
    }

    /**
     * Frees the programs and the framebuffer but keeps the pixel reader; call releasePixelReader()
     * to drop its buffers as well.
     */
    public void release() {
        if (oesRenderer != null) {
            oesRenderer.releaseProgram();
            oesRenderer = null;
        }
        if (rgbRenderer != null) {
            rgbRenderer.releaseProgram();
            rgbRenderer = null;
        }
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }
    }

    /**
     * Keeps a direct buffer and a byte array sized for the last requested dimensions, and
     * reallocates both only when the width or height changes. Each call of the same size returns
     * the same array instance, so the next read overwrites data a caller is still holding.
     */
    private class PixelReader {
        byte[] pixels;
        ByteBuffer buffer;
        int width;
        int height;

        void reset() {
            this.buffer = null;
            this.pixels = null;
        }

        byte[] read(int width, int height) {
            // The null check covers the first call and any call after reset(), which clears the
            // buffers but keeps the old width and height.
            if (buffer == null || this.width != width || this.height != height) {
                buffer = null;
                pixels = null;
                // Four bytes per pixel for RGBA with UNSIGNED_BYTE; for example, 640x480 needs
                // 1,228,800 bytes.
                final int len = width * height * 4;
                buffer = ByteBuffer.allocateDirect(len);
                pixels = new byte[len];
                buffer.order(ByteOrder.LITTLE_ENDIAN);

                this.width = width;
                this.height = height;
            }
            // Rewinding before the read makes GL write from offset 0, and rewinding after it lets
            // get() copy from the start.
            buffer.rewind();
            // A pack alignment of 4 matches the 4-byte RGBA pixels, so rows are packed end to end
            // with no padding.
            GLES20.glPixelStorei(GLES20.GL_PACK_ALIGNMENT, 4);
            // Rows come back with the bottom row first, because GL's origin is the lower-left
            // corner.
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            buffer.rewind();
            buffer.get(pixels);
            return pixels;
        }
    }
}
