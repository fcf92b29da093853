package com.cydelor.render.renderview;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A view that draws on a render thread through a renderer.
 */
public interface GLRenderView {

    /** Draws the view's frames; called on the render thread. */
    interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);
    }

    /** A renderer that only wants to hear of the surface; every call does nothing until overridden. */
    abstract class SurfaceCallback implements Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
        }

        @Override
        public void onDrawFrame(GL10 gl) {
        }
    }

    /** Asks for a frame to be drawn. */
    void requestRender();

    /** Runs the task on the render thread. */
    void runOnGlThread(Runnable task);
}
