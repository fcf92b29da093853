/*
 * Maps integer edit modes to editing panels. The codes match the mode each panel passes to its
 * superclass, such as 5 for crop, 41 for enhance and 42 for blur. The filter and stamp panels are
 * built through public helpers that callers can also use directly. The static and instance entry
 * points both delegate to one lookup.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.content.Context;
import android.util.Log;

import com.cydelor.advanceditor.editbase.EditBaseListener;
import com.cydelor.advanceditor.editbase.view.EditorLayout;
import com.cydelor.mediabridgelib.bean.Filter;

import java.util.List;

/**
 * 编辑界面工厂类。
 */
public class PhotoEditViewFactory {

    private static final String TAG = "PhotoEditViewFactory";

    // Maps an edit mode to its editing panel; unknown modes yield null.
    private static PhotoEditView innerCreate(Context context, EditBaseListener listener, int editMode) {
        if (editMode == 16) {
            return new FrameEditPanel(context, listener);
        } else if (editMode == 23) {
            return new PhotoParticleView(context, listener);
        } else if (editMode == 22) {
            return new GraffitiEditPanel(context, listener);
        } else if (editMode == 21) {
            return new FontEditView(context, listener);
        } else if (editMode == 5) {
            return new CropEditView(context, listener);
        } else if (editMode == 20) {
            return new RotateEditView(context, listener);
        } else if (editMode == 4) {
            // Mode 4 builds a filter panel with a null filter list.
            return createFilter(context, listener);
        } else if (editMode == 2) {
            return createStamp(context, listener);
        } else if (editMode == 41) {
            return new EnhanceEditView(context, listener);
        } else if (editMode == 42) {
            return new BlurEditView(context, listener);
        }

        // An unknown mode is logged and returns null, so callers must check the result.
        Log.e(TAG, "undefined edit mode!");
        return null;
    }

    public static PhotoEditView create(Context context, EditBaseListener listener, int editMode) {
        return innerCreate(context, listener, editMode);
    }

    public static FilterEditView createFilter(Context context, EditBaseListener listener) {
        return createFilter(context, listener, null);
    }

    public static FilterEditView createFilter(Context context, EditBaseListener listener, List<Filter> filters) {
        return new FilterEditView(context, listener, filters);
    }

    public static StampView createStamp(Context context, EditBaseListener listener) {
        return new StampView(context, listener);
    }

    /**
     * The instance variant returns the same panel typed as an EditorLayout, for callers that hold
     * a factory object.
     */
    public EditorLayout createView(Context context, EditBaseListener listener, int mode) {
        return innerCreate(context, listener, mode);
    }
}
