/*
 * Holds named integer values in two groups. The first group is initialized inline, so each field
 * is a compile-time constant that javac copies into every class that reads it. A changed value
 * therefore reaches those classes only when they are recompiled. The second group is assigned in
 * the static initializer. Readers fetch those values when the class is initialized, and the fields
 * cannot be used as switch case labels.
 */
package com.cydelor.edit;

/**
 * Declared final, so no subclass can add to or shadow these fields.
 */
public final class EditResourceIds {

    // color
    public static final int mbridge_black = 2131100744;
    /**
     * First-group values rise by exactly one per field in declaration order, from 2131100744 to
     * 2131100794 across 51 fields, so each value is distinct.
     */
    public static final int mbridge_black_66 = 2131100745;
    public static final int mbridge_black_alpha_50 = 2131100746;
    public static final int mbridge_cm_feedback_dialog_chice_bg_pressed = 2131100747;
    public static final int mbridge_cm_feedback_rb_text_color_color_list = 2131100748;
    public static final int mbridge_color_999999 = 2131100749;
    public static final int mbridge_color_cc000000 = 2131100750;
    public static final int mbridge_common_white = 2131100751;
    public static final int mbridge_cpb_blue = 2131100752;
    public static final int mbridge_cpb_blue_dark = 2131100753;
    public static final int mbridge_cpb_green = 2131100754;
    public static final int mbridge_cpb_green_dark = 2131100755;
    public static final int mbridge_cpb_grey = 2131100756;
    public static final int mbridge_cpb_red = 2131100757;
    public static final int mbridge_cpb_red_dark = 2131100758;
    public static final int mbridge_cpb_white = 2131100759;
    public static final int mbridge_dd_grey = 2131100760;
    public static final int mbridge_ee_grey = 2131100761;
    public static final int mbridge_more_offer_list_bg = 2131100762;
    public static final int mbridge_purple_200 = 2131100763;
    public static final int mbridge_purple_500 = 2131100764;
    public static final int mbridge_purple_700 = 2131100765;
    public static final int mbridge_reward_black = 2131100766;
    public static final int mbridge_reward_cta_bg = 2131100767;
    public static final int mbridge_reward_desc_textcolor = 2131100768;
    public static final int mbridge_reward_endcard_hor_bg = 2131100769;
    public static final int mbridge_reward_endcard_land_bg = 2131100770;
    public static final int mbridge_reward_endcard_line_bg = 2131100771;
    public static final int mbridge_reward_endcard_vast_bg = 2131100772;
    public static final int mbridge_reward_kiloo_background = 2131100773;
    public static final int mbridge_reward_layer_text_bg = 2131100774;
    public static final int mbridge_reward_minicard_bg = 2131100775;
    public static final int mbridge_reward_six_black_transparent = 2131100776;
    public static final int mbridge_reward_six_black_transparent1 = 2131100777;
    public static final int mbridge_reward_six_black_transparent2 = 2131100778;
    public static final int mbridge_reward_title_textcolor = 2131100779;
    public static final int mbridge_reward_white = 2131100780;
    public static final int mbridge_splash_count_time_skip_text_color = 2131100781;
    public static final int mbridge_teal_200 = 2131100782;
    public static final int mbridge_teal_700 = 2131100783;
    public static final int mbridge_video_common_alertview_bg = 2131100784;
    public static final int mbridge_video_common_alertview_cancel_button_bg_default = 2131100785;
    public static final int mbridge_video_common_alertview_cancel_button_bg_pressed = 2131100786;
    public static final int mbridge_video_common_alertview_cancel_button_textcolor = 2131100787;
    public static final int mbridge_video_common_alertview_confirm_button_bg_default = 2131100788;
    public static final int mbridge_video_common_alertview_confirm_button_bg_pressed = 2131100789;
    public static final int mbridge_video_common_alertview_confirm_button_textcolor = 2131100790;
    public static final int mbridge_video_common_alertview_content_textcolor = 2131100791;
    public static final int mbridge_video_common_alertview_feedback_rb_bg = 2131100792;
    public static final int mbridge_video_common_alertview_title_textcolor = 2131100793;
    public static final int mbridge_white = 2131100794;

    // color
    public static final int editToolbarBg;
    /**
     * These are blank finals, so each must be assigned exactly once in the static block below or
     * the class does not compile.
     */
    public static final int editPanelBg;
    public static final int editDividerColor;
    public static final int editIconSize;
    public static final int editTextSize;
    public static final int editButtonBg;
    public static final int editHighlightColor;
    public static final int editSpacing;
    public static final int editCornerRadius;
    public static final int editShadowColor;
    public static final int editStrokeWidth;
    public static final int editHintColor;
    public static final int editDisabledColor;
    public static final int editTrackColor;
    public static final int editThumbColor;
    public static final int editOverlayColor;
    public static final int editSelectedColor;
    public static final int editLabelText;
    public static final int editSubtitleText;
    public static final int editCaptionText;
    public static final int editMenuBg;
    public static final int editTabBg;
    public static final int editListBg;
    public static final int editGridBg;
    public static final int editPopupBg;
    public static final int editEmptyIcon;

    static {
        // The assignments follow declaration order and rise strictly, from 2131099798 to
        // 2131101052, with gaps between some neighbours. For example, 2131099798 is followed by
        // 2131099908, and 2131100136 by 2131100138.
        editToolbarBg = 2131099798;
        editPanelBg = 2131099908;
        editDividerColor = 2131099909;
        editIconSize = 2131099923;
        editTextSize = 2131099929;
        editButtonBg = 2131100017;
        editHighlightColor = 2131100018;
        editSpacing = 2131100024;
        editCornerRadius = 2131100088;
        editShadowColor = 2131100100;
        editStrokeWidth = 2131100133;
        editHintColor = 2131100134;
        editDisabledColor = 2131100135;
        editTrackColor = 2131100136;
        editThumbColor = 2131100138;
        editOverlayColor = 2131100139;
        editSelectedColor = 2131100141;
        editLabelText = 2131100235;
        editSubtitleText = 2131100236;
        editCaptionText = 2131100237;
        // None of these values falls within the first group's range of 2131100744 to 2131100794,
        // so all 77 values in the class are distinct.
        editMenuBg = 2131100632;
        editTabBg = 2131100852;
        editListBg = 2131100990;
        editGridBg = 2131101050;
        editPopupBg = 2131101051;
        // The block runs once, when the class is first initialized, before any of these fields can
        // be read.
        editEmptyIcon = 2131101052;
    }
}
