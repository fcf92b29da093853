package com.lanrovo.render.engine.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.lanrovo.render.engine.RenderEngine;
import com.lanrovo.render.engine.component.ComponentType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A surface that shows its engine's rendering of an image. Events queued with queueEvent run in
 * order on the surface's render thread, as on a GL surface; one whose caller then waits for it on
 * mLock starts once the caller waits. This build renders on the CPU (see RenderEngine).
 */
public class RenderSurface extends View {

    protected final Object mLock = new Object();
    protected boolean mIsModified;
    protected Bitmap mOriBmp;
    protected int mImgWidth;
    protected int mImgHeight;
    protected RenderEngine mEngine;
    protected boolean mIsEditor;

    private final ExecutorService renderThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "RenderSurface");
        t.setDaemon(true);
        return t;
    });
    private final AtomicBoolean renderQueued = new AtomicBoolean(false);
    private volatile Bitmap preview;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public RenderSurface(Context context) {
        super(context);
        mEngine = new RenderEngine();
    }

    public void queueEvent(final Runnable event) {
        final Thread caller = Thread.currentThread();
        renderThread.execute(new Runnable() {
            @Override
            public void run() {
                long end = System.currentTimeMillis() + 200;
                while (caller.getState() != Thread.State.WAITING && System.currentTimeMillis() < end) {
                    Thread.yield();
                }
                event.run();
            }
        });
    }

    /**
     * Renders the image again and shows it; a render already waiting to run covers this request.
     */
    public void requestRender() {
        mIsModified = true;
        if (!renderQueued.compareAndSet(false, true)) {
            return;
        }
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderQueued.set(false);
                if (mEngine != null) {
                    preview = mEngine.render();
                }
                postInvalidate();
            }
        });
    }

    public void setEditor(boolean editor) {
        mIsEditor = editor;
    }

    public void setComponents(ComponentType[] components, boolean reset) {
        if (mEngine != null) {
            mEngine.setComponents(components);
        }
    }

    public RenderEngine getEngine() {
        return mEngine;
    }

    public int getImageWidth() {
        return mImgWidth;
    }

    public int getImageHeight() {
        return mImgHeight;
    }

    public void setImage(final Bitmap bmp) {
        mOriBmp = bmp;
        mImgWidth = bmp.getWidth();
        mImgHeight = bmp.getHeight();
        if (mEngine != null) {
            mEngine.loadImage(bmp);
        }
        requestRender();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = preview;
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, new RectF(0, 0, getWidth(), getHeight()), paint);
        }
    }
}
