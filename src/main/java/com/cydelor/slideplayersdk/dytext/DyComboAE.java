/*
 * Performs the same row-or-column layout as the non-AE combo, but produces DyObjectAE results from
 * DyTextPainterAE painters. draw creates painters for text views. calcLayerFrameCombo reserves a
 * square slot for each image view, sized from the line height of the text painter it references,
 * divides the rest of the main axis evenly among text views, and places every view in sequence
 * with a gap. Each painter then gets its rectangle and is processed, and all objects are
 * concatenated in view order. Any Throwable raised along the way is printed and swallowed.
 */
package com.cydelor.slideplayersdk.dytext;

import android.content.Context;
import android.graphics.RectF;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class DyComboAE {
    private final Context context;
    final int canvasSizeW;
    final int canvasSizeH;
    /**
     * 0 lays views out left to right and 1 top to bottom; other values leave the box unreduced and
     * every view at the origin.
     */
    final int direct;
    final float boxSizeW;
    final float boxSizeH;

    /**
     * Number of leading entries of dyViews walked by the layout, independent of the array length.
     */
    final int dyViewSize;
    final DyView[] dyViews;

    DyComboAE(Context context, int direct, float boxSizeW, float boxSizeH, int canvasSizeW, int canvasSizeH, int dyViewSize, DyView[] dyView) {
        this.context = context;
        this.direct = direct;
        this.boxSizeW = boxSizeW;
        this.boxSizeH = boxSizeH;
        this.canvasSizeW = canvasSizeW;
        this.canvasSizeH = canvasSizeH;
        this.dyViewSize = dyViewSize;
        this.dyViews = dyView;
    }

    static final int DISPLAY_DIRECTION_HORIZONTAL = 0;
    static final int DISPLAY_DIRECTION_VERTICAL = 1;

    /**
     * Gap between neighbouring views, as a fraction of the referenced painter's line height.
     */
    static final float LOGO_TEXT_GAP_RATIO = 0.3f;

    private Map<Integer, RectF> calcLayerFrameCombo(LinkedHashMap<Integer, DyTextPainterAE> painterMap) {
        Map<Integer, RectF> layerDisplayRectMap = new HashMap<>();
        Map<Integer, RectF> layerSizeRectMap = new HashMap<>();

        float availableBoxSizeW = boxSizeW;
        float availableBoxSizeH = boxSizeH;

        int countOfDyText = 0;
        float imageSize = 0;
        float gap = 0;
        for (int i = 0; i < dyViewSize; ++i) {
            DyView dyView = dyViews[i];
            if (dyView.getType().equals(DyView.VIEW_TYPE_IMAGE)) {
                // Only text views have painters in this class, so an image view's ref must be the
                // index of a text view.
                DyTextPainterAE p = painterMap.get(dyView.getRef());
                imageSize = p.textLineHeight;
                gap = LOGO_TEXT_GAP_RATIO * p.textLineHeight;
                float logoSizeItem = imageSize * dyView.getScale();

                // For example, a line height of 30 and a scale of 2 give ceil(60.5) = 61 with a
                // gap of 9, so a vertical box 300 high leaves 230.
                imageSize = (float) Math.ceil(logoSizeItem + 0.5);
                RectF rectF = new RectF(0, 0, imageSize, imageSize);
                layerSizeRectMap.put(dyView.getIndex(), rectF);

                if (direct == DISPLAY_DIRECTION_HORIZONTAL) {
                    availableBoxSizeW -= (imageSize + gap);
                } else if (direct == DISPLAY_DIRECTION_VERTICAL) {
                    availableBoxSizeH -= (imageSize + gap);
                }
            } else if (dyView.getType().equals(DyView.VIEW_TYPE_TEXT)) {
                countOfDyText++;
            }
        }

        if (direct == DISPLAY_DIRECTION_HORIZONTAL) {
            // Continuing the example with one text view, its height is ceil((230 - 0) / 1) = 230.
            availableBoxSizeW = (float) Math.ceil((availableBoxSizeW - (countOfDyText - 1) * gap) / (float) countOfDyText);
        } else if (direct == DISPLAY_DIRECTION_VERTICAL) {
            availableBoxSizeH = (float) Math.ceil((availableBoxSizeH - (countOfDyText - 1) * gap) / (float) countOfDyText);
        }

        for (int i = 0; i < dyViewSize; ++i) {
            DyView dyView = dyViews[i];
            if (dyView.getType().equals(DyView.VIEW_TYPE_TEXT)) {
                RectF rectF = new RectF(0, 0, availableBoxSizeW, availableBoxSizeH);
                layerSizeRectMap.put(dyView.getIndex(), rectF);
            }
        }

        float posX = 0;
        float posY = 0;
        for (int i = 0; i < dyViewSize; ++i) {
            DyView dyView = dyViews[i];
            RectF displayRectF = new RectF();
            RectF sizeRectF = layerSizeRectMap.get(dyView.getIndex());

            displayRectF.left = posX;
            displayRectF.right = posX + sizeRectF.width();
            displayRectF.top = posY;
            displayRectF.bottom = posY + sizeRectF.height();

            if (direct == DISPLAY_DIRECTION_HORIZONTAL) {
                posX += sizeRectF.width() + gap;
            } else if (direct == DISPLAY_DIRECTION_VERTICAL) {
                // In the example the image spans 0 to 61 vertically and the text spans 70 to 300.
                posY += sizeRectF.height() + gap;
            }

            layerDisplayRectMap.put(dyView.getIndex(), displayRectF);
        }

        return layerDisplayRectMap;
    }

    DyObjectAE[] draw() {
        // Starts as an empty array, so a failure before the result is built yields zero objects;
        // null is returned only when dyViews is null.
        DyObjectAE[] dyObjects = new DyObjectAE[0];
        try {
            if (dyViews == null) {
                return null;
            }

            LinkedHashMap<Integer, DyTextPainterAE> painterMap = new LinkedHashMap<>();
            for (DyView dyView : dyViews) {
                DyTextPainterAE painter;
                // only text views get a painter here; image views are skipped
                if (dyView.getType().equals(DyView.VIEW_TYPE_TEXT)) {
                    painter = new DyTextPainterAE(context, dyView, this);
                    painterMap.put(dyView.getIndex(), painter);
                }
            }
            Map<Integer, RectF> layerDisplayRectMap = calcLayerFrameCombo(painterMap);


            int objectSize = 0;
            for (DyTextPainterAE dyTextPainterAE : painterMap.values()) {
                // The rectangle must be set before process so the painter lays out within it.
                dyTextPainterAE.displayRect = layerDisplayRectMap.get(dyTextPainterAE.mDyView.getIndex());
                dyTextPainterAE.process();
                objectSize += dyTextPainterAE.getDyObject().length;
            }


            // Sized from the counts gathered in the first pass, which must match what getDyObject
            // returns again below.
            dyObjects = new DyObjectAE[objectSize];
            int idx = 0;
            for (DyTextPainterAE dyTextPainterAE : painterMap.values()) {
                DyObjectAE[] dyObjsAE = dyTextPainterAE.getDyObject();
                for (int i = 0; i < dyObjsAE.length; i++) {
                    dyObjects[idx] = dyObjsAE[i];
                    idx++;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return dyObjects;
    }
}
