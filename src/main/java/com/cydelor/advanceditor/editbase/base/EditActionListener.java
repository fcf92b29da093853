package com.cydelor.advanceditor.editbase.base;

/**
 * Told when an edit panel is cancelled or confirmed.
 */
public interface EditActionListener {

    void onCancel(int mode);

    void onConfirm(int mode);
}
