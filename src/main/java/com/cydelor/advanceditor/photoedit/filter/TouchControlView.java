/*
 * Turns one horizontal swipe per touch into a step of -1 or +1 for the listener. Each step is
 * framed by onDragStart on the press and onDragEnd on the release.
 */
package com.cydelor.advanceditor.photoedit.filter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Swipes over the photo: a horizontal swipe of a tenth of the view steps the filter (-1 to the
 * previous, +1 to the next).
 */
public class TouchControlView extends View {

    public interface TouchControlListener {
        void onDragStart();

        void onDragEnd();

        void onDrag(int diff);
    }

    private TouchControlListener listener;
    private float downX;
    private boolean dragged;

    public TouchControlView(Context context) {
        super(context);
    }

    public void setTouchControlListener(TouchControlListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the events are not consumed, so views beneath can take them.
        if (listener == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragged = false;
                listener.onDragStart();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dx = event.getX() - downX;
                // The step is decided only at release. On a 1080 px wide view the finger must move
                // more than 108 px; a leftward swipe (dx < 0) gives +1.
                if (!dragged && Math.abs(dx) > getWidth() / 10f) {
                    dragged = true;
                    listener.onDrag(dx < 0 ? 1 : -1);
                }
                listener.onDragEnd();
                return true;
            // Moves are consumed so that the release still arrives here.
            default:
                return true;
        }
    }
}
