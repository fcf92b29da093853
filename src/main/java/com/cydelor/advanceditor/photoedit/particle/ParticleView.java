/*
 * Renders a source bitmap with particle effects in a GLSurfaceView and turns touches into particle
 * edits. UI calls such as handleTouch, removeLastParticle and revertParticle queue their work with
 * glView.queueEvent, where it changes engineManager and the shared flags. Button updates are
 * posted back to the UI. drawFrame caches the bitmap plus committed particles in framebuffer A
 * and, while touching, composites the engine's current frame over it through B. requestPixels arms
 * a one-shot capture.
 */
package com.cydelor.advanceditor.photoedit.particle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cydelor.advanceditor.photoedit.ButtonIconIds;
import com.cydelor.particlelib.BZParticleUtil;
import com.cydelor.particlelib.bean.ParticleImageEditInfo;
import com.cydelor.particlelib.glutils.BZOpenGlUtils;
import com.cydelor.particlelib.glutils.BaseProgram;
import com.cydelor.particlelib.glutils.FrameBufferUtil;
import com.cydelor.particlelib.util.ParticleEngineManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 特效渲染类
 */

public class ParticleView {

    /**
     * Hides both buttons when run. Weak references keep a pending delayed post from holding the
     * views alive. ShowParticleTask posts it 200 ms after a touch starts, and HideParticleTask
     * cancels it.
     */
    class HideViewsTask implements Runnable {
        private WeakReference<ImageView> firstViewRef;
        private WeakReference<ImageView> secondViewRef;

        public HideViewsTask(ImageView firstView, ImageView secondView) {
            this.firstViewRef = new WeakReference<>(firstView);
            this.secondViewRef = new WeakReference<>(secondView);
        }

        @Override
        public void run() {
            if (firstViewRef.get() != null) {
                firstViewRef.get().setVisibility(View.GONE);
            }
            if (secondViewRef.get() != null) {
                secondViewRef.get().setVisibility(View.GONE);
            }
        }
    }

    /**
     * GL texture of sourceBitmap. -1 means not uploaded in the current context, and drawFrame
     * uploads whenever the value is 0 or less.
     */
    private  int textureId= -1;
    private BaseProgram sourceProgram;
    private BaseProgram frameProgram;

    /**
     * A holds the base image with committed particles, and B holds A plus the live particle during
     * a touch. Both are created lazily at viewWidth by viewHeight.
     */
    private FrameBufferUtil frameBufferA;
    private FrameBufferUtil frameBufferB;

    private Bitmap sourceBitmap;

    ParticleImageEditInfo editInfo;
    ParticleEngineManager engineManager;

    GLSurfaceView glView;
    /**
     * Set whenever framebuffer A must be rebuilt: after surface creation, removal, revert and the
     * end of a touch.
     */
    boolean needsRedraw = true;
    /**
     * True from ACTION_DOWN until HideParticleTask runs. It is set on the UI thread and cleared on
     * the GL thread.
     */
    boolean touching;

    int viewWidth, viewHeight;

    ParticleFinishListener finishListener;
    HideViewsTask hideViewsTask;
    ImageView removeButton;
    ImageView revertButton;
    Handler mainHandler;
    private long lastFrameTime;
    /**
     * Names of effects placed at least once, without duplicates. getAddedParticleNames returns
     * this same list, and removing or reverting particles does not change it.
     */
    List<String> addedParticleNames;

    /**
     * Returns -1 when no bitmap is set or it has been recycled, which makes the capture in
     * drawFrame hand back null.
     */
    public int getBitmapHeight() {
        return (sourceBitmap != null && sourceBitmap.isRecycled() == false) ? sourceBitmap.getHeight() : -1;
    }

    public int getBitmapWidth() {
        return (sourceBitmap != null && sourceBitmap.isRecycled() == false) ? sourceBitmap.getWidth() : -1;
    }

    private BitmapCallback pixelCallback = null;

    public ParticleView(GLSurfaceView view) {
        addedParticleNames = new ArrayList<>();
        engineManager = new ParticleEngineManager();
        glView = view;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * sleeps so that frames are not drawn faster than the given rate
     */
    protected void limitFrameRate(int framesPerSecond) {
        // Integer division: at 33 fps the target is 30 ms, so if 12 ms passed since the last frame
        // the thread sleeps 18 ms. framesPerSecond must be positive, since 0 throws
        // ArithmeticException.
        long expectedTime = 1000 / framesPerSecond;
        long elapsedTime = SystemClock.elapsedRealtime() - lastFrameTime;
        long sleepTime = expectedTime - elapsedTime;
        if (sleepTime > 0)
            SystemClock.sleep(sleepTime);

        lastFrameTime = SystemClock.elapsedRealtime();
    }

    public void setFinishListener(ParticleFinishListener mFinishListener) {
        this.finishListener = mFinishListener;
    }

    public void setButtons(ImageView removeButton, ImageView revertButton) {
        this.removeButton = removeButton;
        this.revertButton = revertButton;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
    }

    public void setEditInfo(ParticleImageEditInfo editInfo) {
        this.editInfo = editInfo;
    }

    /**
     * Runs on the GL thread, then posts button updates through removeButton, so setButtons must
     * have been called first. Revert is enabled only if the fragment count actually dropped.
     */
    public void removeLastParticle() {

        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                int prevCount = engineManager.getParticleFragmentSize();
                engineManager.removeCurrentParticleFragment();
                int currCount = engineManager.getParticleFragmentSize();

                needsRedraw = true;
                glView.requestRender();
                removeButton.post(new Runnable() {
                    @Override
                    public void run() {
                        if (engineManager.getParticleFragmentSize() <= 0) {
                            removeButton.setImageResource(ButtonIconIds.REMOVE_DISABLED);
                            removeButton.setClickable(false);
                        }
                        if (prevCount > currCount) {
                            revertButton.setImageResource(ButtonIconIds.REVERT_ENABLED);
                            revertButton.setClickable(true);
                        }
                    }
                });
            }
        });
    }

    public List<String> getAddedParticleNames() {
        return addedParticleNames;
    }

    public void handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                queueSimpleAction(TouchTask.ACTION_EDIT_HIDE_BUTTONS);
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                queueSimpleAction(TouchTask.ACTION_EDIT_SHOW_BUTTONS);
                break;
        }
        // Every event, DOWN and UP included, also sends its coordinates. Because the queue keeps
        // order, the DOWN button action is handled before the first position.
        queueTouchAction(TouchTask.ACTION_PARTICLE_TOUCH, event.getX(), event.getY());
    }

    private void queueSimpleAction(int action) {
        // The particle-touch action needs real coordinates, so it is never sent from here. Other
        // actions go with 0, 0.
        if (action != TouchTask.ACTION_PARTICLE_TOUCH) {
            queueTouchAction(action, 0, 0);
        }
    }

    private void queueTouchAction(int action, float x, float y) {
        if (glView == null) return;
        glView.queueEvent(new TouchTask(this, action, x, y));
    }

    public void drawFrame() {
        if (sourceBitmap == null) return;
        limitFrameRate(33);
        if(frameProgram==null) {
            frameProgram = new BaseProgram(true);
        }
        if (sourceProgram == null){
            sourceProgram = new BaseProgram(false);
        }
        if (frameBufferA == null) {
            frameBufferA = new FrameBufferUtil(viewWidth, viewHeight);
        }
        if (frameBufferB == null) {
            frameBufferB = new FrameBufferUtil(viewWidth, viewHeight);
        }

        if(textureId<=0){
            textureId= BZOpenGlUtils.loadTexture(sourceBitmap);
        }
        // Draws the base image and the engine's particles at seek position 0 into A. Later frames
        // reuse A until needsRedraw is set again.
        if (needsRedraw) {
            frameBufferA.bindFrameBuffer();
            GLES20.glClearColor(1f, 1f, 1f, 1f);
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            sourceProgram.draw(textureId);
            engineManager.particlesSeek(0, touching, 0f);
            frameBufferA.unbindFrameBuffer();
            needsRedraw = false;
        }

        GLES20.glClearColor(1f, 1f, 1f, 1f);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        // While touching, A is copied into B, the engine's current frame is drawn over it, and B
        // is shown. Otherwise A is shown as it is.
        if (touching) {
            frameBufferB.bindFrameBuffer();
            frameProgram.draw(frameBufferA.getFrameBufferTextureID());
            engineManager.particlesOnDrawCurrentFrame(0);
            frameBufferB.unbindFrameBuffer();
            frameProgram.draw(frameBufferB.getFrameBufferTextureID());
        }
        else {
            frameProgram.draw(frameBufferA.getFrameBufferTextureID());
        }

        // One-shot capture: the view-size pixels are scaled to sourceBitmap's size, e.g. a
        // 1080x1440 view onto a 2160x2880 bitmap doubles each axis. The view-size read is
        // recycled, and the callback gets null if allocation failed, such as when getBitmapWidth
        // returns -1.
        if (pixelCallback != null) {
            Bitmap pixels = BZParticleUtil.bzReadPixels(0, 0, viewWidth, viewHeight);
            Bitmap center = null;
            try {
                // the bm to save must have the same origin size with sourceBitmap
                center = Bitmap.createBitmap(getBitmapWidth(), getBitmapHeight(), Bitmap.Config.ARGB_8888);
            } catch ( IllegalArgumentException | OutOfMemoryError e) {
            }

            if (center != null && pixels != null && pixels.isRecycled() == false) {
                Canvas canvas = new Canvas(center);
                Rect rect = new Rect(0, 0, viewWidth, viewHeight);
                RectF rectF = new RectF(0, 0, getBitmapWidth(), getBitmapHeight());
                canvas.drawBitmap(pixels, rect, rectF, null);
            }
            if (pixels != null && pixels.isRecycled() == false) {
                pixels.recycle();
            }
            if (pixelCallback != null) {
                pixelCallback.onBitmapReady(center);
            }
            pixelCallback = null;
        }
    }

    public void onSurfaceSizeChanged(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        engineManager.particlesOnSurfaceChanged(0, 0, width, height);
    }

    /**
     * Handles from an earlier GL context are dropped here, so drawFrame lazily rebuilds the
     * programs, framebuffers and texture, and A is redrawn.
     */
    public void onSurfaceCreated() {
        textureId = -1;
        sourceProgram = null;
        frameProgram = null;
        frameBufferA = null;
        frameBufferB = null;
        needsRedraw = true;
        engineManager.particlesOnSurfaceCreated();
    }

    public void revertParticle() {
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // A count of 0 or less from revertParticleFragment disables revert. Remove is
                // enabled exactly when fragments remain.
                final int count = engineManager.revertParticleFragment();
                engineManager.particlesOnSurfaceChanged(0, 0, viewWidth, viewHeight);

                needsRedraw = true;
                glView.requestRender();

                revertButton.post(new Runnable() {
                    @Override
                    public void run() {
                        if (count <= 0) {
                            revertButton.setImageResource(ButtonIconIds.REVERT_DISABLED);
                            revertButton.setClickable(false);
                        }
                        if (engineManager.getParticleFragmentSize() <= 0) {
                            removeButton.setImageResource(ButtonIconIds.REMOVE_DISABLED);
                            removeButton.setClickable(false);
                        } else {
                            removeButton.setImageResource(ButtonIconIds.REMOVE_ENABLED);
                            removeButton.setClickable(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * The callback is only stored here and is handled inside the next drawFrame, on the thread
     * that runs it.
     */
    public void requestPixels(BitmapCallback cb) {
        pixelCallback = cb;
        if (glView != null) {
            glView.requestRender();
        }
    }

    public interface ParticleFinishListener {
        void onFinish();
    }
}
