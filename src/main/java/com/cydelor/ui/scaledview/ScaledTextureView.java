package com.cydelor.ui.scaledview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

/**
 * Surface type: TextureView
 * Gesture: Multi Touch gesture
 * Scale: scale will be scaled according content scale. Also, a maximum value can be set.
 * One touch: Widthfit, zoom by double click
 */
public class ScaledTextureView extends TextureView {

  private TouchTransformHandler touchHandler;
  private int contentWidth, contentHeight;    // source content size

  private boolean transformLocked;    // when set, the base matrix is not applied

  // cached objects
  private RectF contentRect;
  private Matrix baseMatrix, displayMatrix;

  /**
   * Construct
   */
  public ScaledTextureView(Context context, AttributeSet attrs) {
    super(context, attrs);
    touchHandler = null;
    contentWidth = 0;
    contentHeight = 0;
    transformLocked = false;
    contentRect = null;
    baseMatrix = null;
    displayMatrix = null;
    initTouchHandler();
  }

  /**
   * Init touch transform
   */
  private void initTouchHandler() {
    touchHandler = new TouchTransformHandler(this);
    touchHandler.setTransformModes(true, true, false);    // pan true,scale true,rotate false
  }

  /**
   * Calculate the transform according to content size,
   * transform content to the view's center
   */
  private void updateContentTransform() {
    // Check params
    if (contentWidth == 0 || contentHeight == 0) {
      return;
    }
    int width = getWidth();
    int height = getHeight();
    if (height == 0 || width == 0) {
      return;
    }

    Matrix m = new Matrix();
    RectF contentBounds = new RectF(0.0f, 0.0f, contentWidth, contentHeight);
    RectF viewBounds = new RectF(0.0f, 0.0f, width, height);
    // TextureView stretches its content to the whole view, so the base matrix shrinks that
    // view-sized image onto the centred fit rect. For content 1000x500 in a 500x500 view, contentBounds is
    // (0,125,500,375), which gives scale (1, 0.5) and a translation of (0, 125).
    m.setRectToRect(contentBounds, viewBounds, Matrix.ScaleToFit.CENTER);
    m.mapRect(contentBounds);
    Matrix m1 = new Matrix();
    m1.postScale((contentBounds.width()) / viewBounds.width(), contentBounds.height() / viewBounds.height());
    m1.postTranslate(contentBounds.left, contentBounds.top);

    baseMatrix = m1;
    contentRect = contentBounds;

    // Bounds clamping in the handler then uses the visible content area instead of the whole view.
    touchHandler.setContentBounds(contentRect);
    invalidate();
  }

  // ------ Public interface --------

  /**
   * Set source content size
   */
  public void setContentSize(int width, int height) {
    contentWidth = width;
    contentHeight = height;
    updateContentTransform();
  }

  /**
   * Set gesture config flags
   */
  public void setGestureModes(boolean singleTouch, boolean multiTouch) {
    touchHandler.setTouchModes(singleTouch, multiTouch);
  }

  /**
   * get touch matrix
   */
  public Matrix getTouchMatrix() {
    return touchHandler.getMatrix();
  }

  /**
   * Update texture transform
   */
  @Override
  public void invalidate() {
    // Touch transform is applied after the base transform.
    Matrix m = touchHandler.getMatrix();
    if (baseMatrix != null && !transformLocked) {
      // When displayMatrix is the handler's own matrix, a new one is needed so that set() does not
      // overwrite the touch matrix.
      if (displayMatrix == null || displayMatrix == m) {
        displayMatrix = new Matrix();
      }
      displayMatrix.set(baseMatrix);
      displayMatrix.postConcat(m);
    } else {
      // Locked or without a base, the handler's matrix is used directly, as the same instance.
      displayMatrix = m;
    }
    this.setTransform(displayMatrix);

    super.invalidate();
  }

  /**
   * Size changed, update transform and center it
   */
  @Override
  protected void onSizeChanged(int width, int height, int oldw, int oldh) {
    super.onSizeChanged(width, height, oldw, oldh);
    updateContentTransform();
  }

  /**
   * Set max scale
   */
  public void setMaxScaleFactor(float factor) {
    touchHandler.setMaxScale(factor);
  }

  @Override
  public void setOnTouchListener(View.OnTouchListener l) {
    // The handler registers itself through here while touchHandler is still null, so it becomes
    // the real listener. Later listeners are chained through the handler instead of replacing it.
    if (touchHandler != null && l != touchHandler) {
      touchHandler.setExternalTouchListener(l);
    } else {
      super.setOnTouchListener(l);
    }
  }

}
