/*
 * Declares a touch handler class with one method that takes a MotionEvent and returns a boolean.
 */
package com.cydelor.advanceditor.photoedit.stamp.eraser;

import android.view.MotionEvent;

public class EraserTouchHandler {

    public boolean handleTouchEvent(MotionEvent event) {
        throw null;
    }
}
