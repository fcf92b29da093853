/*
 * Renders video frames from a SurfaceTexture onto a GLRenderView, cropped and rotated, then lets
 * an optional delegate renderer draw on top. onSurfaceCreated creates the external OES texture,
 * the quad drawer and a detached SurfaceTexture that is then attached to that texture. Each new
 * frame requests a render unless paused. onDrawFrame latches the frame, builds the texture matrix
 * with the extra rotation and draws the crop rectangle. pause frees the SurfaceTexture and texture
 * on the GL thread; a later surface creation rebuilds them.
 */
package com.cydelor.edit.videocrop;

import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.opengllib.util.TextureUtils;
import com.cydelor.render.renderview.GLRenderView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class VideoCropRenderer implements GLRenderView.Renderer {
    private final RectF cropRect = new RectF();
    /**
     * -1 before creation and 0 after release; only a value above 0 is treated as a live texture.
     */
    private int textureId = -1;
    private SurfaceTexture surfaceTexture;
    private final GLRenderView renderView;
    private final TextureQuadDrawer quadDrawer;
    private int rotation = 0;
    private GLRenderView.Renderer delegate;
    private final float[] transformMatrix = new float[16];
    /**
     * While true, new frames trigger no render; setPaused still forces one redraw when the value
     * changes.
     */
    private boolean paused = false;

    private final SurfaceTexture.OnFrameAvailableListener frameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            LogUtil.log("VideoCropRenderer", "Frame Available, paused=" + paused);
            if (paused) {
                return;
            }

            renderView.requestRender();
        }
    };

    private final Runnable releaseTask = new Runnable() {
        @Override
        public void run() {
            LogUtil.log("VideoCropRenderer", "release");
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }

            if (textureId > 0) {
                TextureUtils.deleteTexture(textureId);
                textureId = 0;
            }
        }
    };

    VideoCropRenderer(GLRenderView renderView) {
        this.renderView = renderView;

        quadDrawer = new TextureQuadDrawer();
    }

    private void attachContext() {
        if (surfaceTexture == null || textureId <= 0) {
            return;
        }

        try {
            Log.d("VideoCropRenderer", "attachGLContext");

            surfaceTexture.attachToGLContext(textureId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void createSurfaceTexture() {
        // Built on texture name 0 and detached at once so it can be attached to the texture made
        // in onSurfaceCreated.
        surfaceTexture = new SurfaceTexture(0);
        surfaceTexture.detachFromGLContext();

        surfaceTexture.setOnFrameAvailableListener(frameAvailableListener);
    }

    private void updateTexture() {
        if (surfaceTexture == null || textureId <= 0) {
            return;
        }

        try {
            Log.d("VideoCropRenderer", "updateTexture");

            // Latches the newest frame into the texture; this must run on the GL thread with the
            // texture attached.
            surfaceTexture.updateTexImage();

            surfaceTexture.getTransformMatrix(transformMatrix);

            // Normalises rotation into 0..359, so -90 becomes 270.
            int rotateValue = (rotation + 360) % 360;
            if (rotateValue > 0) {
                // Rotating about the origin moves coordinates out of 0..1, and each translate
                // brings them back: at 90 degrees (x,y) becomes (1-y,x), at 180 (1-x,1-y), at 270
                // (y,1-x).
                Matrix.rotateM(transformMatrix, 0, rotateValue, 0.0f, 0.0f, 1.0f);
                switch (rotateValue) {
                    case 90:
                        Matrix.translateM(transformMatrix, 0, 0.0f, -1.0f, 0.0f);
                        break;
                    case 180:
                        Matrix.translateM(transformMatrix, 0, -1.0f, -1.0f, 0.0f);
                        break;
                    case 270:
                        Matrix.translateM(transformMatrix, 0, -1.0f, 0.0f, 0.0f);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    boolean hasTexture() {
        return textureId > 0;
    }

    public void pause() {
        LogUtil.log("VideoCropRenderer", "pause");
        // GL objects must be freed on the thread that owns the context, so the release is posted
        // there.
        renderView.runOnGlThread(releaseTask);
    }

    void setCropRect(RectF rect) {
        // Copies the values, so later changes to the caller's rect do not affect drawing.
        cropRect.set(rect);
    }

    public void setRotation(int rotation) {
        LogUtil.log("VideoCropRenderer", "Rotation=" + rotation);
        this.rotation = rotation;
    }

    void setDelegate(GLRenderView.Renderer renderer) {
        delegate = renderer;
    }

    void setPaused(boolean paused) {
        boolean changed = this.paused != paused;
        this.paused = paused;

        LogUtil.log("VideoCropRenderer", "Frame Available, paused=" + this.paused + ", change=" + changed);
        if (!changed) {
            return;
        }

        // A change forces one redraw even when no new frame has arrived.
        renderView.requestRender();
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        updateTexture();
        quadDrawer.draw(textureId, cropRect, transformMatrix);

        // The delegate draws after the video quad, so its output lies on top.
        if (delegate != null) {
            delegate.onDrawFrame(gl10);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        // The viewport spans the whole surface, so the clip-space quad fills it.
        GLES20.glViewport(0, 0, width, height);

        if (delegate != null) {
            delegate.onSurfaceChanged(gl10, width, height);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        LogUtil.log("VideoCropRenderer", "Surface created!");
        textureId = TextureUtils.createExternalOesTexture();

        quadDrawer.init();
        createSurfaceTexture();

        attachContext();

        // Sets a premultiplied-alpha blend function for code that enables blending, such as the
        // delegate; the quad drawer disables GL_BLEND after each draw.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        if (delegate != null) {
            delegate.onSurfaceCreated(gl10, eglConfig);
        }
    }
}
