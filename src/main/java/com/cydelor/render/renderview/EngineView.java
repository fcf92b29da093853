/*
 * Shows frames of an EffectEngine on a TextureView, using one HandlerThread as its render thread.
 * Surface callbacks set the engine's viewport on that thread. requestRender posts a single draw
 * task there, which flushes the engine, captures a bitmap, keeps it as the last frame and paints
 * it fitted onto the view's canvas. When a Renderer is set, the draw task calls it instead, but
 * only after the surface callback has run its onSurfaceCreated. Volatile pause and destroy flags
 * stop further drawing, and onDestroy tears the engine down on the render thread.
 */
package com.cydelor.render.renderview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.TextureView;

import com.cydelor.render.engine.EffectEngine;
import com.cydelor.render.engine.EngineFactory;

/**
 * A view that shows the render engine's picture. Work for the engine runs on the view's render
 * thread (runOnGLThread). A frame is drawn when asked for (requestRender / renderFrame): the
 * engine renders its source through its effects and the picture is drawn fitted into the view.
 * <p>
 * With a renderer set (setRenderer), frames are drawn by the renderer instead. A subclass that
 * implements {@link SurfaceListener} is told of its surface.
 */
public abstract class EngineView extends TextureView implements GLRenderView, TextureView.SurfaceTextureListener {

    /** Told before and after each frame the engine renders. */
    public interface RenderListener {
        /**
         * Called on the render thread before the engine is flushed. It is not called when a
         * renderer is set.
         */
        void onRenderStart(EngineView engine);

        /**
         * Called on the render thread after the frame, also when the capture gave no bitmap.
         */
        void onRenderEnd(EngineView engine);
    }

    /** Told when the view's surface comes, changes size and goes. */
    public interface SurfaceListener {
        /**
         * Called on the render thread right after the viewport and any renderer were set up, and
         * only when the view itself implements this interface.
         */
        void onSurfaceCreated(EngineView engine);

        void onSurfaceDestroyed(EngineView engine);

        /**
         * Also called once right after onSurfaceCreated with the first size.
         */
        void onSurfaceChanged(EngineView engine, int width, int height);
    }

    /**
     * RENDERMODE_WHEN_DIRTY draws one frame per request. RENDERMODE_CONTINUOUSLY makes the draw
     * task post itself again every 16 ms.
     */
    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;

    private final EffectEngine engine;
    private HandlerThread renderThread;
    private Handler renderHandler;
    private RenderListener renderListener;
    private Renderer renderer;
    private int renderMode = RENDERMODE_WHEN_DIRTY;
    /**
     * Volatile because the UI thread writes these flags and the render thread reads them in
     * drawTask and drawFrame.
     */
    private volatile boolean paused = false;
    private volatile boolean destroyed = false;
    /** A renderer draws only once its surface is made (set on the render thread). */
    private volatile boolean rendererReady = false;
    /**
     * lastFrame owns the newest captured bitmap. frameLock guards replacing and recycling it
     * against getLastFrame copying it.
     */
    private volatile Bitmap lastFrame;
    private final Object frameLock = new Object();
    private int surfaceWidth;
    private int surfaceHeight;

    /**
     * One Runnable instance is reused so requestRender can remove a pending copy before posting.
     * In continuous mode it posts itself again until the view is paused or destroyed or the mode
     * changes.
     */
    private final Runnable drawTask = new Runnable() {
        @Override
        public void run() {
            drawFrame();
            if (renderMode == RENDERMODE_CONTINUOUSLY && !paused && !destroyed && renderHandler != null) {
                renderHandler.postDelayed(this, 16);
            }
        }
    };

    public EngineView(Context context) {
        this(context, null);
    }

    public EngineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each view makes its own engine and render thread here; the thread lives until onDestroy
        // quits it.
        engine = EngineFactory.create(context);
        renderThread = new HandlerThread("EngineView-render");
        renderThread.start();
        renderHandler = new Handler(renderThread.getLooper());
        setSurfaceTextureListener(this);
        // initRenderer runs from this constructor, so a subclass override runs before the
        // subclass's own field initialisers.
        initRenderer();
    }

    public EffectEngine getEngine() {
        return engine;
    }

    public void setOnRenderListener(RenderListener listener) {
        renderListener = listener;
    }

    /** Where a subclass sets its renderer; called once, as the view is made (its users set it up before the surface comes). */
    protected void initRenderer() {
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    public void setRenderMode(int mode) {
        // Switching to continuous starts the loop at once. Switching back lets the running task
        // finish without posting itself again.
        renderMode = mode;
        if (mode == RENDERMODE_CONTINUOUSLY) {
            requestRender();
        }
    }

    // ---- render thread

    public void runOnGLThread(Runnable task) {
        // Tasks are dropped after onDestroy, which clears renderHandler and sets destroyed.
        if (!destroyed && renderHandler != null) {
            renderHandler.post(task);
        }
    }

    @Override
    public void runOnGlThread(Runnable task) {
        runOnGLThread(task);
    }

    public void runOnRenderThread(Runnable task) {
        runOnGLThread(task);
    }

    public void queueRenderEvent(Runnable task) {
        runOnGLThread(task);
    }

    // ---- frames

    @Override
    public void requestRender() {
        if (destroyed || paused || renderHandler == null) {
            return;
        }
        // Removing first merges requests: ten calls before the thread gets to them still give one
        // draw.
        renderHandler.removeCallbacks(drawTask);
        renderHandler.post(drawTask);
    }

    public void renderFrame() {
        requestRender();
    }

    /**
     * Draws one frame even while paused by lifting the flag only around the post. drawFrame itself
     * does not check paused, and the task does not post itself again because paused is back in
     * place by then.
     */
    public void forceRefresh() {
        boolean wasPaused = paused;
        paused = false;
        requestRender();
        paused = wasPaused;
    }

    /** Effects keep their values but reload their resources on the next frame. */
    public void resetRender() {
        // Posted to the render thread so the reset runs between frames, in order with the draw
        // tasks.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                engine.resetState();
            }
        });
    }

    private void drawFrame() {
        if (destroyed) {
            return;
        }
        // With a renderer, nothing is drawn until onSurfaceTextureAvailable has told it of the
        // surface and set rendererReady. The engine path is skipped entirely.
        if (renderer != null) {
            if (rendererReady) {
                renderer.onDrawFrame(null);
            }
            return;
        }
        if (renderListener != null) {
            renderListener.onRenderStart(this);
        }
        // A null capture skips both storing and painting; the listeners are still told.
        engine.flush();
        Bitmap frame = engine.captureBitmap();
        if (frame != null) {
            synchronized (frameLock) {
                // The swap and the recycle happen under frameLock, the same lock getLastFrame
                // holds while copying. When the engine hands back the same object again, it is not
                // recycled.
                Bitmap old = lastFrame;
                lastFrame = frame;
                if (old != null && old != frame) {
                    old.recycle();
                }
            }
            drawToSurface(frame);
        }
        if (renderListener != null) {
            renderListener.onRenderEnd(this);
        }
    }

    private void drawToSurface(Bitmap frame) {
        // Nothing is painted before the surface is available or when lockCanvas fails, but the
        // frame is still kept as lastFrame.
        if (!isAvailable()) {
            return;
        }
        Canvas canvas = lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            // Clearing first keeps old pixels out of the empty bands around the fitted picture.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            RectF area = fitArea(frame.getWidth(), frame.getHeight(), canvas.getWidth(), canvas.getHeight());
            canvas.drawBitmap(frame, new Rect(0, 0, frame.getWidth(), frame.getHeight()), area, null);
        } finally {
            // Runs in finally so the locked canvas is released and posted even if drawing throws.
            unlockCanvasAndPost(canvas);
        }
    }

    /** A copy of the last picture the engine rendered, or null. */
    public Bitmap getLastFrame() {
        synchronized (frameLock) {
            Bitmap frame = lastFrame;
            // A copy is returned because the stored bitmap is recycled when the next frame
            // replaces it.
            return frame != null ? frame.copy(frame.getConfig(), false) : null;
        }
    }

    /**
     * Where the engine's picture is shown in the view (fitted, centred), or null before the
     * engine has a size or the view is laid out.
     */
    public RectF getRenderArea() {
        // Uses the engine's output size, not the last frame's. For example, an output of 0x0 or a
        // view not yet measured gives null.
        int width = engine.getOutputSize().x;
        int height = engine.getOutputSize().y;
        if (width <= 0 || height <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        return fitArea(width, height, getWidth(), getHeight());
    }

    static RectF fitArea(int contentWidth, int contentHeight, int viewWidth, int viewHeight) {
        // The smaller ratio makes the whole content fit. For content 1000x500 in a 400x400 view:
        // scale = min(0.4, 0.8) = 0.4, size 400x200, left 0, top 100, giving RectF(0, 100, 400,
        // 300).
        float scale = Math.min((float) viewWidth / contentWidth, (float) viewHeight / contentHeight);
        float w = contentWidth * scale;
        float h = contentHeight * scale;
        float left = (viewWidth - w) / 2f;
        float top = (viewHeight - h) / 2f;
        return new RectF(left, top, left + w, top + h);
    }

    // ---- life cycle

    public void onPause() {
        // Only sets the flag: requestRender ignores calls and a continuous loop stops after its
        // current frame. Tasks already queued still run.
        paused = true;
    }

    public void onResume() {
        paused = false;
        // Posts one frame, which also restarts the loop in continuous mode.
        requestRender();
    }

    public void pauseRender() {
        onPause();
    }

    public void resumeRender() {
        onResume();
    }

    /** Stops the render thread and releases the engine; the view draws no more frames. */
    public void onDestroy() {
        if (destroyed) {
            return;
        }
        // Set first, so drawFrame, requestRender and runOnGLThread refuse new work from here on.
        destroyed = true;
        final HandlerThread thread = renderThread;
        final Handler handler = renderHandler;
        // The fields are cleared before teardown is posted, so later calls find no handler. The
        // locals carry the thread and handler into the task.
        renderHandler = null;
        renderThread = null;
        if (handler != null) {
            // Pending draws and tasks are dropped, so teardown is the next message the render
            // thread runs.
            handler.removeCallbacksAndMessages(null);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The engine is destroyed on the render thread, where drawing, viewport and
                    // reset calls also ran.
                    engine.destroy();
                    synchronized (frameLock) {
                        Bitmap frame = lastFrame;
                        lastFrame = null;
                        if (frame != null) {
                            frame.recycle();
                        }
                    }
                    // quit ends the looper after this task, so the thread exits once the engine
                    // and the last frame are released.
                    thread.quit();
                }
            });
        }
    }

    public void release() {
        onDestroy();
    }

    public void destroy() {
        onDestroy();
    }

    // ---- surface

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, final int width, final int height) {
        // The sizes are kept on the UI thread; the engine and renderer hear of them through the
        // render thread.
        surfaceWidth = width;
        surfaceHeight = height;
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                engine.setViewport(0, 0, width, height);
                if (renderer != null) {
                    renderer.onSurfaceCreated(null, null);
                    renderer.onSurfaceChanged(null, width, height);
                    // rendererReady is set only after the renderer has been told of both the
                    // surface and its size.
                    rendererReady = true;
                }
                if (EngineView.this instanceof SurfaceListener) {
                    ((SurfaceListener) EngineView.this).onSurfaceCreated(EngineView.this);
                    ((SurfaceListener) EngineView.this).onSurfaceChanged(EngineView.this, width, height);
                }
            }
        });
        // Posted after the setup task on the same looper, so the first frame sees the new
        // viewport.
        requestRender();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, final int width, final int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                engine.setViewport(0, 0, width, height);
                if (renderer != null) {
                    renderer.onSurfaceChanged(null, width, height);
                }
                if (EngineView.this instanceof SurfaceListener) {
                    ((SurfaceListener) EngineView.this).onSurfaceChanged(EngineView.this, width, height);
                }
            }
        });
        // Redraws at the new size once the viewport task ahead of it has run.
        requestRender();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (EngineView.this instanceof SurfaceListener) {
                    ((SurfaceListener) EngineView.this).onSurfaceDestroyed(EngineView.this);
                }
            }
        });
        // Returning true lets the TextureView release the SurfaceTexture itself. The destroy
        // callback still runs later on the render thread.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
