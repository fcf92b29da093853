/*
 * Turns touch gestures into changes of displayMatrix, which BaseDisplayView.onDraw passes to the
 * engine before each draw. One finger drags the image, and a second quick tap near the first
 * toggles between originMatrix and a 3x zoom about the view centre. Two fingers pan by their
 * average motion and scale by the change in their span, capped at 3x. When a finger lifts,
 * constrainMatrix works out a reset or corrective shift and hands it to MatrixAnimator, which
 * rewrites displayMatrix frame by frame and calls onMatrixChanged to redraw. Touches are refused
 * while an animation runs, so gestures and the animator never write displayMatrix at the same
 * time.
 */
package com.cydelor.advanceditor.editbase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cydelor.advanceditor.editbase.util.DensityUtil;
import com.cydelor.advanceditor.editbase.util.LogUtil;

/**
 * Display view with the feature of matrix change
 * 
 */
public class ScaledDisplayView extends BaseDisplayView implements
        MatrixAnimator.MatrixListener {

    /**
     * The matrix when nature, it is always the 1:1 status
     */
    protected Matrix originMatrix = new Matrix();

    /**
     * Extra offsets added to the view size
     */
    private int offsetX = 0, offsetY = 0;

    /**
     * The last scale of the display matrix
     */
    protected float scale = 1;
    /**
     * Last positions of the two pointers and the position of the last down event
     */
    protected float pointerX, pointerY, pointer2X, pointer2Y, downX, downY;
    /**
     * Touch slop of current device
     */
    private static int tapSlop = 50;
    /**
     * tapSlop is static, so only the first constructor converts the 50 dip to pixels; the flag is
     * then cleared so later views don't scale it again.
     */
    private static boolean slopInitialized = true;

    /**
     * Set on a one-finger down and cleared when a second finger joins, so the finger left after a
     * pinch cannot drag the image.
     */
    private boolean singleTouchDown = false;
    /**
     * Down time of the last down that was not treated as a second tap; the next down within 300 ms
     * is compared against it.
     */
    private long lastDownTime = 0;

    protected MatrixAnimator animator = null;

    private boolean scaleEnabled = true;

    /**
     * True while a two-finger gesture is in progress
     */
    private boolean multiTouch = false;

    /**
     * Runs the tap timeout handling
     */
    private Runnable resetRunnable = new Runnable() {

        @Override
        public void run() {
            // Runs 300 ms after a quick tap unless a second down removed it first.
            handleTapTimeout();
        }
    };

    public ScaledDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // displayMatrix starts as identity, equal to originMatrix, so the first double tap zooms
        // in.
        displayMatrix = new Matrix();
        animator = new MatrixAnimator();
        if (slopInitialized) {
            tapSlop = DensityUtil.dip2px(getContext(), tapSlop);
            slopInitialized = false;
        }
    }

    /**
     * 对当前 Matrix 进行约束保证操作后的图片不会超出控件范围
     */
    private void constrainMatrix() {
        // Both offsets are zero here, so the plain view size is checked.
        int width = getWidth() + offsetX;
        int height = getHeight() + offsetY;

        float[] result = new float[4];
        result[0] = 0;
        result[1] = 0;
        result[2] = width;
        result[3] = height;
        // Since originMatrix is identity, this maps the view corners through displayMatrix, giving
        // the edges of the shown frame; at scale 2 with translate -100 on a 400-wide view, left is
        // -100 and right is 700.
        Matrix origin = new Matrix(displayMatrix);
        Matrix originInvert = new Matrix();
        originMatrix.invert(originInvert);
        origin.postConcat(originInvert);
        origin.mapPoints(result);
        System.out.println("l=" + result[0] + " t=" + result[1] + " r="
                + result[2] + " b=" + result[3]);
        // The frame is narrower than the view, e.g. scale 0.8 gives 320 < 400, so zoom back to the
        // 1:1 matrix instead of shifting.
        if (width > result[2] - result[0]) {
            animateTo(originMatrix);
            return;
        }

        // target要平移的总距离
        float moveX = 0, moveY = 0;

        // Pull back the edge that left a gap; with width 400, left 50 and right 850, moveX is -50.
        if (result[0] > 0) {
            // left对齐
            moveX = -result[0];
        } else if (result[2] < width) {
            // 右对齐
            moveX = width - result[2];
        }

        if (result[1] > 0) {
            moveY = -result[1];
        } else if (result[3] < height) {
            moveY = height - result[3];
        }

        // No animation starts when the frame already covers the view.
        if (Math.abs(moveX) > 0 || Math.abs(moveY) > 0) {
            Matrix matrix = new Matrix(displayMatrix);
            matrix.postTranslate(moveX, moveY);

            animateTo(matrix);
        }
    }

    /**
     * Ratio of the current distance between the two pointers to the previous one
     */
    private float spanRatio(float curX0, float curY0, float curX1, float curY1) {
        // Distances between the pointers; spreading from 100 px to 120 px gives a ratio of 1.2.
        double pre = Math.sqrt((pointerX - pointer2X) * (pointerX - pointer2X)
                + (pointerY - pointer2Y) * (pointerY - pointer2Y));
        double cur = Math.sqrt((curX0 - curX1) * (curX0 - curX1)
                + (curY0 - curY1) * (curY0 - curY1));
        return (float) (cur / pre);
    }

    private boolean handleMultiTouch(MotionEvent event) {
        boolean handled = true;

        // Masking drops the pointer-index bits so POINTER_DOWN and POINTER_UP match whichever
        // finger changed.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        // 两点触屏
        case MotionEvent.ACTION_POINTER_DOWN:
            // Baseline positions of both fingers for the next MOVE.
            pointerX = event.getX(0);
            pointerY = event.getY(0);
            pointer2X = event.getX(1);
            pointer2Y = event.getY(1);
            break;

        case MotionEvent.ACTION_MOVE:
            float curPX = event.getX(0);
            float curPY = event.getY(0);
            float curP1X = event.getX(1);
            float curP1Y = event.getY(1);

            // 移动操作，平移，取两指位移的平均值
            float moveXTemp = curPX - pointerX + curP1X - pointer2X;
            float moveYTemp = curPY - pointerY + curP1Y - pointer2Y;
            // Averaging the two moves: both fingers moving right 10 pans 10, while opposite moves
            // cancel and leave only scaling.
            moveXTemp = moveXTemp / 2;
            moveYTemp = moveYTemp / 2;
            displayMatrix.postTranslate(moveXTemp, moveYTemp);
            // 放大操作
            float ratio = spanRatio(curPX, curPY, curP1X, curP1Y);
            // Scaling about the finger midpoint keeps that point under the fingers.
            displayMatrix.postScale(ratio, ratio,
                    (curPX + curP1X) / 2f, (curPY + curP1Y) / 2f);
            scale = getScale(displayMatrix);
            engine.onScale(ratio, scale);
            float curScale = getScale(displayMatrix);
            // 大 图限制放大倍数
            if (curScale > 3) {
                // Cap at 3x: at 3.6 the ratio 3/3.6 ≈ 0.83 brings the scale back to 3, and the
                // engine is told this corrective ratio too.
                ratio = 3 / curScale;
                displayMatrix.postScale(ratio, ratio, (curPX + curP1X) / 2f,
                        (curPY + curP1Y) / 2f);
                scale = getScale(displayMatrix);
                engine.onScale(ratio, scale);
            }

            // Deltas of the next MOVE are measured from this event.
            pointerX = curPX;
            pointerY = curPY;
            pointer2X = curP1X;
            pointer2Y = curP1Y;
            break;

        case MotionEvent.ACTION_POINTER_UP:
            // Lifting one of two fingers ends the pinch, so the matrix is pulled back into range.
            constrainMatrix();
            break;
        }
        return handled;
    }

    private void animateTo(Matrix target) {
        // displayMatrix is passed as the animated matrix, so each frame rewrites it in place.
        animator.start(displayMatrix, target, this);
    }

    /**
     * postInvalidate schedules a redraw with the frame's new displayMatrix.
     */
    @Override
    public void onMatrixChanged(Matrix matrix) {
        // MatrixAnimator calls this on the main thread.
        postInvalidate();
    }

    public float getScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        // Reads only the x scale, which matches the y scale because every scale call in this view
        // uses equal factors.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Change current scale value
     */
    protected boolean toggleZoom() {
        // Only an exact match with identity counts as unzoomed; after any drag the tap animates
        // back to originMatrix.
        if (displayMatrix.equals(originMatrix)) {
            Matrix target = new Matrix(displayMatrix);

            // setScale replaces the copy's contents with a 3x scale about the view centre, e.g.
            // pivot (200, 300) on a 400x600 view.
            target.setScale(3, 3, (this.getWidth() + offsetX) / 2f,
                    (this.getHeight() + offsetY) / 2f);
            animateTo(target);
        } else {
            animateTo(originMatrix);
        }
        return true;
    }

    /**
     * Return the matrix used to display the image
     *
     * @return
     */
    public Matrix getScaleMatrix() {
        return displayMatrix;
    }

    /**
     * Called after a single tap that was not followed by a second one
     *
     * @return true if the event is handled in this func
     */
    protected boolean handleTapTimeout() {
        return false;
    }

    /**
     * Handles drag and double tap with one finger
     *
     * @param event
     * @return true if the event is handled
     */
    protected boolean handleSingleTouch(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // pointerX/Y still hold the last position of the previous gesture, so a down 250 ms
            // after the previous one and within tapSlop of it counts as a double tap.
            if (event.getDownTime() - lastDownTime < 300
                    && Math.abs(pointerX - event.getX(0)) < tapSlop
                    && Math.abs(pointerY - event.getY(0)) < tapSlop) {
                // Cancels the pending single-tap timeout so the double tap is not also handled as
                // one.
                messageHandler.removeCallbacks(resetRunnable);
                toggleZoom();
            } else {
                // Not a double tap: record it as a possible first tap and as the drag start.
                lastDownTime = event.getDownTime();
                pointerX = downX = event.getX(0);
                pointerY = downY = event.getY(0);
            }
            break;

        case MotionEvent.ACTION_MOVE:
            float curPX = event.getX(0);
            float curPY = event.getY(0);

            float moveXTemp = curPX - pointerX;
            float moveYTemp = curPY - pointerY;
            // The image moves by the finger's shift since the last event.
            displayMatrix.postTranslate(moveXTemp, moveYTemp);

            pointerX = curPX;
            pointerY = curPY;
            break;

        case MotionEvent.ACTION_UP:
            constrainMatrix();
            // A tap is a press under 300 ms that ended within tapSlop of its down point; the
            // timeout fires only if no second down follows.
            if (event.getEventTime() - event.getDownTime() < 300
                    && Math.abs(downX - event.getX(0)) < tapSlop
                    && Math.abs(downY - event.getY(0)) < tapSlop) {
                messageHandler.postDelayed(resetRunnable, 300);
            }
            break;

        default:
            return false;
        }
        return true;
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scaleEnabled) {
            return false;
        }
        // Touches are ignored while the animator is changing displayMatrix.
        if (animator.isAnimating()) {
            return false;
        }
        // ACTION_UP arrives only when the last finger lifts, ending any pinch state.
        if (MotionEvent.ACTION_UP == event.getAction()) {
            multiTouch = false;
        }
        // The base View handler is asked only outside a pinch; if it consumes the event, no
        // gesture handling runs.
        if (!multiTouch
                && super.onTouchEvent(event)) {
            return true;
        }

        boolean handled = false;
        int numPointers = event.getPointerCount();
        switch (numPointers) {
        case 1:
            if (event.getAction() == MotionEvent.ACTION_DOWN) {// 单点按下
                singleTouchDown = true;
            } else if (!singleTouchDown) {// 多点按下， 单点抬起
                // One finger left over from a pinch has no down of its own, so its events are
                // ignored until a fresh down.
                break;
            }

            handled = handleSingleTouch(event);
            break;

        case 2:
            if (singleTouchDown) {// 单点按下， 再按一点
                singleTouchDown = false;
            }

            multiTouch = true;

            handled = handleMultiTouch(event);
            break;
        }
        if (handled) {
            LogUtil.debug("ScaledDisplayView", "handleSingleTouhEvent bHandled "
                    + handled);
            // Redraw after every handled event so the changed displayMatrix shows.
            invalidate();
        }
        return handled;
    }

    /**
     * When false, onTouchEvent returns false for every event, so neither drag nor zoom happens.
     */
    public void setEnableScaled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }
}
