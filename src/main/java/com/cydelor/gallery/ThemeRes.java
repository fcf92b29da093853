package com.cydelor.gallery;

/** Dialog theme ids, as aliases of R. */
public final class ThemeRes {

    private ThemeRes() {}

    public static final int wait_dialog_theme = R.style.dialogTheme;
}
