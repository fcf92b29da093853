/*
 * Draws a gray, 1-pixel horizontal and/or vertical line through its own centre, each controlled by
 * a flag. The setters only store the flag, so callers must call invalidate to see the change.
 */
package com.calnonex.component.base.component.adsorption;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 粘贴框中线
 */
public class CenterLineView extends View {

    private Paint mPaint = new Paint();
    private boolean mShowHorizontalLine;
    private boolean mShowVerticalLine;

    public CenterLineView(Context context) {
        super(context);
        init();
    }

    public CenterLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CenterLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors share this paint setup.
     */
    private void init() {
        mPaint.setStrokeWidth(1);
        mPaint.setColor(Color.GRAY);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowHorizontalLine) {
            // The midpoints use integer division, so an odd height or width puts the line half a
            // pixel off centre.
            canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2, mPaint);
        }
        if (mShowVerticalLine) {
            canvas.drawLine(getWidth() / 2, 0, getWidth() / 2, getHeight(), mPaint);
        }
    }

    public void setHorizontalLineEnable(boolean b) {
        mShowHorizontalLine = b;
    }

    public void setVerticalLineEnable(boolean b) {
        mShowVerticalLine = b;
    }
}
