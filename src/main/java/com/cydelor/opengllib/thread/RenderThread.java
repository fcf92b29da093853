package com.cydelor.opengllib.thread;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * A thread that owns an offscreen GLES2 context (a 1x1 pbuffer) and runs queued events on it in
 * order. pauseRender holds back the events queued after the running one until resumeRender.
 * Where the platform gives no EGL, the events still run, without a context.
 */
public class RenderThread {
    private static final String TAG = "RenderThread";

    private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    private final Object pauseLock = new Object();
    private volatile boolean paused;
    private volatile boolean destroyed;
    private Thread thread;

    // Null until a context is made: EGL14's constants are left untouched where there is no EGL.
    private EGLDisplay display;
    private EGLContext context;
    private EGLSurface surface;

    public synchronized void startGles2() {
        if (thread != null) {
            return;
        }
        thread = new Thread(this::loop, TAG);
        thread.start();
        queueEvent(this::createContext);
    }

    public void queueEvent(Runnable event) {
        if (event != null && !destroyed) {
            queue.offer(event);
        }
    }

    /** Makes this thread's context current on the calling thread (the render thread's events). */
    public boolean makeCurrent() {
        if (context == null) {
            return false;
        }
        try {
            return EGL14.eglMakeCurrent(display, surface, surface, context);
        } catch (Throwable t) {
            return false;
        }
    }

    public void pauseRender() {
        paused = true;
    }

    public void resumeRender() {
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
    }

    /** Runs the events already queued, then releases the context and ends the thread. */
    public void destroy() {
        if (destroyed) {
            return;
        }
        queue.offer(() -> {
            releaseContext();
            destroyed = true;
        });
        resumeRender();
    }

    private void loop() {
        while (!destroyed) {
            Runnable event;
            try {
                event = queue.take();
            } catch (InterruptedException e) {
                break;
            }
            synchronized (pauseLock) {
                while (paused && !destroyed) {
                    try {
                        pauseLock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            try {
                event.run();
            } catch (RuntimeException e) {
                Log.e(TAG, "event failed", e);
            }
        }
        queue.clear();
    }

    private void createContext() {
        try {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
                return;
            }
            int[] attribs = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                    EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
                return;
            }
            EGLContext created = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            surface = EGL14.eglCreatePbufferSurface(display, configs[0], new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
            if (created != null && created != EGL14.EGL_NO_CONTEXT) {
                context = created;
                makeCurrent();
            }
        } catch (Throwable t) {
            Log.w(TAG, "no EGL context: " + t);
            context = null;
        }
    }

    private void releaseContext() {
        if (context == null) {
            return;
        }
        try {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglTerminate(display);
        } catch (Throwable ignored) {
        }
        context = null;
    }
}
