package com.cydelor.advanceditor.photoedit.rotate;

import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

import com.cydelor.advanceditor.editbase.util.ThreadUtils;

/**
 * Animates a Matrix from a start value to an end value on its own thread in 20 frames, posting
 * each frame to the main thread, where it is written into the caller's start matrix.
 */
public class MatrixAnimator implements Runnable {

    public interface MatrixListener {

        /**
         * 有新的转换变换产生
         */
        void onMatrixChanged(Matrix matrix);
    }

    private Thread thread = null;
    private volatile boolean running = false;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Matrix matrix = null;
    private MatrixListener listener = null;

    private float[] deltaValues = new float[9];
    private float[] startValues = new float[9];
    private float[] endValues = new float[9];
    private float[] currentValues = new float[9];

    public boolean isRunning() {
        return running;
    }

    /**
     * 开始变换过程
     * @param from 矩阵初始值
     * @param to 矩阵终值
     * @param listener 矩阵变化监听器
     */
    public void start(Matrix from, Matrix to, MatrixListener listener) {
        // A running animation is stopped before its value arrays are overwritten, so a new start
        // always begins a fresh thread.
        if (running) {
            this.stop();
        }

        this.listener = listener;
        running = true;

        // The given matrix is kept, not copied, so the caller's instance changes on every frame.
        this.matrix = from;

        // 记录初始值、终值以及两者之差, 逐帧线性插值
        from.getValues(startValues);
        to.getValues(endValues);
        for (int i = 0; i < 9; i++) {
            deltaValues[i] = endValues[i] - startValues[i];
        }

        thread = new Thread(this);
        thread.start();
    }

    public void stop() {
        running = false;

        thread.interrupt();
        ThreadUtils.join(thread);
        thread = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void run() {
        for (int i = 0; i < 20; i++) {
            if (!running) {
                return;
            }
            // s goes 0.95, 0.90 … 0, so t goes from about 0.143 up to exactly 1 on the last frame.
            double s = 0.05 * (20 - i - 1); // 参数取值范围在 [0, 1) 之内
            double t = 1 - Math.pow(s, 3); // 取三次, 变化由快到慢

            // 求 start + (end - start) * t
            for (int j = 0; j < 9; j++) {
                currentValues[j] = startValues[j] + (float) (deltaValues[j] * t);
            }
            postValues(currentValues.clone());

            try {
                // 帧间停顿
                Thread.sleep(15);
            } catch (InterruptedException e) {
                // An interrupt from stop ends the animation here, without the final snap to the
                // end values.
                return;
            }
        }

        // Reached only after all 20 frames ran, so the matrix lands on the exact target.
        postValues(endValues.clone());
        running = false;
    }

    private void postValues(final float[] values) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                matrix.setValues(values);
                if (null != listener) {
                    listener.onMatrixChanged(matrix);
                }
            }
        });
    }
}
