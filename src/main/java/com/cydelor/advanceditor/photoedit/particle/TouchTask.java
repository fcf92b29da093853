/*
 * Dispatches one queued touch action on the GL thread. Hide-buttons queues ShowParticleTask.
 * Show-buttons queues HideParticleTask, posts ShowButtonsTask to the UI and calls the finish
 * listener. Every action then queues SendTouchTask with its x and y (0, 0 for button actions), so
 * on DOWN the engine exists before the real position arrives.
 */
package com.cydelor.advanceditor.photoedit.particle;

class TouchTask implements Runnable {

    static final int ACTION_PARTICLE_TOUCH = 8;
    static final int ACTION_EDIT_HIDE_BUTTONS = 2;
    static final int ACTION_EDIT_SHOW_BUTTONS = 4;

    final ParticleView view;
    final float x, y;
    final int action;

    TouchTask(ParticleView view, int action, float x, float y) {
        this.view = view;
        this.action = action;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        switch (action) {
            default:
                break;
            case ACTION_EDIT_HIDE_BUTTONS:
                if (view.glView != null)
                    view.glView.queueEvent(new ShowParticleTask(this));
                break;
            case ACTION_EDIT_SHOW_BUTTONS:
                if (view.glView != null)
                    view.glView.queueEvent(new HideParticleTask(this));
                view.removeButton.post(new ShowButtonsTask(this));
                if (view.finishListener != null) {
                    view.finishListener.onFinish();
                }
                break;
        }
        if (view.glView != null)
            view.glView.queueEvent(new SendTouchTask(this));

    }
}
