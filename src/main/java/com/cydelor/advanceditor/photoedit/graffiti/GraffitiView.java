/*
 * Shows a copy of an image, scaled to fit the screen, with a transparent ARGB layer on top that
 * the user paints by touch. Touch down, move and up drive startStroke, continueStroke and
 * endStroke. The mode picks the kind of stroke: mode 0 erases the layer, modes 2 and 3 stamp brush
 * bitmaps in turn at spaced points, and other non-negative modes draw a smoothed path with a
 * bitmap-shader paint. Finished strokes go onto an undo stack together with their paint and
 * stamps; undo and redo start a blank layer and replay what remains. setOrigBitmap must run before
 * painting because it creates the layer and its canvas.
 */
package com.cydelor.advanceditor.photoedit.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.cydelor.advanceditor.editbase.AppEnvironment;
import com.cydelor.advanceditor.editbase.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class GraffitiView extends View {
    private Paint paint;
    private Path path;
    private Canvas canvas;
    private Bitmap[] brushBitmaps;
    private Bitmap graffitiLayer;
    /**
     * Equal to 18 dp in pixels; used only for the first paint, since later paints carry over the
     * current width.
     */
    private final float defaultStrokeWidth;

    private Paint bitmapPaint = new Paint(Paint.DITHER_FLAG);

    /**
     * -1 marks that no stroke is in progress; endStroke restores it.
     */
    private float lastX = -1, lastY = -1;

    private Stroke currentStroke;
    /**
     * Finished strokes in drawing order; redoStack holds undone strokes, most recently undone
     * last.
     */
    private List<Stroke> undoStack = new ArrayList<>();
    private List<Stroke> redoStack = new ArrayList<>();
    private GraffitiView.DrawCallback callback;

    /**
     * -1 until setMode is called, and onTouchEvent ignores touches while it holds.
     */
    private int mode = -1;
    /**
     * Time of the last stamp, used to space stamps at least 50 ms apart.
     */
    private long lastDrawTime = System.currentTimeMillis();

    private Bitmap origBitmap;
    /**
     * The size is worked out only on the first setOrigBitmap; later images reuse it and are
     * stretched to that size in onDraw.
     */
    private boolean sizeInitialized = false;
    private int canvasWidth;
    private int canvasHeight;

    /**
     * Index of the next brush frame; reset to 0 at the start and end of every stroke.
     */
    private int frameIndex = 0;
    /**
     * Distinct graffiti names, in the order they were first drawn with.
     */
    private List<String> usedTemplateNames = new ArrayList<>();
    private String graffitiName = null;

    /**
     * A stroke keeps a reference to the Paint in use when it began; resetPaint always builds a new
     * Paint, so later width or mode changes do not alter strokes already stored.
     */
    private static class Stroke {
        Path path;
        List<Point> points = new ArrayList<>();
        Paint paint;
        Bitmap[] stamps;
    }

    public GraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, paint);
        defaultStrokeWidth = DensityUtil.dpToPx(context, 18);
        resetPaint();
        setVisibility(View.INVISIBLE);
        // Stays invisible for 100 ms, then asks for a new layout and shows itself; Handler() posts
        // to the looper of the thread that built the view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestLayout();
                setVisibility(View.VISIBLE);
            }
        }, 100);
    }

    public void setOrigBitmap(Bitmap bitmap) {
        // The copy is mutable ARGB_8888, so the caller's bitmap is never drawn on.
        origBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (sizeInitialized || origBitmap == null) {
            return;
        }


        sizeInitialized = true;

        canvasWidth = AppEnvironment.getInstance().screenWidth;
        canvasHeight = AppEnvironment.getInstance().getScreenHeight();

        // Fits the image inside the screen while keeping its aspect ratio: a 2000x1000 image on a
        // 1080x1920 screen gives min(0.54, 1.92) = 0.54 and a 1080x540 canvas.
        float ratio = Math.min(canvasWidth * 1.0f / origBitmap.getWidth(), canvasHeight * 1.0f / origBitmap.getHeight());
        canvasWidth = (int) (origBitmap.getWidth() * ratio);
        canvasHeight = (int) (origBitmap.getHeight() * ratio);

        // The view's existing layout params are changed in place, so the view must already have
        // them; requestLayout below applies the new size.
        getLayoutParams().width = canvasWidth;
        getLayoutParams().height = canvasHeight;
        // The layer matches the view size, so touch coordinates map one to one onto layer pixels.
        graffitiLayer = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(graffitiLayer);

        requestLayout();
    }

    /**
     * Restarts at the first frame and rebuilds the paint so that its shader uses the new bitmaps.
     */
    public void setThumb(Bitmap[] bitmaps) {
        brushBitmaps = bitmaps;
        frameIndex = 0;
        resetPaint();
    }

    /**
     * Returns null when there are no brush bitmaps, even in mode 4; mode 4 builds a fresh bitmap
     * on each call, and other modes return the current frame, or null if the index is past the
     * end.
     */
    private Bitmap getPaintBmp() {
        if (brushBitmaps == null) {
            return null;
        }

        // mode 4 builds its brush bitmap from the original image and the graffiti layer
        if (mode == 4) {
            return GraffitiBitmapProvider.createPaintBitmap(getContext(), origBitmap, graffitiLayer, canvasWidth, canvasHeight);
        }

        if (brushBitmaps.length <= frameIndex) {
            return null;
        }
        return brushBitmaps[frameIndex];
    }

    private void drawBrushStamp(int x, int y) {
        Bitmap bitmap = getPaintBmp();
        if (bitmap == null) {
            return;
        }

        if (canvas == null || paint == null) {
            return;
        } else {
            // Scales the whole stamp into a square as wide as the stroke, centred on the point:
            // width 36 at (100, 100) covers 82..118 on both axes.
            Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            float offset = paint.getStrokeWidth() / 2;
            RectF dstRect = new RectF(x - offset, y - offset, x + offset, y + offset);
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

            // Frames cycle: with 3 bitmaps, the stamps use frames 0, 1, 2, 0, and so on.
            frameIndex++;
            if (frameIndex >= brushBitmaps.length) {
                frameIndex = 0;
            }
        }
    }

    /**
     * Builds a new round-capped stroke paint that keeps the current width.
     */
    private void resetPaint() {
        float rect = defaultStrokeWidth;
        if (paint != null) {
            rect = paint.getStrokeWidth();
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(rect);

        // mode 0 erases the graffiti layer
        if (mode == 0) {
            // CLEAR makes painted pixels of the layer transparent again, so the image below shows
            // through.
            paint.setAlpha(0);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            Bitmap paintBmp = getPaintBmp();
            if (paintBmp != null) {
                // The tiled shader fills the stroke with the current brush frame; without a brush
                // bitmap the paint keeps its default solid color.
                Shader shader = new BitmapShader(paintBmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setShader(shader);
            }
        }
    }

    private void startStroke(float x, float y) {
        frameIndex = 0;
        // A new stroke discards the redo history, so redo cannot bring back strokes that were
        // undone before it.
        redoStack.clear();
        currentStroke = new Stroke();
        currentStroke.paint = paint;
        currentStroke.stamps = brushBitmaps;

        // modes 2 and 3 stamp brush bitmaps at points; the others draw a path
        if (mode == 2 || mode == 3) {
            Point point = new Point((int) x, (int) y);
            currentStroke.points.add(point);
            drawBrushStamp(point.x, point.y);
        } else {
            path = new Path();
            currentStroke.path = path;
            path.moveTo(x, y);
            canvas.drawPath(path, paint);
        }
        lastX = x;
        lastY = y;
    }

    private void continueStroke(float x, float y) {
        // The current graffiti name is recorded on the first move of a stroke that uses it, and
        // only once in total.
        if (!TextUtils.isEmpty(graffitiName) && !usedTemplateNames.contains(graffitiName)) {
            Log.e("kestrel", "graffiti add " + graffitiName);
            usedTemplateNames.add(graffitiName);
        }
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(lastY - y);
        // Moves under 4 px on both axes are ignored without updating lastX/lastY, so small moves
        // add up: from (100, 100), (102, 103) is skipped but (104, 103) is drawn.
        if (dx >= 4 || dy >= 4) {
            if (mode == 2 || mode == 3) {
                // Stamps need 50 ms since the last stamp and a Manhattan distance from it of at
                // least the paint width; with width 36, a move of 20 + 10 = 30 is skipped.
                if ((System.currentTimeMillis() - lastDrawTime < 50)
                        || Math.abs(lastX - x) + Math.abs(lastY - y) < getPaintWidth()) {
                    return;
                }
                lastDrawTime = System.currentTimeMillis();
                Point point = new Point((int) x, (int) y);
                currentStroke.points.add(point);
                drawBrushStamp(point.x, point.y);
            } else if (path != null) {
                // Curves towards the midpoint with the previous point as control, which smooths
                // the path between touch samples.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                canvas.drawPath(path, paint);
            }
            lastX = x;
            lastY = y;
        }
    }

    /**
     * Stamp modes put a final stamp at the lift point, while path modes end at the last accepted
     * point rather than the lift point.
     */
    private void endStroke(float x, float y) {
        if (mode == 2 || mode == 3) {
            Point point = new Point((int) x, (int) y);
            currentStroke.points.add(point);
            drawBrushStamp(point.x, point.y);
        } else {
            path.lineTo(lastX, lastY);
            canvas.drawPath(path, paint);
        }

        undoStack.add(currentStroke);

        // Called after the stroke is on the undo stack, so canUndo() is already true inside the
        // callback.
        if (callback != null) {
            callback.onStrokeFinished();
        }

        path = null;
        lastX = -1;
        lastY = -1;

        frameIndex = 0;
    }

    public boolean canUndo() {
        return undoStack.size() > 0;
    }

    public boolean canRedo() {
        return redoStack.size() > 0;
    }

    /**
     * Starts a blank layer even when there is nothing to undo; otherwise moves the newest stroke
     * to redo and replays every remaining stroke in order.
     */
    public void undo() {
        resetCanvasBitmap();
        if (undoStack.size() > 0) {
            redoStack.add(undoStack.get(undoStack.size() - 1));
            undoStack.remove(undoStack.size() - 1);

            for (Stroke stroke : undoStack) {
                if (stroke.path != null) {
                    canvas.drawPath(stroke.path, stroke.paint);
                }

                // Frames are replayed from 0 in the same cycle that drawBrushStamp used while
                // drawing, so replayed stamps match the ones drawn live.
                int i = 0;
                for (Point point : stroke.points) {
                    Rect srcRect = new Rect(0, 0, stroke.stamps[i].getWidth(), stroke.stamps[i] .getHeight());
                    float offset = stroke.paint.getStrokeWidth() / 2;
                    RectF dstRect = new RectF(point.x - offset, point.y - offset, point.x + offset, point.y + offset);
                    canvas.drawBitmap(stroke.stamps[i], srcRect, dstRect, stroke.paint);
                    i++;
                    if (i >= stroke.stamps.length) {
                        i = 0;
                    }
                }
            }
            invalidate();
        }
    }

    /**
     * Mirrors undo: moves the most recently undone stroke back and replays the full undo stack
     * onto a blank layer.
     */
    public void redo() {
        resetCanvasBitmap();
        if (redoStack.size() > 0) {
            undoStack.add(redoStack.get(redoStack.size() - 1));
            redoStack.remove(redoStack.size() - 1);

            for (Stroke stroke : undoStack) {
                if (stroke.path != null) {
                    canvas.drawPath(stroke.path, stroke.paint);
                }

                int i = 0;
                for (Point point : stroke.points) {
                    Rect srcRect = new Rect(0, 0, stroke.stamps[i].getWidth(), stroke.stamps[i] .getHeight());
                    float offset = stroke.paint.getStrokeWidth() / 2;
                    RectF dstRect = new RectF(point.x - offset, point.y - offset, point.x + offset, point.y + offset);
                    canvas.drawBitmap(stroke.stamps[i], srcRect, dstRect, stroke.paint);
                    i++;
                    if (i >= stroke.stamps.length) {
                        i = 0;
                    }
                }
            }
            invalidate();
        }
    }

    /**
     * Replaces the layer with a new transparent bitmap of the same size instead of erasing it;
     * does nothing before setOrigBitmap has created a layer.
     */
    public void resetCanvasBitmap() {
        if (graffitiLayer != null) {
            graffitiLayer = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(graffitiLayer);
            invalidate();
        }
    }

    /**
     * The result is at display size rather than the original image's size; when the size is
     * unknown, the view's own copy of the image is returned without the layer.
     */
    public Bitmap getGraffitiBitmap() {
        Bitmap bitmap;
        if (canvasWidth <= 0 || canvasHeight <= 0) {
            bitmap = origBitmap;
        } else {
            bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(origBitmap, null, new Rect(0, 0, canvasWidth, canvasHeight) , bitmapPaint);
            canvas.drawBitmap(graffitiLayer, 0, 0, bitmapPaint);
        }
        return bitmap;
    }

    public List<String> getListUsedTemplateName() {
        return usedTemplateNames;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (origBitmap != null) {
            canvas.drawBitmap(origBitmap, null, new Rect(0, 0, canvasWidth, canvasHeight) , bitmapPaint);
        }
        if (graffitiLayer != null) {
            canvas.drawBitmap(graffitiLayer, 0, 0, bitmapPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch reach other views while no mode is set.
        if (-1 == mode) {
            return false;
        }

        // Any exception during stroke handling is printed and swallowed, and the event is still
        // reported as handled.
        try {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (callback != null) {
                        // false at touch down and true at lift bracket each stroke for the
                        // callback.
                        callback.onTouchStateChanged(false);
                    }
                    startStroke(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    continueStroke(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    if (callback != null) {
                        callback.onTouchStateChanged(true);
                    }
                    endStroke(x, y);
                    invalidate();
                    break;

                default:
                    break;
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return true;
    }

    public void setCallback(GraffitiView.DrawCallback callback) {
        this.callback = callback;
    }

    public void setGraffitiName(String name) {
        graffitiName = name;
    }

    /**
     * The paint is rebuilt only when the mode actually changes.
     */
    public void setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            resetPaint();
        }
    }

    /**
     * The width is set on a new Paint, so strokes already on the stacks keep their own widths.
     */
    public void setPaintWidth(float width) {
        resetPaint();
        paint.setStrokeWidth(width);
    }

    public float getPaintWidth() {
        return paint.getStrokeWidth();
    }

    public interface DrawCallback {
        void onStrokeFinished();
        void onTouchStateChanged(boolean isUp);
    }
}
