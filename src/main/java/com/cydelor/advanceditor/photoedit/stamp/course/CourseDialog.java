/*
 * Declares a Dialog subclass whose protected constructor passes null as the context to Dialog.
 */
package com.cydelor.advanceditor.photoedit.stamp.course;

import android.app.Dialog;

public class CourseDialog extends Dialog {
    protected CourseDialog() {
        super(null);
    }
}
