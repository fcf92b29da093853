/*
 * Lays out a row or column of text and image views inside a box and turns each view into drawable
 * objects. draw builds one painter per text or image view, keyed by view index in view order.
 * calcLayerFrameCombo then sizes each image view as a square from the line height of the painter
 * it references, splits the remaining main-axis length evenly among text views, and places the
 * views one after another separated by a gap. Each painter then receives its rectangle and runs
 * process, and its objects are concatenated into one array in painter order.
 */
package com.cydelor.slideplayersdk.dytext;

import android.content.Context;
import android.graphics.RectF;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class DyCombo {
    private final Context context;
    final int canvasSizeW;
    final int canvasSizeH;
    /**
     * 0 lays views out left to right and 1 top to bottom; any other value leaves both box sizes
     * unreduced and places every view at the origin.
     */
    final int direct;
    final float boxSizeW;
    final float boxSizeH;

    /**
     * Number of leading entries of dyViews that the layout walks; draw itself builds painters for
     * every entry in the array.
     */
    final int dyViewSize;
    final DyView[] dyViews;

    DyCombo(Context context, int direct, float boxSizeW, float boxSizeH, int canvasSizeW, int canvasSizeH, int dyViewSize, DyView[] dyView) {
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

    /**
     * Returns each view's rectangle keyed by view index, in box coordinates that start at the
     * origin.
     */
    private Map<Integer, RectF> calcLayerFrameCombo(LinkedHashMap<Integer, DyTextPainter> painterMap) {
        Map<Integer, RectF> layerDisplayRectMap = new HashMap<>();
        Map<Integer, RectF> layerSizeRectMap = new HashMap<>();

        float availableBoxSizeW = boxSizeW;
        float availableBoxSizeH = boxSizeH;

        int countOfDyText = 0;
        // Both stay zero when there are no image views; with several images, the last one's line
        // height sets the gap used between all views.
        float imageSize = 0;
        float gap = 0;
        for (int i = 0; i < dyViewSize; ++i) {
            DyView dyView = dyViews[i];
            if (dyView.getType().equals(DyView.VIEW_TYPE_IMAGE)) {
                // The image size comes from the painter stored under getRef, so the referenced
                // view must be a text or image view present in painterMap.
                DyTextPainter p = painterMap.get(dyView.getRef());
                imageSize = p.textLineHeight;
                gap = LOGO_TEXT_GAP_RATIO * p.textLineHeight;
                float logoSizeItem = imageSize * dyView.getScale();

                // Adds half a pixel before rounding up; a line height of 40 and a scale of 1 give
                // 41 with a gap of 12, so a 500-wide horizontal box leaves 447 for text.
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
            // Text views share what remains after the gaps between them; continuing the example,
            // two texts get ceil((447 - 12) / 2) = 218 each, while the cross-axis size stays the
            // full box.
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
            // Views of other types have no size entry, so they get no rectangle and do not advance
            // the position.
            if (sizeRectF == null) {
                continue;
            }

            displayRectF.left = posX;
            displayRectF.right = posX + sizeRectF.width();
            displayRectF.top = posY;
            displayRectF.bottom = posY + sizeRectF.height();

            // In the example the logo spans 0 to 41, the first text 53 to 271 and the second 283
            // to 501.
            if (direct == DISPLAY_DIRECTION_HORIZONTAL) {
                posX += sizeRectF.width() + gap;
            } else if (direct == DISPLAY_DIRECTION_VERTICAL) {
                posY += sizeRectF.height() + gap;
            }

            layerDisplayRectMap.put(dyView.getIndex(), displayRectF);
        }

        return layerDisplayRectMap;
    }

    DyObject[] draw() {
        if (dyViews == null) {
            return null;
        }

        // LinkedHashMap keeps view order for both the layout and the final object order; a
        // repeated index replaces the earlier painter but keeps its original position.
        LinkedHashMap<Integer, DyTextPainter> painterMap = new LinkedHashMap<>();
        for (DyView dyView : dyViews) {
            DyTextPainter p;
            if (dyView.getType().equals(DyView.VIEW_TYPE_TEXT)) {
                p = new DyTextPainter(context, dyView, this);
            } else if (dyView.getType().equals(DyView.VIEW_TYPE_IMAGE)) {
                p = new DyLogoPainter(context, dyView, this);
            } else {
                continue;
            }
            painterMap.put(dyView.getIndex(), p);
        }

        Map<Integer, RectF> layerDisplayRectMap = calcLayerFrameCombo(painterMap);

        int objectSize = 0;
        for (DyTextPainter dyTextPainter : painterMap.values()) {
            // The rectangle must be assigned before process, because DyLogoPainter.generateObjects
            // reads displayRect.
            dyTextPainter.displayRect = layerDisplayRectMap.get(dyTextPainter.mDyView.getIndex());
            dyTextPainter.process();
            objectSize += dyTextPainter.getDyObject().length;
        }

        // The second pass copies objects in the same painter order, so each view's objects stay
        // contiguous.
        DyObject[] dyObjects = new DyObject[objectSize];
        int idx = 0;
        for (DyTextPainter dyTextPainter : painterMap.values()) {
            DyObject[] dyObjs = dyTextPainter.getDyObject();
            for (int i = 0; i < dyObjs.length; i++) {
                dyObjects[idx] = dyObjs[i];
                idx++;
            }
        }

        return dyObjects;
    }
}
