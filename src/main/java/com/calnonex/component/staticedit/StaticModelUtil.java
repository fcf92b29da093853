/*
 * Places and loads static edit elements inside a container view of a given pixel size, where
 * constraints are fractions of the view width or height. getTextOriginPoint turns a dynamic text
 * config into a top-left pixel point. applyConstraints writes width, height and margins into
 * FrameLayout params, and loadBitmap picks a loader by file extension. Configs of type "text" get
 * (0,0) from getTextOriginPoint, and "text" or "dyText" models are left untouched by
 * applyConstraints.
 */
package com.calnonex.component.staticedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.Log;
import android.widget.FrameLayout;

import com.calnonex.component.base.component.static_edit.IStaticConstraint;
import com.calnonex.component.base.component.static_edit.IStaticElement;
import com.calnonex.component.base.component.text.IDynamicTextConfig;
import com.calnonex.component.base.utils.BitmapSaver;
import com.calnonex.component.base.utils.FallbackFrameLoader;

import java.util.Objects;

public class StaticModelUtil {
    /**
     * Returns (0,0) for a null config, a "text" type or missing constraints. A non-identity text
     * matrix takes priority, and its x and y translation entries at indices 2 and 5 give the
     * point. Otherwise the left and top percentages scale the view size: for a 1000x2000 view with
     * left 0.1 and top 0.25 the result is (100, 500), and a missing side stays 0.
     */
    public static Point getTextOriginPoint(IDynamicTextConfig dynamicTextConfig, int viewWidth, int viewHeight) {
        int y;
        Log.d("StaticModelUtil", "getDyTextOriginPoint: viewWidth = " + viewWidth + " viewHeight = " + viewHeight);
        int x = 0;
        y = 0;
        if (dynamicTextConfig == null) {
            return new Point(0, 0);
        }
        if (Objects.equals(dynamicTextConfig.getType(), "text")) {
            Log.d("StaticModelUtil", "TEXT OR ANIMATION_TEXT");
            return new Point(0, 0);
        }

        if (dynamicTextConfig.getConstraints() != null) {
            IStaticConstraint constraint = dynamicTextConfig.getConstraints();
            float[] matrixValue = dynamicTextConfig.getTextMatrixValue();
            Matrix dyTextMatrix = new Matrix();
            // Matrix.setValues reads nine values, so getTextMatrixValue must supply a full 3x3
            // matrix.
            dyTextMatrix.setValues(matrixValue);
            if (!dyTextMatrix.isIdentity()) {
                x = (int) matrixValue[2];
                y = (int) matrixValue[5];
            } else {
                RectF rectF = new RectF();
                if (constraint.getLeft() != null) {
                    float v = (float) viewWidth;
                    int i = (int) (constraint.getLeft().getPercentage() * v);
                    rectF.left = i;
                }
                if (constraint.getRight() != null) {
                    float v = (float) viewWidth;
                    int i = (int) ((1.0f - constraint.getRight().getPercentage()) * v);
                    rectF.right = i;
                }

                if (constraint.getTop() != null) {
                    float v = (float) viewHeight;
                    int i = (int) (constraint.getTop().getPercentage() * v);
                    rectF.top = i;
                }
                if (constraint.getBottom() != null) {
                    float v = (float) viewHeight;
                    int i = (int) ((1.0f - constraint.getBottom().getPercentage()) * v);
                    rectF.bottom = i;
                }
                x = (int) rectF.left;
                y = (int) rectF.top;
            }
        }
        return new Point(x, y);
    }

    /**
     * Paths ending in .mp4 in any letter case go to the frame loader, and all others are decoded
     * as images; srcPath must not be null.
     */
    public static Bitmap loadBitmap(Context context, String srcPath) {
        String suffix = srcPath.toLowerCase();
        if (!suffix.endsWith(".mp4")) {
            return BitmapSaver.decodeBitmap(context, srcPath);
        }
        return FallbackFrameLoader.INSTANCE.loadFrame(context, srcPath);
    }

    /**
     * Sets height or width only when both opposing constraints exist and the remaining span is
     * positive, rounding to the nearest pixel. Margins depend on top or left alone and are
     * truncated. For a view height of 2000 with top 0.1 and bottom 0.2, height becomes 1400 and
     * topMargin becomes 200.
     */
    public static void applyConstraints(IStaticElement model, FrameLayout.LayoutParams params, int viewWidth, int viewHeight) {
        if (model == null || params == null) {
            return;
        }
        int newHeight;
        if (Objects.equals(model.getType(), "text") || Objects.equals(model.getType(), "dyText")) {
            Log.d("StaticModelUtil", "TEXT OR ANIMATION_TEXT");
        } else if (model.getConstraints() != null) {
            IStaticConstraint constraint = model.getConstraints();
            if (constraint.getBottom() != null && constraint.getTop() != null) {
                newHeight = (int) (((float) viewHeight) * (1f - constraint.getBottom().getPercentage() - constraint.getTop().getPercentage()) + 0.5f);
                // Constraints that add up to 1 or more leave the existing height in place instead
                // of setting zero or a negative value.
                if (newHeight > 0) {
                    params.height = newHeight;
                }
            }
            if (constraint.getRight() != null && constraint.getLeft() != null) {
                newHeight = (int) (((float) viewWidth) * (1f - constraint.getRight().getPercentage() - constraint.getLeft().getPercentage()) + 0.5f);
                if (newHeight > 0) {
                    params.width = newHeight;
                }
            }

            if (constraint.getTop() != null) {
                params.topMargin = (int) (((float) viewHeight) * constraint.getTop().getPercentage());
            }
            if (constraint.getLeft() != null) {
                params.leftMargin = (int) (((float) viewWidth) * constraint.getLeft().getPercentage());
            }
        }
    }
}
