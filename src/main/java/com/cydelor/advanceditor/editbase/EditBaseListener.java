package com.cydelor.advanceditor.editbase;

import android.graphics.Bitmap;

/**
 * The editor that hosts the edit panels: it hands each panel's engine the photo being edited and
 * is told when a panel starts and finishes its edit (engine.getEditor()).
 */
public interface EditBaseListener {

    /**
     * @return the photo the panels edit (the result of the edits confirmed so far)
     */
    Bitmap getEditBitmap();

    /**
     * A panel has begun an edit session on the photo.
     */
    void start();

    /**
     * A panel has finished its edit; its engine holds the result.
     */
    void finish();
}
