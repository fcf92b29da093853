package com.cydelor.advanceditor.photoedit.font;

import android.graphics.Typeface;

/**
 * A font of the font panel.
 */
public interface FontItem {

    String getName();

    boolean needsUnlock();

    String getThumbPath();

    Typeface getTypeface();
}
