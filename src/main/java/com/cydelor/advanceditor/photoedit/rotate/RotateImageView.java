/*
 * Draws its image through its own matrix, which two-finger gestures change directly and which the
 * rotate and flip methods move by animation. For animation, rotation, mirror flags and scale are
 * kept as separate fields, and a fresh target matrix is built from them about the view centre. A
 * MatrixAnimator then interpolates the shared matrix toward that target and calls onMatrixChanged
 * here to redraw. Touches are refused while it runs, so a gesture and an animation never write the
 * matrix together.
 */
package com.cydelor.advanceditor.photoedit.rotate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class RotateImageView extends AppCompatImageView implements MatrixAnimator.MatrixListener {

    /**
     * Concatenated onto the canvas before drawing; gestures change it in place and the animator
     * writes each interpolated frame into this same object.
     */
    protected Matrix matrix = null;
    protected int imageWidth;
    protected int imageHeight;

    /**
     * Last recorded positions of pointers 0 and 1; each move measures against them and then
     * replaces them.
     */
    protected float firstX;
    protected float firstY;
    protected float secondX;
    protected float secondY;
    private boolean multiTouch = false;

    protected MatrixAnimator animator = null;

    /**
     * Accumulated rotation in degrees. rotateBy keeps it in [0, 360), while gesture moves add
     * truncated angles without wrapping it.
     */
    private int rotation = 0;
    private boolean mirrorX = false;
    private boolean mirrorY = false;
    private float scale = 1;

    public RotateImageView(Context context) {
        super(context);
        this.init();
    }

    public boolean getMirrorX() {
        // For any rotation that is not a multiple of 180, the flag applied before rotation shows
        // along the other screen axis, so the two flags are swapped to report the mirror as seen.
        if (rotation % 180 == 0) {
            return mirrorX;
        } else {
            return mirrorY;
        }
    }

    public boolean getMirrorY() {
        if (rotation % 180 == 0) {
            return mirrorY;
        } else {
            return mirrorX;
        }
    }

    public int getRotate() {
        return rotation;
    }

    /**
     * 处理多指触摸
     * @param event 事件
     * @return boolean 始终为 true
     */
    protected boolean handleMultiTouch(MotionEvent event) {
        // Masking removes the pointer index bits, so pointer down and up match these cases
        // whichever finger caused them.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // 当屏幕上已经有触点, 另一个手指又放上去时触发此事件
                firstX = event.getX(0);
                firstY = event.getY(0);
                secondX = event.getX(1);
                secondY = event.getY(1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 当屏幕上有多个点被按住, 松开其中一个手指时触发此事件
                onPointerUp();
                break;
            case MotionEvent.ACTION_MOVE:
                // 当屏幕上有多个点被按住, 手指在屏幕上移动时触发此事件
                float x1 = event.getX(0);
                float y1 = event.getY(0);
                float x2 = event.getX(1);
                float y2 = event.getY(1);

                // 平移 双指移动的距离的中间值 用于平移
                float dx = (x1 - firstX + x2 - secondX) / 2;
                float dy = (y1 - firstY + y2 - secondY) / 2;
                matrix.postTranslate(dx, dy);

                // 图片旋转 旋转角度
                float angle = angleBetween(x1, y1, x2, y2);
                // Rotates about the midpoint of the current finger positions, after the
                // translation above.
                matrix.postRotate(angle, (x1+x2)/2, (y1+y2)/2); // 变换动作 后乘

                // The cast truncates each move's angle toward zero, so a 0.8 degree move adds
                // nothing to rotation even though the matrix turned.
                rotation = (int) (rotation + angle);

                firstX = x1;
                firstY = y1;
                secondX = x2;
                secondY = y2;
                break;
        }
        return true;
    }

    private void onPointerUp() {

    }

    /**
     * 计算两指连线相对上一次记录的连线所转过的角度
     * @param x1 第一个触点的横坐标
     * @param y1 第一个触点的纵坐标
     * @param x2 第二个触点的横坐标
     * @param y2 第二个触点的纵坐标
     * @return float 转过的角度(度)
     */
    private float angleBetween(float x1, float y1, float x2, float y2) {
        // atan gives a direction in (-pi/2, pi/2); adding pi when the x difference is negative
        // covers the other half-plane, so beta is the full direction of the old finger line and
        // alpha that of the new one.
        double beta = Math.atan((double) (firstY - secondY) / (firstX - secondX));
        if (firstX - secondX < 0) {
            beta += Math.PI;
        }
        double alpha = Math.atan((y1 - y2) / (double) (x1 - x2));
        if (x1 - x2 < 0) {
            alpha += Math.PI;
        }
        // E.g. beta 0 and alpha pi/2 give 90 degrees.
        return (float) ((alpha - beta) * 180 / Math.PI);
    }

    /**
     * 初始化
     */
    private void init() {
        this.matrix = new Matrix();
        this.animator = new MatrixAnimator();
    }

    private void applyMatrix() {
        float w = getWidth() / 2f;
        float h = getHeight() / 2f;

        // Built from identity every time: the centre moves to the origin, then scale, mirror and
        // rotation are applied there, then it moves back, so all three act about the view centre.
        Matrix m = new Matrix();
        m.postTranslate(-w, -h);
        m.postScale(scale, scale);
        m.postScale(mirrorX ? -1 : 1, mirrorY ? -1 : 1);
        m.postRotate(rotation);
        m.postTranslate(w, h);

        startAnimation(m);
    }

    private void startAnimation(Matrix target) {
        // The view's matrix is the animator's start value and receives its frames; start stops any
        // running animation first.
        animator.start(this.matrix, target, this);
    }

    /**
     * Runs on the UI thread, where the animator posts each frame; the redraw is posted.
     */
    @Override
    public void onMatrixChanged(Matrix matrix) {
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    public boolean isAnimating() {
        return animator.isRunning();
    }

    public void flipHorizontal() {
        if (rotation % 180 == 0) {
            mirrorX = !mirrorX;
        } else {
            mirrorY = !mirrorY;
        }
        applyMatrix();
    }

    public void flipVertical() {
        if (rotation % 180 == 0) {
            mirrorY = !mirrorY;
        } else {
            mirrorX = !mirrorX;
        }
        applyMatrix();
    }

    /**
     * rotation 变换为 [0, 360) 范围内
     * @param degree 变换的角度角度
     */
    public void rotateBy(int degree) {
        // Adding 360 before the modulo keeps a single negative step non-negative, e.g. rotation 0
        // with degree -90 gives 270.
        rotation += degree + 360;
        rotation = rotation % 360;

        if ((rotation % 180) == 90) { // 只在 90, 270 两个角度有效
            float w = getWidth();
            float h = getHeight();

            float sx;
            // Uses the bitmap size recorded by setImageBitmap. sx is the image-to-view ratio for
            // the upright image and s the ratio with the image turned, so s / sx is the scale for
            // the quarter turn. E.g. a 2000x1000 image in a 1000x500 view gives sx 2, s 1, scale
            // 0.5.
            if ((float) imageWidth / imageHeight > w / h) { // 以短边为标准
                sx = imageHeight / h;
            } else {
                sx = imageWidth / w;
            }

            float s;
            if ((float) imageHeight / imageWidth > w / h) { // 以短边为标准
                s = imageWidth / h;
            } else {
                s = imageHeight / w;
            }
            scale = s / sx;
        } else {
            scale = 1;
        }
        applyMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Concatenated before the ImageView draws, so it acts on top of the view's own image
        // matrix.
        canvas.concat(matrix);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are refused while the animator is changing the matrix.
        if (animator.isRunning()) {
            return false;
        }

        // 优先交给原ImageView处理
        if (super.onTouchEvent(event)) {
            return true;
        }

        // The first finger's down is claimed so the rest of the gesture is delivered to this view.
        boolean result = (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN;
        // Only exactly two pointers reach the gesture code; three or more fingers move nothing.
        if (event.getPointerCount() == 2) {
            if (multiTouch && !result) {
                multiTouch = false;
            }
            result = handleMultiTouch(event);
        }
        if (result) {
            invalidate();
        }

        return result;
    }

    @Override
    public void setImageBitmap(Bitmap bmp) {
        super.setImageBitmap(bmp);
        // Kept for the fit calculation in rotateBy.
        imageWidth = bmp.getWidth();
        imageHeight = bmp.getHeight();
    }
}
