/*
 * Holds int ids for callers to read by name, without methods or changing state. Twenty-one
 * mbridge_ constants run from 2131886793 to 2131886813 in declared order. Five blank finals,
 * stringOne through stringFive, get their values in the static block.
 */
package com.selvedex.subscribe;

public final class StringIds {

    /**
     * These have no initializers, so javac does not inline them. Reads go to the field at runtime,
     * after the static block has run, and the values cannot serve as switch case labels.
     */
    public static final int stringOne;
    public static final int stringTwo;
    public static final int stringThree;
    public static final int stringFour;
    public static final int stringFive;

    public static final int mbridge_cm_feedback_btn_text = 2131886793;
    public static final int mbridge_cm_feedback_dialog_close_close = 2131886794;
    public static final int mbridge_cm_feedback_dialog_close_submit = 2131886795;
    public static final int mbridge_cm_feedback_dialog_content_balck_screen = 2131886796;
    public static final int mbridge_cm_feedback_dialog_content_cnr = 2131886797;
    public static final int mbridge_cm_feedback_dialog_content_other = 2131886798;
    public static final int mbridge_cm_feedback_dialog_content_stuck = 2131886799;
    public static final int mbridge_cm_feedback_dialog_title = 2131886800;
    public static final int mbridge_reward_appdesc = 2131886801;
    public static final int mbridge_reward_apptitle = 2131886802;
    public static final int mbridge_reward_clickable_cta_btntext = 2131886803;
    public static final int mbridge_reward_endcard_ad = 2131886804;
    public static final int mbridge_reward_endcard_vast_notice = 2131886805;
    public static final int mbridge_reward_heat_count_unit = 2131886806;
    public static final int mbridge_reward_install = 2131886807;
    public static final int mbridge_reward_video_view_reward_time_complete = 2131886808;
    public static final int mbridge_reward_video_view_reward_time_left = 2131886809;
    public static final int mbridge_reward_viewed_text_str = 2131886810;
    public static final int mbridge_splash_count_time_can_skip = 2131886811;
    public static final int mbridge_splash_count_time_can_skip_not = 2131886812;
    public static final int mbridge_splash_count_time_can_skip_s = 2131886813;

    static {
        // The five values rise in field order, from 2131887140 to 2131887247, and all lie above
        // 2131886813, the last named id, so none matches an mbridge_ constant. The smallest gap is
        // 2131887140 - 2131886813 = 327.
        stringOne = 2131887140;
        stringTwo = 2131887178;
        stringThree = 2131887189;
        stringFour = 2131887237;
        stringFive = 2131887247;
    }
}
