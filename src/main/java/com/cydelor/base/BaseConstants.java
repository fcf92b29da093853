package com.cydelor.base;

import videomaker.music.mv.R;

/** Colours of the privacy text and its links (aliases of R). */
public final class BaseConstants {
    public static final int privacyTextColor = R.color.base_dialog_text_secondary;
    public static final int privacyLinkColor = R.color.base_button_primary;
}
