/*
 * Sets up a FilterView whose constructor initializes a pipeline with an NV21Convertor component
 * followed by a Filter component, passing false and null for the remaining options.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.content.Context;

import com.lanrovo.render.engine.component.ComponentType;
import com.lanrovo.render.engine.view.FilterView;

public class PhotoFilterView extends FilterView {
    public PhotoFilterView(Context context) {
        super(context);
        init(false, new ComponentType[]{ComponentType.NV21Convertor, ComponentType.Filter}, false, null, null);
    }
}
