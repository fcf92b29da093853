/*
 * Draws a four-sided outline whose corners come from a rectangle transformed by a Matrix.
 * setBorderRect stores the corners and resets the transform to identity; setMatrix maps those
 * stored corners into the drawn points and requests a redraw; onDraw joins the mapped corners in
 * order with the current paint. Until setBorderRect is called, all corners sit at the origin.
 */
package com.calnonex.component.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BorderView extends View {
    private float[] rectPoints;
    private float[] mappedPoints;
    private Paint borderPaint;

    public BorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rectPoints = new float[8];
        mappedPoints = new float[8];
        borderPaint = new Paint();
        initPaint();
    }

    private void initPaint() {
        borderPaint.setColor(Color.RED);
        borderPaint.setStrokeWidth(4);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawLine(mappedPoints[0], mappedPoints[1], mappedPoints[2], mappedPoints[3], borderPaint);
        canvas.drawLine(mappedPoints[2], mappedPoints[3], mappedPoints[4], mappedPoints[5], borderPaint);
        canvas.drawLine(mappedPoints[4], mappedPoints[5], mappedPoints[6], mappedPoints[7], borderPaint);
        canvas.drawLine(mappedPoints[6], mappedPoints[7], mappedPoints[0], mappedPoints[1], borderPaint);
    }

    /**
     * The given Paint is kept by reference, so later setColor calls change the caller's object; no
     * redraw is requested here.
     */
    public void setBorderPaint(Paint paint) {
        this.borderPaint = paint;
    }

    /**
     * Corners are stored clockwise from top-left, so consecutive pairs in onDraw form the four
     * edges.
     */
    public void setBorderRect(RectF rect) {
        rectPoints[0] = rect.left;
        rectPoints[1] = rect.top;
        rectPoints[2] = rect.right;
        rectPoints[3] = rect.top;
        rectPoints[4] = rect.right;
        rectPoints[5] = rect.bottom;
        rectPoints[6] = rect.left;
        rectPoints[7] = rect.bottom;
        setMatrix(new Matrix());
    }

    public void setColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /**
     * Each call maps the original rectangle corners, not the previous result, so successive
     * matrices replace rather than compose; setBorderRect must come first.
     */
    public void setMatrix(Matrix matrix) {
        matrix.mapPoints(mappedPoints, rectPoints);
        invalidate();
    }
}
