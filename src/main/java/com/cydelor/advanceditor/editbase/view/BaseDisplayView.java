package com.cydelor.advanceditor.editbase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.cydelor.advanceditor.editbase.AppEnvironment;
import com.cydelor.advanceditor.editbase.engine.BaseEngine;
import com.cydelor.advanceditor.editbase.util.LogUtil;

import java.lang.ref.WeakReference;

/**
 * View of display
 */
public class BaseDisplayView extends View {

    /**
     * Engine which processes the data
     */
    protected BaseEngine engine = null;
    /**
     * Matrix to zoom or scale the image
     */
    protected Matrix displayMatrix = null;

    /**
     * Handler to handle messages
     */
    protected Handler messageHandler = new ViewMessageHandler(this);

    /**
     * Customed handler
     */
    private static class ViewMessageHandler extends Handler {

        /**
         * A weak reference, so pending messages do not keep the view alive.
         */
        private WeakReference<BaseDisplayView> viewRef = null;

        /**
         * Create a handler
         *
         * @param view View to attach
         */
        public ViewMessageHandler(BaseDisplayView view) {
            super();
            viewRef = new WeakReference<BaseDisplayView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the view has been collected are dropped.
            if (viewRef.get() != null && msg != null) {
                viewRef.get().dispatchMessage(msg);
            }
        }
    }

    /**
     * Ignores every message by default; subclasses override it to act on them.
     */
    protected void dispatchMessage(Message msg) {

    }

    public BaseEngine getEngine() {
        return engine;
    }

    /**
     * Create a display view
     *
     * @param context The context objeit for the view
     * @param attrs   The attributes defined in xml
     */
    public BaseDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The current displayMatrix is passed to the engine on every draw, so changes from touch
        // or from the animator show on the next frame.
        if (null != engine) {
            engine.setDisplayMatrix(displayMatrix);
            engine.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        LogUtil.debug("DisplayView", "onSizeChanged w=%d h=%d", w, h);
        // The global display height is recorded even when no engine is set.
        AppEnvironment.getInstance().setDisplayHeight(h);
        super.onSizeChanged(w, h, oldw, oldh);
        // The engine gets the view size only when it is already set at this point.
        if (null != engine) {
            engine.setViewSize(w, h);
            invalidate();
        }
    }

    /**
     * Set a edit engine for the view
     *
     * @param engine Engine to use
     */
    public void setEngine(BaseEngine engine) {
        this.engine = engine;
        requestLayout();
    }

}
