package com.cydelor.advanceditor.editbase;

import videomaker.music.mv.R;

/**
 * Animation ids used by the edit base views.
 */
public class AnimRes {
    public static final int fadeOut = R.anim.fade_out;
}
