/*
 * Builds a FilterView by passing three component types to the inherited init, in this order:
 * NV21Convertor, ColorAdjust and Brightness. The other init arguments are false or null.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.content.Context;

import com.lanrovo.render.engine.component.ComponentType;
import com.lanrovo.render.engine.view.FilterView;

/**
 * Basic filter view
 *
 */
public class BasicFilterView extends FilterView {

    public BasicFilterView(Context context) {
        super(context);
        init(false, new ComponentType[]{
                ComponentType.NV21Convertor, ComponentType.ColorAdjust, ComponentType.Brightness
        }, false, null, null);
    }
}
