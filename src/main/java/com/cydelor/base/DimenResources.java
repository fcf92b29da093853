package com.cydelor.base;

import videomaker.music.mv.R;

/** Dimensions of the privacy dialog (aliases of R). */
public final class DimenResources {
    public static final int privacyDialogHeight = R.dimen.privacyDialogHeight;
    public static final int privacyDialogMargin = R.dimen.privacyDialogMargin;
}
