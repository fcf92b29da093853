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
    public static final int itemTemplate = R.layout.base_item_template;
    public static final int itemTemplateSquare = R.layout.base_item_template_square;
    public static final int itemTemplatePortrait = R.layout.base_item_template_portrait;
    public static final int itemDiversion = R.layout.base_item_diversion;
    public static final int itemFooter = R.layout.base_item_footer;
    public static final int layoutItemType1 = R.layout.base_item_template;
    public static final int layoutItemType3 = R.layout.base_item_template_square;
    public static final int layoutItemType5 = R.layout.base_item_template_portrait;
    public static final int layoutPlaceholder = R.layout.base_item_diversion;
    public static final int layoutLogo = R.layout.base_item_footer;
    public static final int homeBanner = R.layout.base_home_banner;
    public static final int dialog_home_banner = R.layout.base_dialog_home_banner;
    public static final int constraintRoot = R.layout.base_constraint_root;
    public static final int gradientText = R.layout.base_gradient_text;
    public static final int oneText = R.layout.base_one_text;
    public static final int textImage = R.layout.base_text_image;
    public static final int textPairRounded = R.layout.base_text_pair_rounded;
    public static final int textTriple = R.layout.base_text_triple;
    public static final int faceFusionProgress = R.layout.base_face_fusion_progress;
}
