/*
 * Lets a caller bind an ILayer with setAeTextLayer and read it back with getAeTextLayer, set its
 * text, visibility, selection and background, and render it at a chosen output size.
 */
package com.calnonex.component.base.component.text;

import android.graphics.Bitmap;

import com.calnonex.component.base.component.static_edit.icellview.ILayer;

/**
 * The view of an AE text layer.
 */
public interface IAeTextView {
    void setVisible(int visible);

    void setSelectStatus(boolean isSelected);

    void setAeTextBackgroundResource(int resId);

    void setAeTextLayer(ILayer layer, boolean isShowTextColor);

    void setTextContent(String text);

    ILayer getAeTextLayer();

    Bitmap getBitmap(int outputWidth, int outputHeight);
}
