package com.cydelor.advanceditor.photoedit;

import videomaker.music.mv.R;

/**
 * Animations of the photo edit panels.
 */
public class AnimRes {
    public static final int panel_enter = R.anim.panel_enter;
    public static final int panel_exit = R.anim.panel_exit;
}
