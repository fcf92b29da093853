package com.cydelor.advanceditor.editbase.view;

import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

/**
 * Helper class for animate matrix from origin to target
 * 
 */

public class MatrixAnimator implements Runnable {
    /**
     * Anim frame count
     */
    private static final int FPS = 20;
    /**
     * Interval in msec for every frame
     */
    private static final int ANIM_INTERVAL = 15;
    /**
     * Animation thread
     */
    private Thread animThread = null;
    /**
     * Flag, indicates that if animation state
     */
    private volatile boolean animating = false;
    /**
     * Handler of the main thread, where the matrix is updated
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Matrix being animated
     */
    private Matrix targetMatrix = null;
    /**
     * Listener for matrix change
     */
    private MatrixListener listener = null;

    /**
     * Delta vals
     */
    private float[] deltaVals = new float[9];
    /**
     * Origin vals
     */
    private float[] originVals = new float[9];
    /**
     * Target value
     */
    private float[] targetVals = new float[9];

    private float[] lastVals = new float[9];

    /**
     * 
     * @return Is the animation performing
     */
    public boolean isAnimating() {
        return animating;
    }

    /**
     * Start a animation for matrix
     * 
     * @param from
     *            The origin matrix
     * @param to
     *            The target matrix
     * @param listener
     *            The listener to monitor the animation
     */
    public void start(Matrix from, Matrix to, MatrixListener listener) {
        // A start while animating is ignored, so that target is lost.
        if (animating)
            return;

        this.listener = listener;
        animating = true;

        // The from matrix is changed in place on every frame; callers pass displayMatrix so the
        // view reads it directly.
        targetMatrix = from;
        from.getValues(originVals);
        to.getValues(targetVals);
        for (int i = 0; i < 9; i++) {
            deltaVals[i] = targetVals[i] - originVals[i];
        }

        // Each animation runs on a new thread; matrix updates and listener calls are posted to the
        // main thread.
        animThread = new Thread(this);
        animThread.start();
    }

    @Override
    public void run() {
        int frameCount = 0;

        while (frameCount < FPS) {
            if (!animating)
                return;
            frameCount++;
            // Ease-out: 0.05 is 1/FPS, so frame 1 gives 1-0.95^3≈0.14, frame 10 gives 0.875, and
            // frame 20 gives exactly 1.
            double ratio = 1 - Math.pow(0.05 * (FPS - frameCount), 3);
            for (int i = 0; i < 9; i++) {
                lastVals[i] = originVals[i] + (float) (deltaVals[i] * ratio);
            }
            postValues(lastVals.clone(), false);
            try {
                Thread.sleep(ANIM_INTERVAL);
            } catch (InterruptedException e) {
                return;
            }
        }

        // The exact target values are set at the end, so interpolation rounding cannot leave a
        // small offset.
        // Cleared only after the final update, so isAnimating stays true until the matrix holds
        // the target.
        postValues(targetVals.clone(), true);
    }

    private void postValues(final float[] vals, final boolean last) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                targetMatrix.setValues(vals);
                if (listener != null)
                    listener.onMatrixChanged(targetMatrix);
                if (last)
                    animating = false;
            }
        });
    }

    /**
     * Listener to monitor the status of animation
     * 
     * 
     */
    public static interface MatrixListener {
        /**
         * Notify that the matrix is changing
         * 
         * @param matrix
         *            The matrix being animated
         */
        void onMatrixChanged(Matrix matrix);
    }
}
