package com.cydelor.particlelib;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.cydelor.particlelib.bean.ImageParticleBean;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

/**
 * Entry of the particle engine. Plain stand-in of the native particle engine: an engine is a
 * handle to the effect it was made for and its surface size; it emits no particles. Pixels are
 * read back from the current GL frame buffer.
 */
public class BZParticleUtil {

    static final class Engine {
        final ImageParticleBean bean;
        int width;
        int height;

        Engine(ImageParticleBean bean) {
            this.bean = bean;
        }
    }

    private static final Map<Long, Engine> engines = new HashMap<>();
    private static long nextHandle = 1;

    public static synchronized long initParticleEngine(ImageParticleBean bean, boolean loop) {
        long handle = nextHandle++;
        engines.put(handle, new Engine(bean));
        return handle;
    }

    public static synchronized void particlesOnSurfaceCreated(long handle) {
    }

    public static synchronized void particlesOnSurfaceChanged(long handle, int x, int y, int width, int height) {
        Engine engine = engines.get(handle);
        if (engine != null) {
            engine.width = width;
            engine.height = height;
        }
    }

    static synchronized void release(long handle) {
        engines.remove(handle);
    }

    /**
     * The pixels of the current frame buffer, flipped to bitmap order.
     */
    public static Bitmap bzReadPixels(int x, int y, int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        Bitmap flipped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        flipped.copyPixelsFromBuffer(buffer);
        android.graphics.Matrix m = new android.graphics.Matrix();
        m.postScale(1, -1);
        return Bitmap.createBitmap(flipped, 0, 0, width, height, m, false);
    }
}
