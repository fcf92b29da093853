package com.cydelor.advanceditor.editbase.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.cydelor.advanceditor.editbase.EditBaseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Engine behind an edit panel: keeps the history of the edited photo, the pending result of the
 * panel, and draws the photo fitted into the display view.
 */
public abstract class BaseEngine {

    protected final EditBaseListener listener;
    protected final History history;
    protected Bitmap result;
    protected boolean showOriginal;
    protected Matrix displayMatrix = new Matrix();
    protected int viewWidth;
    protected int viewHeight;
    protected final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private EditAction lastAction;

    public BaseEngine(EditBaseListener listener) {
        this.listener = listener;
        this.history = new History();
    }

    /**
     * The versions of the photo: the one handed in by the editor, then each committed result.
     */
    public class History {
        private final List<Bitmap> bitmaps = new ArrayList<>();

        public Bitmap getCurrent() {
            if (bitmaps.isEmpty() && listener != null && listener.getEditBitmap() != null) {
                bitmaps.add(listener.getEditBitmap());
            }
            return bitmaps.isEmpty() ? null : bitmaps.get(bitmaps.size() - 1);
        }

        public Bitmap getOriginal() {
            getCurrent();
            return bitmaps.isEmpty() ? null : bitmaps.get(0);
        }

        public int size() {
            return bitmaps.size();
        }

        void push(Bitmap bitmap) {
            getCurrent();
            bitmaps.add(bitmap);
        }

        void pop() {
            if (bitmaps.size() > 1) {
                bitmaps.remove(bitmaps.size() - 1);
            }
        }
    }

    /**
     * The panel's result taken into the history (commit) or taken out again (revert).
     */
    public class EditAction {
        private final Bitmap bitmap;

        EditAction(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void commit() {
            if (bitmap != null) {
                history.push(bitmap);
                lastAction = this;
            }
        }

        public void revert() {
            if (lastAction == this) {
                history.pop();
                lastAction = null;
            }
        }
    }

    public EditBaseListener getEditor() {
        return listener;
    }

    public History getHistory() {
        return history;
    }

    public Bitmap getCurrentImage() {
        return history.getCurrent();
    }

    public EditAction getPendingAction() {
        return new EditAction(result);
    }

    public EditAction getLastAction() {
        return lastAction;
    }

    public Bitmap getResult() {
        return result;
    }

    public void setResult(Bitmap result) {
        this.result = result;
    }

    public void setResultBitmap(Bitmap bitmap) {
        setResult(bitmap);
    }

    public boolean canApply() {
        return result != null;
    }

    /**
     * The engine is ready: the editor's edit session starts.
     */
    public void onComplete() {
        if (listener != null) {
            listener.start();
        }
    }

    public void onScale(float ratio, float scale) {
    }

    public void setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
    }

    public void setDisplayMatrix(Matrix matrix) {
        if (matrix != null) {
            displayMatrix = matrix;
        }
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    /**
     * Where the photo shows in the view: fitted and centred, before the display matrix.
     */
    public RectF getImageRect(Bitmap bitmap) {
        RectF dst = new RectF(0, 0, viewWidth, viewHeight);
        if (bitmap == null) {
            return dst;
        }
        Matrix fit = new Matrix();
        fit.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), dst, Matrix.ScaleToFit.CENTER);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        fit.mapRect(rect);
        return rect;
    }

    public void draw(Canvas canvas) {
        Bitmap bitmap = showOriginal ? history.getOriginal() : (result != null ? result : history.getCurrent());
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.save();
        canvas.concat(displayMatrix);
        canvas.drawBitmap(bitmap, null, getImageRect(bitmap), bitmapPaint);
        drawOverlay(canvas, getImageRect(bitmap));
        canvas.restore();
    }

    /**
     * Drawn over the photo by engines that add something to it (stamps, text).
     */
    protected void drawOverlay(Canvas canvas, RectF imageRect) {
    }
}
