/*
 * Shows slide playback in a texture view whose controller is created on the first getController
 * call and torn down on destroyView or window detach. The controller renders into the view's own
 * surface texture and receives the surface size whenever it changes. A queued GL task clears the
 * surface to transparent once. Controller events come back through a weakly held adapter, which
 * posts most of them to the UI thread but calls the GL-prefixed ones directly on the calling
 * thread.
 */
package com.cydelor.slideplayersdk.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.AttributeSet;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.slideplayersdk.control.ISPControlCallback;
import com.cydelor.slideplayersdk.control.SlideController;
import com.cydelor.slideplayersdk.control.SlideControllerFactory;
import com.cydelor.slideplayersdk.interfaces.SlideControl;
import com.cydelor.slideplayersdk.listener.OnPreviewListener;

import java.lang.ref.WeakReference;

public class SlideView extends BaseSlideTextureView {

  private OnPreviewListener previewListener;
  private SlideController controller;
  private ISPControlCallback controllerCallback;

  /**
   * Whether the surface still needs its first clear once a controller exists
   */
  private boolean clearPending = true;

  public SlideView(Context context) {
    this(context, null);
  }

  public SlideView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The adapter is built before any controller exists, so createController can hand it over.
    bindCallback();
  }

  private void clearSurface() {
    // The clear runs at most once per view, because the flag is never set back to true, and it
    // needs a controller to queue onto.
    if (!clearPending || controller == null) {
      return;
    }
    // GLES calls are queued on the controller rather than run here. Clearing to 0,0,0,0 leaves a
    // transparent surface, which matches the non-opaque view.
    controller.postGLTask(-2, new Runnable() {
      @Override
      public void run() {
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
      }
    });
    clearPending = false;
  }

  private SlideController createController() {
    // The texture is null after a window detach has released it, so a fresh detached texture is
    // made before the controller binds to it.
    if (surfaceTexture == null) {
      surfaceTexture = new SurfaceTexture(0);
      surfaceTexture.detachFromGLContext();
    }
    ensureSurfaceTexture();
    SlideController sc = SlideControllerFactory.create(getContext(), surfaceTexture);
    sc.setControlCallback(controllerCallback);
    onSurfaceSizeChanged(surfaceSize);
    return sc;
  }

  private void releaseController() {
    if (controller != null) {
      controller.destroy();
      controller = null;
    }
  }

  private void pauseController() {
    if (controller != null) {
      controller.pauseRender();
    }
  }

  private void bindCallback() {
    controllerCallback = new ControlCallbackAdapter(this);
  }

  private void resumeController() {
    if (controller != null) {
      controller.resumeRender();
    }
  }

  @Override
  void onSurfaceSizeChanged(Point surfaceSize) {
    if (controller != null) {
      // Passes the size stored by the texture callbacks, for example 1080x1920 after
      // onSurfaceTextureAvailable(..., 1080, 1920). Without a controller the size only stays in
      // surfaceSize and is applied when a controller is created.
      controller.setViewportSize(surfaceSize.x, surfaceSize.y);
    }
  }

  /**
   * Returns the same controller until destroyView or a detach drops it. A later call then builds a
   * new controller but skips the clear, because clearPending stays false.
   */
  public SlideControl getController() {
    if (controller == null) {
      controller = createController();
      // Runs again after the field is assigned, so the new controller gets the current size, which
      // is 0x0 until the texture has been reported available.
      onSurfaceSizeChanged(surfaceSize);
      clearSurface();
    }
    return controller;
  }

  /**
   * Load resources through the controller, if one exists
   */
  public void loadResources(String picPath, String wavPath, boolean isAssetRes) {
    LogUtil.log("SPSDK-SlideView", "lifecycle-loadRes");
    // Without a controller the request is dropped, so getController must be called first.
    if (controller != null) {
      controller.loadRes(picPath, wavPath, isAssetRes);
    }
  }

  public void destroyView() {
    LogUtil.log("SPSDK-SlideView", "lifecycle-onDestroy");
    // Only the controller is destroyed here; the surface texture stays until the view detaches
    // from the window.
    releaseController();
  }

  public void pauseView() {
    LogUtil.log("SPSDK-SlideView", "lifecycle-onPause");
    pauseController();
  }

  public void resumeView() {
    // Puts the view's texture back and resends the stored size before rendering resumes, so the
    // controller targets the view's own texture at the current size.
    ensureSurfaceTexture();
    LogUtil.log("SPSDK-SlideView", "lifecycle-onResume");
    onSurfaceSizeChanged(surfaceSize);
    resumeController();
  }

  /**
   * Call when the view is attached to a window<br/>
   * not initializing the render
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  /**
   * Call when the view is detached from window<br/>
   * releases the controller
   */
  @Override
  protected void onDetachedFromWindow() {
    // The controller is destroyed before super releases the surface texture, so the texture is
    // still valid while the controller shuts down.
    releaseController();
    super.onDetachedFromWindow();
  }

  public void setOnPreviewListener(OnPreviewListener listener) {
    previewListener = listener;
  }

  // forwards controller callbacks to the view's preview listener, holding the view weakly
  private static class ControlCallbackAdapter implements ISPControlCallback {

    /**
     * A weak reference lets the view be collected while the controller still holds this callback,
     * and each handler returns early once the view is gone.
     */
    private final WeakReference<SlideView> viewRef;

    ControlCallbackAdapter(SlideView view) {
      viewRef = new WeakReference<>(view);
    }

    @Override
    public final void onControlInit() {
      final SlideView view = viewRef.get();
      if (view == null) {
        return;
      }
      // The listener is read once and captured, so the posted runnable calls the listener that was
      // set when the event arrived, even if it is replaced before the post runs.
      final OnPreviewListener listener = view.previewListener;
      if (listener == null) {
        return;
      }

      // post runs the listener call on the view's UI thread rather than the thread that delivered
      // the event.
      view.post(new Runnable() {
        @Override
        public void run() {
          LogUtil.log("SPSDK-SlideView", "lifecycle-onControlInitFinish");
          listener.onInitFinish(view);
        }
      });
    }

    @Override
    public void onControlProgress(final long index) {
      final SlideView view = viewRef.get();
      if (view == null) {
        return;
      }
      final OnPreviewListener listener = view.previewListener;
      if (listener == null) {
        return;
      }

      view.post(new Runnable() {
        @Override
        public void run() {
          listener.onProgress(view, index);
        }
      });
    }

    @Override
    public final void onControlPlay() {
      final SlideView view = viewRef.get();
      if (view == null) {
        return;
      }
      final OnPreviewListener listener = view.previewListener;
      if (listener == null) {
        return;
      }

      view.post(new Runnable() {
        @Override
        public void run() {
          LogUtil.log("SPSDK-SlideView", "lifecycle-onControlPlay");
          listener.onPlay(view);
        }
      });
    }

    @Override
    public final void onControlPause() {
      final SlideView view = viewRef.get();
      if (view == null) {
        return;
      }
      final OnPreviewListener listener = view.previewListener;
      if (listener == null) {
        return;
      }

      view.post(new Runnable() {
        @Override
        public void run() {
          LogUtil.log("SPSDK-SlideView", "lifecycle-onControlPause");
          listener.onPause(view);
        }
      });
    }

    @Override
    public final void onControlStop() {
      final SlideView view = viewRef.get();
      if (view == null) {
        return;
      }
      final OnPreviewListener listener = view.previewListener;
      if (listener == null) {
        return;
      }

      view.post(new Runnable() {
        @Override
        public void run() {
          LogUtil.log("SPSDK-SlideView", "lifecycle-onControlStop");
          listener.onStop(view);
        }
      });
    }

    @Override
    public final void onControlResume() {
      final SlideView view = viewRef.get();
      if (view == null) {
        return;
      }
      final OnPreviewListener listener = view.previewListener;
      if (listener == null) {
        return;
      }

      view.post(new Runnable() {
        @Override
        public void run() {
          LogUtil.log("SPSDK-SlideView", "lifecycle-onControlResume");
          listener.onResume(view);
        }
      });
    }

    @Override
    public final void onControlError(final int errCode, final String msg) {
      final SlideView view = viewRef.get();
      if (view == null) {
        return;
      }
      final OnPreviewListener listener = view.previewListener;
      if (listener == null) {
        return;
      }

      view.post(new Runnable() {
        @Override
        public void run() {
          // The error code and message reach the listener unchanged.
          listener.onError(view, errCode, msg);
        }
      });
    }

    @Override
    public void glOnControlRenderInit() {
      SlideView view = viewRef.get();
      if (view == null) {
        return;
      }
      final OnPreviewListener listener = view.previewListener;
      if (listener == null) {
        return;
      }
      // GL-prefixed events call the listener directly on the calling thread instead of posting, so
      // the listener finishes before control returns to the controller.
      listener.onGLRenderInit(view);
    }

    @Override
    public void glOnControlPrepareRender(long timestamp) {
      SlideView view = viewRef.get();
      if (view == null) {
        return;
      }
      final OnPreviewListener listener = view.previewListener;
      if (listener == null) {
        return;
      }
      listener.onGLPrepareRender(view, timestamp);
    }

    @Override
    public void glOnControlRenderUnInit() {
      SlideView view = viewRef.get();
      if (view == null) {
        return;
      }
      final OnPreviewListener listener = view.previewListener;
      if (listener == null) {
        return;
      }
      listener.onGLRenderUnInit(view);
    }
  }

}
