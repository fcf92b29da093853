/*
 * Posted to the UI thread through removeButton when a touch ends. Makes both buttons visible,
 * shows and enables remove, and shows revert as disabled and unclickable.
 */
package com.cydelor.advanceditor.photoedit.particle;

import android.view.View;

import com.cydelor.advanceditor.photoedit.ButtonIconIds;

class ShowButtonsTask implements Runnable {

    final TouchTask touchTask;

    ShowButtonsTask(TouchTask touchTask) {
        this.touchTask = touchTask;
    }

    @Override
    public void run() {
        touchTask.view.removeButton.setVisibility(View.VISIBLE);
        touchTask.view.revertButton.setVisibility(View.VISIBLE);
        touchTask.view.removeButton.setImageResource(ButtonIconIds.REMOVE_ENABLED);
        touchTask.view.removeButton.setClickable(true);
        touchTask.view.revertButton.setImageResource(ButtonIconIds.REVERT_DISABLED);
        touchTask.view.revertButton.setClickable(false);
    }

}
