package com.cydelor.base;

import videomaker.music.mv.R;

/** Styles of the privacy dialog (aliases of R). */
public final class StyleResources {
    public static final int privacyDialogStyle = R.style.privacyDialogStyle;
}
