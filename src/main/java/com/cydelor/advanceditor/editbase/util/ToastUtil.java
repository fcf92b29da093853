/*
 * Shows a short toast of a string resource and does nothing without a context; show only forwards.
 */
package com.cydelor.advanceditor.editbase.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of a string resource.
 */
public class ToastUtil {

    public static void showToast(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(Context context, int resId) {
        showToast(context, resId);
    }
}
