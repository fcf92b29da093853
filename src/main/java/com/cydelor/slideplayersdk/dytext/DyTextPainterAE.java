package com.cydelor.slideplayersdk.dytext;

import android.content.Context;

/**
 * Lays out one text view of an AE text layer: the same layout as DyTextPainter, inside the AE
 * combination's box and canvas, giving DyObjectAE pieces.
 */
class DyTextPainterAE extends DyTextPainter {

    DyTextPainterAE(Context context, DyView dyView, DyComboAE combo) {
        super(context, dyView, new DyCombo(context, combo.direct, combo.boxSizeW, combo.boxSizeH,
                combo.canvasSizeW, combo.canvasSizeH, combo.dyViewSize, combo.dyViews));
    }

    @Override
    DyObjectAE[] getDyObject() {
        DyObject[] objects = super.getDyObject();
        DyObjectAE[] result = new DyObjectAE[objects.length];
        for (int i = 0; i < objects.length; i++) {
            DyObjectAE copy = new DyObjectAE();
            if (objects[i] != null) {
                copy.copyFrom(objects[i]);
            }
            result[i] = copy;
        }
        return result;
    }
}
