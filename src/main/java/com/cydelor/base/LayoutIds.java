package com.cydelor.base;

import videomaker.music.mv.R;

/** Layouts of the base screens and dialogs (aliases of R). */
public final class LayoutIds {
    public static final int privacyDialog = R.layout.base_privacy_dialog;
    public static final int dialogLanguage = R.layout.base_dialog_language;
    public static final int itemLanguage = R.layout.base_item_language;
    public static final int errorDialog = R.layout.base_error_dialog;
    public static final int dialogLottieLoading = R.layout.base_dialog_lottie_loading;
    public static final int dialog_share_video = R.layout.base_dialog_share_video;
}
