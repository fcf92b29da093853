/*
 * Container that hosts a FrameSurface set up with only the FrameEffect component, forwards frames
 * and saving to it, and sizes it as a centered square inside the view. The square's side comes
 * from the larger image dimension and is recomputed on every size change.
 */
package com.cydelor.advanceditor.filter.frame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.widget.LinearLayout;

import com.lanrovo.render.engine.component.ComponentType;
import com.lanrovo.render.engine.data.Frame;

public class FrameView extends LinearLayout {

    private FrameSurface surface;

    public FrameView(Context context) {
        super(context);
        initSurface();
    }


    private void initSurface() {
        surface = new FrameSurface(getContext());
        surface.setEditor(false);
        surface.setComponents(new ComponentType[]{ComponentType.FrameEffect}, false);
        LayoutParams params = new LayoutParams(1, 1);
        addView(surface, 0, params);
    }

    private void layoutSurface() {
        int w = surface.getImageWidth();
        int h = surface.getImageHeight();
        if (w == 0 || h == 0) {
            return;
        }
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        // Fits a square of side max(w, h) instead of the image rectangle. Example: an 800x600
        // image in a 1080x1920 view maps the 800 square to 1080x1080, with top margin 420 and left
        // margin 0.
        float max = w;
        if (w <= h) {
            max = h;
        }
        RectF src = new RectF(0, 0, max, max);
        RectF des = new RectF(0, 0, viewWidth, viewHeight);
        Matrix matrix = new Matrix();
        matrix.setRectToRect(src, des, Matrix.ScaleToFit.CENTER);
        matrix.mapRect(src);
        LayoutParams params = (LayoutParams) surface.getLayoutParams();
        params.leftMargin = (int) src.left;
        params.topMargin = (int) src.top;
        params.width = (int) src.width();
        params.height = (int) src.height();
        // Layout is requested in a posted runnable, so it runs after onSizeChanged returns rather
        // than inside the current layout pass.
        FrameView.this.getHandler().post(new Runnable() {
            @Override
            public void run() {
                surface.requestLayout();
            }
        });
    }

    public FrameSurface getSurface() {
        return surface;
    }

    public void saveImage(Bitmap bitmap) {
        surface.saveImage(bitmap);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutSurface();
    }

    public void setFrame(Frame frame) {
        surface.setFrame(frame);
        // The render is requested right after the frame update is queued on the surface.
        surface.requestRender();
    }

}
