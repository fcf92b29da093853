package com.cydelor.mediacodeclib.opengl;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.cydelor.opengllib.render.OesRenderer;
import com.cydelor.opengllib.texture.GlTexture;
import com.cydelor.opengllib.util.TextureUtils;

/**
 * The decoder's output: a Surface over an external OES texture. awaitNewImage waits for the next
 * decoded frame and latches it; drawImage draws it into the current framebuffer.
 */
public class ImageTexture implements SurfaceTexture.OnFrameAvailableListener {
    private static final long FRAME_TIMEOUT_MS = 2500;

    private final Object frameLock = new Object();
    private final int textureId;
    private final SurfaceTexture surfaceTexture;
    private final Surface surface;
    private final FrameRenderer renderer = new FrameRenderer();
    private final float[] matrix = new float[16];
    private boolean frameAvailable;
    private boolean rendererReady;

    public ImageTexture() {
        textureId = TextureUtils.createExternalOesTexture();
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
    }

    public Surface getSurface() {
        return surface;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        synchronized (frameLock) {
            frameAvailable = true;
            frameLock.notifyAll();
        }
    }

    public void awaitNewImage() {
        synchronized (frameLock) {
            long until = System.currentTimeMillis() + FRAME_TIMEOUT_MS;
            while (!frameAvailable) {
                long left = until - System.currentTimeMillis();
                if (left <= 0) {
                    throw new RuntimeException("frame wait timed out");
                }
                try {
                    frameLock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new RuntimeException(e);
                }
            }
            frameAvailable = false;
        }
        surfaceTexture.updateTexImage();
    }

    /** Draws the latched frame; invert flips it vertically. */
    public void drawImage(boolean invert) {
        if (!rendererReady) {
            renderer.init();
            rendererReady = true;
        }
        surfaceTexture.getTransformMatrix(matrix);
        if (invert) {
            android.opengl.Matrix.translateM(matrix, 0, 0, 1, 0);
            android.opengl.Matrix.scaleM(matrix, 0, 1, -1, 1);
        }
        renderer.setTexture(new GlTexture(textureId, true));
        renderer.setTexMatrix(matrix);
        renderer.draw();
    }

    public void release() {
        surface.release();
        surfaceTexture.release();
        renderer.releaseProgram();
        TextureUtils.deleteTexture(textureId);
    }

    /** The OES renderer with the SurfaceTexture's transform as its texture matrix. */
    private static final class FrameRenderer extends OesRenderer {
        void setTexMatrix(float[] matrix) {
            texMatrix = matrix;
        }
    }
}
