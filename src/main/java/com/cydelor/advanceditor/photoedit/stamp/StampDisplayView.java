/*
 * Forwards touches to a StampEngine and uses message 0 on the base class's handler as a delayed
 * deselect. Each handled touch restarts a 2000 ms timer; when it fires, the stamp is deselected
 * unless the engine is still inside a gesture. Events the engine does not take deselect the stamp
 * and go to the superclass.
 */
package com.cydelor.advanceditor.photoedit.stamp;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.cydelor.advanceditor.editbase.engine.BaseEngine;
import com.cydelor.advanceditor.editbase.view.ScaledDisplayView;
import com.cydelor.advanceditor.photoedit.stamp.engine.StampEngine;

public class StampDisplayView extends ScaledDisplayView {

    protected StampEngine stampEngine;

    public StampDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // A gesture still in progress keeps the selection; its later events schedule a new
                // message.
                if (stampEngine.isHandlingTouch()) {
                    return;
                }
                stampEngine.setSelected(false);
                invalidate();
                break;
            default:
                super.dispatchMessage(msg);
                break;
        }
    }

    @Override
    public void setEngine(BaseEngine engine) {
        super.setEngine(engine);
        // The cast requires a StampEngine; until an engine is set, touches return false.
        this.stampEngine = (StampEngine) getEngine();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null == stampEngine) return false;

        boolean bHandled = false;
        // During an ongoing gesture every event goes to the engine, whatever the pointer count,
        // and the pending deselect is restarted at 2000 ms.
        if (stampEngine.isHandlingTouch()) {
            stampEngine.beginTouch();
            bHandled = stampEngine.handleTouch(event);
            messageHandler.removeMessages(0);
            messageHandler.sendMessageDelayed(Message.obtain(messageHandler, 0, this), 2000L);
            invalidate();
            return bHandled;
        }

        // Outside a gesture only single-pointer events reach the engine; multi-pointer ones count
        // as unhandled.
        if (1 == event.getPointerCount()) {
            bHandled = stampEngine.handleTouch(event);
        }

        Log.d("StampDisplayView","---bHandled---- " + bHandled);
        if (bHandled) {
            // 触发界面刷新
            invalidate();

            // 自动消失处理逻辑
            messageHandler.removeMessages(0);
            Message message = Message.obtain(messageHandler, 0, this);
            messageHandler.sendMessageDelayed(message, 2000L);
        } else {
            stampEngine.setSelected(false);
            return super.onTouchEvent(event);
        }

        return true;
    }
}
