/*
 * Container that hosts a BlurSurface, forwards the blur settings and save call to it, and sizes it
 * so the image is fitted and centered inside the view. Placement is recomputed on both setImage
 * and onSizeChanged, so whichever call comes when both the image size and the view size are known
 * places the surface.
 */
package com.cydelor.advanceditor.filter.blur.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.widget.LinearLayout;

public class BlurView extends LinearLayout {
    private BlurSurface surface;

    public BlurView(Context context) {
        super(context);
        initSurface();
    }

    private void initSurface() {
        surface = new BlurSurface(getContext());
        // Starts at 1x1 pixel; layoutSurface later sets the real size through these LinearLayout
        // params, which is why the cast there holds.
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

        RectF src = new RectF(0, 0, w, h);
        RectF des = new RectF(0, 0, viewWidth, viewHeight);
        Matrix matrix = new Matrix();
        // CENTER keeps the aspect ratio. Example: a 2000x1000 image in a 1000x1000 view scales by
        // 0.5 and maps to (0,250,1000,750), giving top margin 250, width 1000 and height 500.
        matrix.setRectToRect(src, des, Matrix.ScaleToFit.CENTER);
        matrix.mapRect(src);
        LayoutParams params = (LayoutParams) surface.getLayoutParams();
        params.leftMargin = (int) src.left;
        params.topMargin = (int) src.top;
        params.rightMargin = (int) src.left;
        params.width = (int) src.width();
        params.height = (int) src.height();
        // Layout is requested in a posted runnable rather than inline, so it runs after the
        // current call returns, including when called from onSizeChanged during layout.
        BlurView.this.getHandler().post(new Runnable() {
            @Override
            public void run() {
                surface.requestLayout();
            }
        });
    }

    public void saveImage(Bitmap bitmap) {
        surface.saveImage(bitmap);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutSurface();
    }

    public void setBlurRadius(float radius) {
        surface.setBlurRadius(radius);
    }

    public void setImage(Bitmap bitmap) {
        surface.setImage(bitmap);
        layoutSurface();
    }

    public void setMaskImage(Bitmap bmp) {
        surface.setMaskImage(bmp);
    }

    public void setOpenBlurEffect(boolean open) {
        surface.setOpenBlurEffect(open);
    }
}
