/*
 * Gives the base dialogs' style resource ids short names; each field holds the matching R.style
 * id.
 */
package com.cydelor.base;

import videomaker.music.mv.R;

/** Styles of the base dialogs (aliases of R). */
public final class StyleIds {
    public static final int dialogTheme = R.style.dialogTheme;
    public static final int loadingDialog = R.style.loadingDialog;
    public static final int banner_dialog_style = R.style.banner_dialog_style;
    public static final int share_dialog_style = R.style.share_dialog_style;
    public static final int share_dialog_animation = R.style.share_dialog_animation;
}
