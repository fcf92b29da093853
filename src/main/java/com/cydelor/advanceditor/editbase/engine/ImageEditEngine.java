package com.cydelor.advanceditor.editbase.engine;

import com.cydelor.advanceditor.editbase.EditBaseListener;

/**
 * Default engine of an edit layout: shows the photo and keeps its history.
 */
public class ImageEditEngine extends BaseEngine {

    public ImageEditEngine(EditBaseListener listener) {
        super(listener);
    }
}
