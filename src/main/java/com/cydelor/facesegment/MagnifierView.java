/*
 * Draws a loupe overlay for touch-based editing. On touch down and move it snapshots displayView
 * into a bitmap and invalidates. While zoomEnabled, onDraw places a loupe rectangle at the left or
 * right of the top area and shifts the snapshot so the touch point lands at its centre. It then
 * draws a border, an optional overlay bitmap and the brush circle. setDisplayView, setImageFloats
 * and, when a listener is set, setCircleResource must be called before touches arrive. Down and up
 * also report the touch, relative to the view's layout offset, to the SelectPointListener.
 */
package com.cydelor.facesegment;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

public class MagnifierView extends View {
    /**
     * Static, so onSizeChanged on any instance resizes the loupe for all instances; 100 applies
     * only until the first size change.
     */
    private static int loupeWidth = 100;
    private static int loupeHeight = 100;
    /**
     * Gates drawing: set on ACTION_DOWN and cleared on up, cancel and any size change.
     */
    boolean zoomEnabled;
    MotionEvent lastEvent;
    int viewWidth;
    int viewHeight;
    /**
     * The two candidate loupe positions, recomputed in onSizeChanged; the loupe jumps between them
     * to stay away from the finger.
     */
    Rect leftRect;
    Rect rightRect;
    private Bitmap circleBitmap;
    private View displayView;
    private Path clipPath = new Path();
    Context context;
    private Bitmap displayBitmap;
    private Bitmap currentBitmap;
    Paint circlePaint;
    Paint borderPaint;
    Paint fillPaint;
    Paint bitmapPaint;
    /**
     * The view's left and top from the last changed layout, subtracted from touch coordinates
     * before they reach the listener.
     */
    int offsetX;
    int offsetY;
    int marginX, marginY;
    /**
     * 0 draws the loupe in leftRect and 1 in rightRect; -1 exists only until initView sets 0.
     */
    int dragState;
    int touchX;
    int touchY;
    private SelectPointListener selectListener;
    /**
     * Brush radius in image units, half the paint width; mapped through canvasMatrix when one is
     * set.
     */
    float radius;
    /**
     * Read at indices 0 and 2 as x bounds and 1 and 5 as y bounds; must be non-null before zoom
     * drawing, or drawMagnifier ends in its NullPointerException handler.
     */
    private float[] imageBounds;
    Matrix canvasMatrix;

    public MagnifierView(Context context) {
        super(context);
        canvasMatrix = new Matrix();
        displayBitmap = null;
        currentBitmap = null;
        bitmapPaint = new Paint();
        offsetX = 0;
        offsetY = 0;
        marginX = 0;
        marginY = 0;
        dragState = -1;
        touchX = 0;
        touchY = 0;
        selectListener = null;
        radius = 0f;
        // Replaces the matrix created above with null, so until setMatCanvas is called the radius
        // is drawn unmapped.
        canvasMatrix = null;
        imageBounds = null;
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        zoomEnabled = false;
        bitmapPaint.setAntiAlias(true);
        borderPaint = new Paint();
        borderPaint.setStrokeWidth(10);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        circlePaint = new Paint();
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStyle(Paint.Style.STROKE);
        leftRect = new Rect();
        rightRect = new Rect();
        dragState = 0;
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        new Path();
        // A software layer lets clipPath render on older hardware-accelerated canvases that do not
        // support it.
        setSoftwareLayer();
        bringToFront();
    }

    /**
     * Renders the whole view into a new RGB_565 bitmap without alpha. A view with zero width or
     * height makes createBitmap throw IllegalArgumentException.
     */
    public static Bitmap captureView(View v) {
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        v.draw(canvas);
        return bmp;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setSoftwareLayer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Raw getAction is compared without masking, so multi-touch pointer actions fall through and
     * return false. Each down or move recycles the previous snapshot before capturing a new one,
     * so only one snapshot bitmap is alive at a time.
     */
    public boolean handleTouch(MotionEvent event) {
        lastEvent = event;
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                dragState = 0;
                zoomEnabled = true;

                if (displayBitmap != null && displayBitmap.isRecycled() == false) {
                    displayBitmap.recycle();
                    displayBitmap = null;
                }
                displayBitmap = captureView(displayView);

                touchX = (int) lastEvent.getX();
                touchY = (int) lastEvent.getY();
                if (selectListener != null) {
                    // Half the circle bitmap's width by integer division; the float division by
                    // 1.0F leaves it unchanged. For example, width 61 gives 30.
                    int size = (int) (circleBitmap.getWidth()/2 / 1.0F);
                    selectListener.onPointDown(event.getX() - offsetX, event.getY() - offsetY, size);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel only hides the loupe; unlike up, it does not notify the listener.
                zoomEnabled = false;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                zoomEnabled = false;

                touchX = (int) lastEvent.getX();
                touchY = (int) lastEvent.getY();
                invalidate();
                if (selectListener != null) {
                    int size = (int) (circleBitmap.getWidth()/2 / 1.0F);
                    selectListener.onPointUp(event.getX() - offsetX, event.getY() - offsetY, size);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (displayBitmap != null && displayBitmap.isRecycled() == false) {
                    displayBitmap.recycle();
                    displayBitmap = null;
                }
                displayBitmap = captureView(displayView);

                touchX = (int) lastEvent.getX();
                touchY = (int) lastEvent.getY();
                invalidate();
                return true;
        }
        return false;
    }

    void drawMagnifier(Canvas c) {
        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Half the loupe size, because the loupe rectangle is twice loupeWidth by twice
        // loupeHeight; used below to centre the touch point.
        int ax=(int)(loupeWidth / 1.0F);
        int ay=(int)(loupeHeight /1.0F);
        long drawStart = System.currentTimeMillis();
        try {
            int xpos = leftRect.left;
            if (zoomEnabled) {
                c.save();
                // switch the loupe to the other side when the touch enters it
                if ((dragState == 0) && leftRect.contains(touchX, touchY)) {
                    dragState = 1;
                }
                if ((dragState == 1) && rightRect.contains(touchX, touchY)) {
                    dragState = 0;
                }
                if (dragState == 1) {
                    xpos = rightRect.left;
                }
                c.translate(xpos, marginY);

                c.clipPath(clipPath);
                // A scale of 1 means the loupe shows the snapshot at 1:1 and moves it without
                // enlarging it.
                c.scale(1.0f, 1.0f);

                float vRadius = radius;
                if (this.canvasMatrix != null) {
                    vRadius = this.canvasMatrix.mapRadius(vRadius);
                }

                // Keeps the touch at most one screen-space radius outside the image's left or
                // right edge, or the view's edge when the image extends past it. For example, with
                // imageBounds[0] 50 and vRadius 20, an x of 10 becomes 30.
                if (touchX < imageBounds[0] - vRadius && imageBounds[0] > 0) {
                    touchX = (int) (imageBounds[0] - vRadius);
                } else if (touchX <= 0 - vRadius && imageBounds[0] < 0) {
                    touchX = (int) -vRadius;
                } else if (touchX >= imageBounds[2] + vRadius && imageBounds[2] <= viewWidth) {
                    touchX = (int) (imageBounds[2] + vRadius);
                } else if (touchX > viewWidth + vRadius && imageBounds[2] > viewWidth) {
                    touchX = (int) (viewWidth + vRadius);
                }

                if (touchY < imageBounds[1] - vRadius && imageBounds[1] > 0) {
                    touchY = (int) (imageBounds[1] - vRadius);
                } else if (touchY <= 0 - vRadius && imageBounds[1] < 0) {
                    touchY = (int) -vRadius;
                } else if (touchY >= imageBounds[5] + vRadius && imageBounds[5] <= viewHeight) {
                    touchY = (int) (imageBounds[5] + vRadius);
                } else if (touchY > viewHeight + vRadius && imageBounds[5] > viewHeight) {
                    touchY = (int) (viewHeight + vRadius);
                }
                // Puts the touch point at the loupe centre. With loupeWidth 270 and loupeHeight
                // 180, a touch at (500, 300) translates by (-230, -120), so that point lands at
                // (270, 180), the middle of the 540 by 360 clip.
                c.translate(ax - touchX, ay - touchY);
                c.drawColor(Color.BLACK);
                c.drawBitmap(displayBitmap, 0, 0, bitmapPaint);
                c.restore();
                c.save();
                // Inset by 5 px, half the 10 px stroke width, so the border stays inside the
                // loupe.
                c.drawRect(xpos + 5, marginY + 5, xpos + loupeWidth * 2 - 5, marginY + loupeHeight * 2 - 5, borderPaint);
                if (currentBitmap != null) {
                    c.drawBitmap(currentBitmap, xpos, 0, null);
                }
                if (this.canvasMatrix != null) {
                    float canvasRadius = this.canvasMatrix.mapRadius(radius);
                    // With a matrix, the brush circle is drawn only if its screen radius fits
                    // inside the loupe with a 10 px margin; without one, it is always drawn.
                    if (canvasRadius < Math.min(loupeWidth - 10, loupeHeight - 10)) {
                        c.drawCircle(xpos + loupeWidth, marginY + loupeHeight, canvasRadius, circlePaint);
                    }
                } else {
                    c.drawCircle(xpos + loupeWidth, marginY + loupeHeight, radius, circlePaint);
                }
                c.restore();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        long drawEnd = System.currentTimeMillis();
    }

    /**
     * Draws the magnifier while zoom is enabled.
     *
     * @param canvas - draw canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (zoomEnabled) {
            drawMagnifier(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Offsets update only when the layout actually changed.
        if (changed) {
            offsetX = left;
            offsetY = top;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Recomputes the loupe geometry from the width. For example, w 1080 with marginX 0 gives
        // loupeWidth 270 and loupeHeight 180, leftRect x 0 to 540 and rightRect x 539 to 1079.
        // Zoom is switched off until the next ACTION_DOWN.
        if (w != oldw || h != oldh) {
            zoomEnabled = false;
            viewWidth = w;
            viewHeight = h;
            loupeWidth = (viewWidth - marginX * 2) / 4;
            loupeHeight = loupeWidth*2/3;
            clipPath.reset();
            clipPath.addRect(0, 0, loupeWidth * 2, loupeHeight * 2, Path.Direction.CW);

            leftRect.left = marginX;
            leftRect.right = leftRect.left + loupeWidth * 2;
            rightRect.left = viewWidth - 1 - marginX - loupeWidth * 2;
            rightRect.right = viewWidth - 1 - marginX;
            leftRect.top = rightRect.top = marginY;
            leftRect.bottom = rightRect.bottom = marginY + loupeHeight * 2;
            dragState = 0;
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * The circle bitmap's width sets the size passed to the listener, so it must be set before
     * touches when a listener is registered.
     */
    public void setCircleResource(Bitmap circleResource) {
        circleBitmap = circleResource;
    }

    public void setCurrentBmp(Bitmap currentBitmap) {
        this.currentBitmap = currentBitmap;
    }

    public void setDisplayView(View view) {
        displayView = view;
    }

    public void setDisplayZoom(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    /**
     * Stored by reference, so later changes the caller makes to the array are seen by the next
     * draw.
     */
    public void setImageFloats(float[] imgBounds) {
        imageBounds = imgBounds;
    }

    public void setMatCanvas(Matrix matrix) {
        canvasMatrix = matrix;
    }

    /**
     * Keeps only the radius, half the given width, for drawing the brush circle.
     */
    public void setPaintWidth(float paintWidth) {
        radius = paintWidth / 2;
    }

    public void setSelectPointEndListener(SelectPointListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Coordinates are relative to the view's layout offset; intSize is half the circle bitmap's
     * width.
     */
    public interface SelectPointListener {
        void onPointUp(float xpos, float ypos, int intSize);

        void onPointDown(float xpos, float ypos, int intSize);
    }
}
