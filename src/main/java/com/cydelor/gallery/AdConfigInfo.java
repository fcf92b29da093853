package com.cydelor.gallery;

/** Dialog theme ids used by the gallery dialogs, as aliases of R. */
public final class AdConfigInfo {

    private AdConfigInfo() {}

    public static final int dialogTheme = R.style.dialogTheme;
    public static final int dialog_theme = R.style.dialogTheme;
}
