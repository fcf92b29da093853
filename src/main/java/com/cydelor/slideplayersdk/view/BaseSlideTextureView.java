/*
 * Keeps a TextureView bound to a surface texture that the view creates itself, detached from any
 * GL context, so rendering can target it before the window supplies one. The view listens to its
 * own texture callbacks and puts its own texture back whenever the view holds a different one. It
 * reports each new size through onSurfaceSizeChanged, which subclasses override. Detaching from
 * the window releases the texture and clears the field.
 */
package com.cydelor.slideplayersdk.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.cydelor.common.utils.LogUtil;

class BaseSlideTextureView extends TextureView implements TextureView.SurfaceTextureListener {

  protected final Point surfaceSize = new Point();

  protected SurfaceTexture surfaceTexture;

  public BaseSlideTextureView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BaseSlideTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setOpaque(false);
    super.setSurfaceTextureListener(this);

    // Detaching right after creation leaves the texture free for a rendering thread to attach to
    // its own GL context later.
    surfaceTexture = new SurfaceTexture(0);
    surfaceTexture.detachFromGLContext();
    setSurfaceTexture(surfaceTexture);
  }

  protected final void ensureSurfaceTexture() {
    if (surfaceTexture == null) {
      return;
    }
    if (getSurfaceTexture() != surfaceTexture && getSurfaceTexture() != surfaceTexture) {
      LogUtil.log("SPSDK-TextureView", "lifecycle update SurfaceTexture");
      super.setSurfaceTexture(surfaceTexture);
    }
  }

  /**
   * The base version throws, so every subclass must override it before any texture callback
   * arrives.
   */
  void onSurfaceSizeChanged(Point surfaceSize) {
    // subclasses override this
    throw null;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (surfaceTexture != null) {
      surfaceTexture.release();
      surfaceTexture = null;
    }
  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    LogUtil.log("SPSDK-TextureView", "lifecycle-onSurfaceTextureAvailable, " + width + "x" + height);
    ensureSurfaceTexture();
    surfaceSize.set(width, height);
    onSurfaceSizeChanged(surfaceSize);
  }

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    LogUtil.log("SPSDK-TextureView", "lifecycle-onSurfaceTextureDestroyed");
    // Returning false stops the view from releasing the texture itself, so it is released in
    // onDetachedFromWindow.
    return false;
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    LogUtil.log("SPSDK-TextureView", "lifecycle-onSurfaceTextureSizeChanged, " + width + "x" + height);
    surfaceSize.set(width, height);
    onSurfaceSizeChanged(surfaceSize);
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surface) {
  }

  @Override
  public final void setSurfaceTexture(SurfaceTexture surfaceTexture) {
    super.setSurfaceTexture(surfaceTexture);
  }

  @Override
  public final void setSurfaceTextureListener(SurfaceTextureListener listener) {
    super.setSurfaceTextureListener(listener);
  }
}
