/*
 * Starts a particle stroke on the GL thread when a touch begins. If an effect is selected, it
 * switches to continuous rendering and creates an engine from the particle bean. The engine is
 * given the surface size, added to engineManager as a fragment, and the effect name is recorded
 * once.
 */
package com.cydelor.advanceditor.photoedit.particle;

import android.opengl.GLSurfaceView;

import com.cydelor.particlelib.BZParticleUtil;

class ShowParticleTask implements Runnable {
    final TouchTask touchTask;

    ShowParticleTask(TouchTask touchTask) {
        this.touchTask = touchTask;
    }

    @Override
    public void run() {
        if (touchTask.view.editInfo != null) {
            touchTask.view.glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            long st = BZParticleUtil.initParticleEngine(touchTask.view.editInfo.getParticleBean(), true);
            BZParticleUtil.particlesOnSurfaceCreated(st);
            BZParticleUtil.particlesOnSurfaceChanged(st, 0, 0, touchTask.view.viewWidth, touchTask.view.viewHeight);

            touchTask.view.engineManager.addParticleFragment(st);
            if (touchTask.view.addedParticleNames.contains(touchTask.view.editInfo.getName()) == false) {
                touchTask.view.addedParticleNames.add(touchTask.view.editInfo.getName());
            }
        }

        if (touchTask.view.hideViewsTask == null) {
            ParticleView particleView = touchTask.view;
            particleView.hideViewsTask = particleView.new HideViewsTask(particleView.removeButton, touchTask.view.revertButton);
        }
        // The buttons hide 200 ms after the touch starts unless HideParticleTask removes this post
        // first.
        touchTask.view.mainHandler.postDelayed(touchTask.view.hideViewsTask, 200);
    }
}
