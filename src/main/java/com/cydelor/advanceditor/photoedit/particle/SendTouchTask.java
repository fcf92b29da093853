/*
 * Passes a TouchTask's x and y to the particle engine. TouchTask queues it on the GL thread.
 */
package com.cydelor.advanceditor.photoedit.particle;

class SendTouchTask implements Runnable {
    final TouchTask touchTask;

    SendTouchTask(TouchTask touchTask) {
        this.touchTask = touchTask;
    }

    @Override
    public void run() {
        touchTask.view.engineManager.particlesTouchEvent(touchTask.x, touchTask.y);
    }
}
