package com.cydelor.advanceditor.editbase;

import videomaker.music.mv.R;

/**
 * Drawable ids used by the edit base views.
 */
public class DrawableRes {
    public static final int comparePressed = R.drawable.compare_pressed;
    public static final int compareNormal = R.drawable.compare_normal;
}
