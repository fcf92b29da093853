/*
 * Ends a touch's particle stroke on the GL thread. It cancels the pending button-hiding post,
 * clears touching, and marks framebuffer A for a rebuild. It then renders once and switches back
 * to on-demand rendering.
 */
package com.cydelor.advanceditor.photoedit.particle;

import android.opengl.GLSurfaceView;

class HideParticleTask implements Runnable {
    final TouchTask touchTask;

    HideParticleTask(TouchTask touchTask) {
        this.touchTask = touchTask;
    }

    @Override
    public void run() {
        touchTask.view.mainHandler.removeCallbacks(touchTask.view.hideViewsTask);
        touchTask.view.hideViewsTask = null;
        touchTask.view.touching = false;
        touchTask.view.needsRedraw = true;
        touchTask.view.engineManager.particlesOnDrawFrame(-1L);

        touchTask.view.glView.requestRender();
        touchTask.view.glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }
}
