/*
 * Loads a typeface by trying the path as an absolute file or an asset, then as a font folder under
 * assets.
 */
package com.cydelor.slideplayersdk.dytext;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

class TypefaceLoader {
    static Typeface loadTypeface(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        Typeface typeface = null;
        try {
            // A leading slash means a filesystem path; anything else is resolved inside the app's
            // assets.
            if (path.startsWith("/")) {
                typeface = Typeface.createFromFile(path);
            } else {
                typeface = Typeface.createFromAsset(context.getAssets(), path);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            // Fallback for bare names, so "title" becomes "font/title/typeface.ttf"; failures in
            // either step are printed and yield null.
            if (typeface == null && path != null && !path.contains("font/")) {
                String fullPath = "font/" + path + "/typeface.ttf";
                typeface = Typeface.createFromAsset(context.getAssets(), fullPath);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return typeface;
    }
}
