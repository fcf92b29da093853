package com.cydelor.ui.scaledview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.cydelor.advanceditor.photoedit.rotate.MatrixAnimator;
import com.cydelor.common.utils.DensityUtils2;
import com.cydelor.ui.transform.TouchPointPair;
import com.cydelor.ui.transform.TransformCallback;

/**
 * Touch surface scale and pan
 */
public class TouchTransformHandler implements View.OnTouchListener {

  private boolean singleTouchEnabled, multiTouchEnabled;
  private boolean translateEnabled, scaleEnabled, rotateEnabled;
  private boolean boundsEnabled;
  private Matrix matrix = null;
  private RectF contentBounds = null;
  private TouchPointPair startPoints = new TouchPointPair();    // points for calculate translate, scale and rotate
  private TouchPointPair currentPoints = new TouchPointPair();    // points for calculate translate, scale and rotate
  private boolean pendingDown = false;    // flag for quick two finger touch, the second point down too quick
  private boolean touchActive = false;    // touch inside this view, valid when down, true when down. false when up

  private float minScale = 0.2f;
  private float maxScale = 3.0f;
  private float currentScale = 1.0f;

  private MatrixAnimator matrixAnimator = null;    // animator for reset, bounds clamp, anything may cause matrix mutate
  private View targetView = null;

  // for double click and long click
  private float downX, downY;
  private long downTime;
  private Handler handler = new Handler();
  /**
   * The 50 dp slop is turned into pixels only once per process, using the first view's density.
   * The flag is true while it is still unconverted.
   */
  private static int touchSlop = 50;
  private static boolean touchSlopUnconverted = true;
  private TransformCallback transformListener = null;
  private OnTouchListener externalTouchListener = null;

  private Runnable longPressTask = new Runnable() {
    @Override
    public void run() {
      onLongPress();
    }
  };

  /**
   * Construct with the simple api
   */
  public TouchTransformHandler(View view) {
    matrix = new Matrix();
    matrixAnimator = new MatrixAnimator();
    targetView = view;
    view.setOnTouchListener(this);
    if (touchSlopUnconverted) {
      touchSlop = DensityUtils2.dp2px(view.getContext(), touchSlop);
      touchSlopUnconverted = false;
    }
    setTouchModes(true, true);
    setTransformModes(true, true, true);
    setBoundsEnabled(true);
  }

  // ---- Internal methods

  /**
   * If the content is out of the bounds, move it into
   */
  private void clampToBounds() {
    // Reset if scale is too small
    if (currentScale < 1.0f) {
      resetToIdentity();
      return;
    }

    // Clamping uses the view's width and height as the target area.
    float contentWidth = targetView.getWidth();
    float contentHeight = targetView.getHeight();

    // Start with the size of the view, or the content bounds if set
    RectF rect = new RectF(0, 0, contentWidth, contentHeight);
    if (contentBounds != null) {
      rect.set(contentBounds);
    }
    matrix.mapRect(rect);

    float width = contentWidth;
    float height = contentHeight;
    float left = rect.left;
    float top = rect.top;
    float right = rect.right;
    float bottom = rect.bottom;
    float dx = 0, dy = 0;

    // Bounds clamp
    if (left > 0 && right > width) {
      if (width < (right - left)) {
        dx = -left;
      } else {
        dx = width - right;
      }
    } else if (left < 0 && right < width) {
      if (width < (right - left)) {
        dx = width - right;
      } else {
        dx = -left;
      }
    }
    if (top > 0 && bottom > height) {
      if (height < (bottom - top)) {
        dy = -top;
      } else {
        dy = height - bottom;
      }
    } else if (top < 0 && bottom < height) {
      if (height < (bottom - top)) {
        dy = height - bottom;
      } else {
        dy = -top;
      }
    }

    // If out of boundes, translate the content
    if (Math.abs(dx) > 0 || Math.abs(dy) > 0) {
      Matrix m = new Matrix(matrix);
      m.postTranslate(dx, dy);
      applyMatrix(m);
    }
  }

  /**
   * By default each transform just invalidates the target view. setTransformListener replaces
   * this, and the replacement is also what applyMatrix animations report to.
   */
  private TransformCallback getTransformListener() {
    if (transformListener == null) {
      transformListener = new TransformCallback() {
        @Override
        public void onTransform(Matrix m) {
          targetView.invalidate();
        }
      };
    }
    return transformListener;
  }

  /**
   * Toggle between the untransformed state and the maximum scale
   */
  private boolean toggleZoom() {
    // Check if untransformed
    boolean identity = matrix.isIdentity();
    // Zooms from identity to maxScale about the view centre; otherwise animates back to identity.
    // currentScale changes at once, not when the animation ends.
    if (identity) {
      Matrix m = new Matrix(matrix);
      m.setScale(maxScale, maxScale, targetView.getWidth() / 2.0f, targetView.getHeight() / 2.0f);
      applyMatrix(m);
      currentScale = maxScale;
    } else {
      resetToIdentity();
    }
    return true;
  }

  /**
   * Translate, scale, rotate at the same time
   */
  private boolean handleMultiTouch(MotionEvent ev) {
    // Deal with action
    switch (ev.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_POINTER_DOWN: {
        // Resets the start pair when the second finger lands, so the first move does not jump.
        startPoints.setPoints(ev.getX(0), ev.getY(0), ev.getX(1), ev.getY(1));
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        // Only pointers 0 and 1 are used. startPoints is advanced after each move, so every delta
        // is incremental.
        currentPoints.setPoints(ev.getX(0), ev.getY(0), ev.getX(1), ev.getY(1));

        if (translateEnabled) {
          float dx = currentPoints.getTranslateX(startPoints);
          float dy = currentPoints.getTranslateY(startPoints);
          matrix.postTranslate(dx, dy);
        }
        if (scaleEnabled) {
          float scale = currentPoints.getScale(startPoints);
          matrix.postScale(scale, scale, currentPoints.getCenterX(), currentPoints.getCenterY());
          currentScale *= scale;
          System.out.println("dev scale=" + scale + " mScale=" + currentScale);

          // Check scale bounds
          if (currentScale > maxScale) {
            scale = maxScale / currentScale;
            matrix.postScale(scale, scale, currentPoints.getCenterX(), currentPoints.getCenterY());
            currentScale = maxScale;
          }
          if (currentScale < minScale) {
            scale = minScale / currentScale;
            matrix.postScale(scale, scale, currentPoints.getCenterX(), currentPoints.getCenterY());
            currentScale = minScale;
          }
        }
        if (rotateEnabled) {
          float angle = currentPoints.getRotation(startPoints);
          matrix.postRotate(angle, currentPoints.getCenterX(), currentPoints.getCenterY());
        }

        startPoints.copyFrom(currentPoints);
        break;
      }
      case MotionEvent.ACTION_POINTER_UP: {
        if (boundsEnabled) {
          clampToBounds();
        }
        break;
      }
    }

    return true;
  }

  /**
   * Delayed task after a short tap, does nothing
   */
  private boolean onLongPress() {
    return false;
  }

  /**
   * Only handle drag movement with one down point
   */
  private boolean handleSingleTouch(MotionEvent ev) {
    // Deal with action
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        // going here means the first touch has been down
        int interval = 300;
        // A second down within 300 ms of the recorded down and within touchSlop toggles zoom and
        // cancels the pending task. Otherwise this down becomes the new reference.
        boolean doubleTap = ev.getDownTime() - downTime < interval;
        if (doubleTap && Math.abs(downX - ev.getX(0)) < touchSlop && Math.abs(downY - ev.getY(0)) < touchSlop) {
          handler.removeCallbacks(longPressTask);
          toggleZoom();
        } else {
          downTime = ev.getDownTime();
          downX = ev.getX(0);
          downY = ev.getY(0);
          startPoints.setPoints(downX, downY, downX, downY);
        }
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        float x = ev.getX(0);
        float y = ev.getY(0);
        currentPoints.setPoints(x, y, x, y);

        if (translateEnabled) {
          float dx = currentPoints.getTranslateX(startPoints);
          float dy = currentPoints.getTranslateY(startPoints);
          matrix.postTranslate(dx, dy);
        }
        startPoints.copyFrom(currentPoints);
        break;
      }
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL: {
        if (boundsEnabled) {
          clampToBounds();
        }

        // Post the delayed task after a short tap near the down point
        int touchLongDelay = 300;
        // A release within 300 ms of the down, near the down point, posts longPressTask after 300
        // ms. A quick second down cancels it as part of the double tap.
        boolean longClicked = ev.getEventTime() - ev.getDownTime() < 300;
        if (longClicked && Math.abs(downX - ev.getX(0)) < touchSlop && Math.abs(downY - ev.getY(0)) < touchSlop) {
          handler.postDelayed(longPressTask, touchLongDelay);
        }
        break;
      }
      default:
        return false;
    }

    return true;
  }

  /**
   * Calculate the touch state, if false, nothing need to do
   *
   * @param ev <code>MotionEvent</code>
   * @return Whether the touch event is valid
   */
  private boolean updateTouchState(MotionEvent ev) {
    // DOWN always passes. UP and CANCEL return the previous state, so the ending event is still
    // handled. Other events pass only while a touch is active.
    boolean ret = touchActive;

    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        touchActive = true;
        ret = true;
        break;
      }
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL: {
        touchActive = false;
        break;
      }
    }

    return ret;
  }

  /**
   * Apply matrix with animation
   */
  private void applyMatrix(Matrix m) {
    matrixAnimator.start(matrix, m, getTransformListener()::onTransform);
  }

  // ------ Public interface --------

  /**
   * Bounds enable config
   */
  public void setBoundsEnabled(boolean enabled) {
    boundsEnabled = enabled;
  }

  /**
   * Touch enable config of one finger touch and multi touch
   */
  public void setTouchModes(boolean singleTouchEnabled, boolean multiTouchEnabled) {
    this.singleTouchEnabled = singleTouchEnabled;
    this.multiTouchEnabled = multiTouchEnabled;
  }

  /**
   * Set transform config
   */
  public void setTransformModes(boolean translate, boolean scale, boolean rotate) {
    this.translateEnabled = translate;
    this.scaleEnabled = scale;
    this.rotateEnabled = rotate;
  }

  /**
   * get touch matrix
   */
  public Matrix getMatrix() {
    return matrix;
  }

  /**
   * Reset matrix data only, will not animate
   */
  public void resetMatrix() {
    // Replaces the matrix object without animating or notifying the listener. Callers still
    // holding the old instance keep the stale one.
    matrix = new Matrix();
    currentScale = 1.0f;
  }

  /**
   * Set bounds rect
   */
  public void setContentBounds(RectF bounds) {
    contentBounds = bounds;
  }

  /**
   * Set max scale
   */
  public void setMaxScale(float factor) {
    maxScale = factor;
  }

  @Override
  public boolean onTouch(View v, MotionEvent ev) {
    if (externalTouchListener != null) {
      // The external listener always sees the event first; its result is ignored, and this method
      // always consumes the event.
      externalTouchListener.onTouch(v, ev);
    }
    // Check state, animating or non-touch state, not handle the message
    if (matrixAnimator.isRunning()) {
      // Events arriving during an animation are dropped and the gesture ends, so a new DOWN is
      // needed.
      touchActive = false;
      return true;
    }
    if (!updateTouchState(ev)) {
      return true;
    }

    boolean changed = false;
    int count = ev.getPointerCount();

    switch (count) {
      case 1: // One touch
        if (!singleTouchEnabled) {
          return true;
        }
        // pendingDown is set only by a single-finger DOWN and cleared once a second finger joins.
        // After a two-finger gesture, one-finger events are ignored until the next DOWN, so there
        // is no jump when one finger lifts.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
          pendingDown = true;
        } else if (!pendingDown) {
          return true;
        }
        changed = handleSingleTouch(ev);
        break;
      // More than two pointers are ignored.
      case 2: // Two touch
        if (!multiTouchEnabled) {
          return true;
        }
        if (pendingDown) {
          pendingDown = false;
        }
        changed = handleMultiTouch(ev);
        break;
    }
    if (changed) {
      getTransformListener().onTransform(matrix);
    }

    return true;
  }

  public void setTransformListener(TransformCallback transformListener) {
    this.transformListener = transformListener;
  }

  /**
   * Set the external listener which can be invoked together with the onTouch method in this class
   */
  public void setExternalTouchListener(OnTouchListener external) {
    // Refuses itself, which would otherwise make onTouch call itself.
    if (external == TouchTransformHandler.this) {
      return;
    }
    externalTouchListener = external;
  }

  /**
   * reset to identity matrix
   */
  public void resetToIdentity() {
    applyMatrix(new Matrix());
    currentScale = 1.0f;
  }
}
