package com.cydelor.base;

import videomaker.music.mv.R;

/** Animations of the base dialogs (aliases of R). */
public final class AnimIds {
    public static final int dialogExit = R.anim.base_dialog_exit;
}
