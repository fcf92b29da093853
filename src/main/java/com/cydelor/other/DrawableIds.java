/*
 * Holds drawable resource ids as int constants, in three groups: ids written as literals and named
 * by their own hex value, a run of mbridge_ ids that are also literals, and a few aliases that
 * copy their values from R. Nothing here computes anything; other code reads these fields in place
 * of R entries. The literal values are fixed in this source and do not follow R if the resource
 * table changes, while the aliases at the end always equal the R field they name.
 */
package com.cydelor.other;

// Drawable resource ids, named by their hex value where the resource name is not known.
public final class DrawableIds {

    /**
     * Each name is its value in hex. For example, 0x7f08030b is 0x7f080000 (2131230720) plus 0x30b
     * (779), which gives 2131231499. Any new hex-named entry has to keep that match, or the name
     * will mislead.
     */
    public static final int drawable_7f08030b = 2131231499;

    /**
     * Its hex suffix is one above the previous entry, so its value is too: 2131231499 + 1 =
     * 2131231500.
     */
    public static final int drawable_7f08030c = 2131231500;

    /**
     * The gap from the previous entry is 0x37f - 0x30c = 115, and 2131231500 + 115 = 2131231615.
     */
    public static final int drawable_7f08037f = 2131231615;

    public static final int drawable_7f080385 = 2131231621;

    public static final int drawable_7f08038b = 2131231627;

    /**
     * 0x3fe is 1022, and 2131230720 + 1022 = 2131231742. The next two entries step by two (0x400,
     * 0x402), not by one.
     */
    public static final int drawable_7f0803fe = 2131231742;

    public static final int drawable_7f080400 = 2131231744;

    public static final int drawable_7f080402 = 2131231746;

    /**
     * Starts a run of four consecutive ids, 0x408 to 0x40b (2131231752 to 2131231755). A second
     * run, 0x410 to 0x413, follows.
     */
    public static final int drawable_7f080408 = 2131231752;

    public static final int drawable_7f080409 = 2131231753;

    public static final int drawable_7f08040a = 2131231754;

    public static final int drawable_7f08040b = 2131231755;

    public static final int drawable_7f080410 = 2131231760;

    public static final int drawable_7f080411 = 2131231761;

    public static final int drawable_7f080412 = 2131231762;

    public static final int drawable_7f080413 = 2131231763;

    /**
     * 0x48b is 1163, and 2131230720 + 1163 = 2131231883.
     */
    public static final int drawable_7f08048b = 2131231883;

    /**
     * 0x74a is 1866, which gives 2131232586. This is above the top of the mbridge_ run
     * (2131232470), so the hex-named ids are not all below that run.
     */
    public static final int drawable_7f08074a = 2131232586;

    public static final int drawable_7f080798 = 2131232664;

    /**
     * 0x7b1 is 1969, and 2131230720 + 1969 = 2131232689.
     */
    public static final int drawable_7f0807b1 = 2131232689;

    public static final int drawable_7f0807ea = 2131232746;

    /**
     * 0x80c is 2060, which gives 2131232780. The next entry, one higher, holds the largest literal
     * value in the class.
     */
    public static final int drawable_7f08080c = 2131232780;

    public static final int drawable_7f08080d = 2131232781;

    public static final int mbridge_banner_close = 2131232349;
    public static final int mbridge_bottom_media_control = 2131232350;
    public static final int mbridge_cm_alertview_bg = 2131232351;
    public static final int mbridge_cm_alertview_cancel_bg = 2131232352;
    /**
     * The _nor and _pressed variants sit next to their base id (2131232352 to 2131232354). The
     * confirm triple after them follows the same pattern.
     */
    public static final int mbridge_cm_alertview_cancel_bg_nor = 2131232353;
    public static final int mbridge_cm_alertview_cancel_bg_pressed = 2131232354;
    public static final int mbridge_cm_alertview_confirm_bg = 2131232355;
    public static final int mbridge_cm_alertview_confirm_bg_nor = 2131232356;
    public static final int mbridge_cm_alertview_confirm_bg_pressed = 2131232357;
    public static final int mbridge_cm_backward = 2131232358;
    public static final int mbridge_cm_backward_disabled = 2131232359;
    public static final int mbridge_cm_backward_nor = 2131232360;
    public static final int mbridge_cm_backward_selected = 2131232361;
    public static final int mbridge_cm_btn_shake = 2131232362;
    public static final int mbridge_cm_circle_50black = 2131232363;
    public static final int mbridge_cm_end_animation = 2131232364;
    public static final int mbridge_cm_exits = 2131232365;
    public static final int mbridge_cm_exits_nor = 2131232366;
    public static final int mbridge_cm_exits_selected = 2131232367;
    public static final int mbridge_cm_feedback_btn_bg = 2131232368;
    public static final int mbridge_cm_feedback_choice_btn_bg = 2131232369;
    public static final int mbridge_cm_feedback_choice_btn_bg_nor = 2131232370;
    public static final int mbridge_cm_feedback_choice_btn_bg_pressed = 2131232371;
    public static final int mbridge_cm_feedback_dialog_view_bg = 2131232372;
    public static final int mbridge_cm_feedback_dialog_view_btn_bg = 2131232373;
    public static final int mbridge_cm_forward = 2131232374;
    public static final int mbridge_cm_forward_disabled = 2131232375;
    public static final int mbridge_cm_forward_nor = 2131232376;
    public static final int mbridge_cm_forward_selected = 2131232377;
    public static final int mbridge_cm_head = 2131232378;
    public static final int mbridge_cm_highlight = 2131232379;
    public static final int mbridge_cm_progress = 2131232380;
    public static final int mbridge_cm_progress_drawable = 2131232381;
    public static final int mbridge_cm_progress_icon = 2131232382;
    public static final int mbridge_cm_refresh = 2131232383;
    public static final int mbridge_cm_refresh_nor = 2131232384;
    public static final int mbridge_cm_refresh_selected = 2131232385;
    public static final int mbridge_cm_tail = 2131232386;
    /**
     * The two star ids differ by one: 2131232387 and 2131232388. Their spellings differ, so code
     * must use each name exactly as declared here.
     */
    public static final int mbridge_download_message_dialog_star_sel = 2131232387;
    public static final int mbridge_download_message_dilaog_star_nor = 2131232388;
    public static final int mbridge_finger_media_control = 2131232389;
    public static final int mbridge_icon_click_circle = 2131232390;
    public static final int mbridge_icon_click_hand = 2131232391;
    public static final int mbridge_icon_play_bg = 2131232392;
    public static final int mbridge_native_advanced_close_icon = 2131232393;
    public static final int mbridge_order_layout_list_bg = 2131232394;
    public static final int mbridge_reward_activity_ad_end_land_des_rl_hot = 2131232395;
    public static final int mbridge_reward_close = 2131232396;
    public static final int mbridge_reward_close_ec = 2131232397;
    public static final int mbridge_reward_end_close_shape_oval = 2131232398;
    public static final int mbridge_reward_end_land_shape = 2131232399;
    public static final int mbridge_reward_end_pager_logo = 2131232400;
    public static final int mbridge_reward_end_shape_oval = 2131232401;
    /**
     * The cn and en flags are adjacent ids, 2131232402 and 2131232403.
     */
    public static final int mbridge_reward_flag_cn = 2131232402;
    public static final int mbridge_reward_flag_en = 2131232403;
    public static final int mbridge_reward_more_offer_default_bg = 2131232404;
    public static final int mbridge_reward_notice = 2131232405;
    public static final int mbridge_reward_popview_close = 2131232406;
    public static final int mbridge_reward_shape_choice = 2131232407;
    public static final int mbridge_reward_shape_choice_rl = 2131232408;
    public static final int mbridge_reward_shape_end_pager = 2131232409;
    public static final int mbridge_reward_shape_mf_selector = 2131232410;
    public static final int mbridge_reward_shape_mof_like_normal = 2131232411;
    public static final int mbridge_reward_shape_mof_like_pressed = 2131232412;
    public static final int mbridge_reward_shape_order = 2131232413;
    public static final int mbridge_reward_shape_order_history = 2131232414;
    public static final int mbridge_reward_shape_progress = 2131232415;
    public static final int mbridge_reward_shape_videoend_buttonbg = 2131232416;
    public static final int mbridge_reward_sound_close = 2131232417;
    public static final int mbridge_reward_sound_open = 2131232418;
    /**
     * Each language has a _land and a _por id, in that order and one apart. Arabia runs 2131232419
     * to 2131232420; the last pair, russian, ends at 2131232432.
     */
    public static final int mbridge_reward_two_title_arabia_land = 2131232419;
    public static final int mbridge_reward_two_title_arabia_por = 2131232420;
    public static final int mbridge_reward_two_title_en_land = 2131232421;
    public static final int mbridge_reward_two_title_en_por = 2131232422;
    public static final int mbridge_reward_two_title_france_land = 2131232423;
    public static final int mbridge_reward_two_title_france_por = 2131232424;
    public static final int mbridge_reward_two_title_germany_land = 2131232425;
    public static final int mbridge_reward_two_title_germany_por = 2131232426;
    public static final int mbridge_reward_two_title_japan_land = 2131232427;
    public static final int mbridge_reward_two_title_japan_por = 2131232428;
    public static final int mbridge_reward_two_title_korea_land = 2131232429;
    public static final int mbridge_reward_two_title_korea_por = 2131232430;
    public static final int mbridge_reward_two_title_russian_land = 2131232431;
    public static final int mbridge_reward_two_title_russian_por = 2131232432;
    /**
     * zh and zh_trad have a single id each, with no _land/_por split, at 2131232433 and
     * 2131232434.
     */
    public static final int mbridge_reward_two_title_zh = 2131232433;
    public static final int mbridge_reward_two_title_zh_trad = 2131232434;
    public static final int mbridge_reward_user = 2131232435;
    public static final int mbridge_reward_vast_end_close = 2131232436;
    public static final int mbridge_reward_vast_end_ok = 2131232437;
    public static final int mbridge_reward_video_icon = 2131232438;
    public static final int mbridge_reward_video_progress_bg = 2131232439;
    public static final int mbridge_reward_video_progressbar_bg = 2131232440;
    public static final int mbridge_reward_video_time_count_num_bg = 2131232441;
    public static final int mbridge_shape_btn = 2131232442;
    public static final int mbridge_shape_corners_bg = 2131232443;
    public static final int mbridge_shape_line = 2131232444;
    /**
     * Offset 96 from the run's first value: 2131232349 + 96 = 2131232445.
     */
    public static final int mbridge_shape_splash_circle_14 = 2131232445;
    public static final int mbridge_shape_splash_corners_14 = 2131232446;
    public static final int mbridge_shape_splash_rightbottom_corners_10 = 2131232447;
    public static final int mbridge_slide_hand = 2131232448;
    public static final int mbridge_slide_rightarrow = 2131232449;
    /**
     * The en and zh corner ids are adjacent, 2131232450 and 2131232451, like the pop_ad and
     * pop_ad_en pair further down.
     */
    public static final int mbridge_splash_ad_right_bottom_corner_en = 2131232450;
    public static final int mbridge_splash_ad_right_bottom_corner_zh = 2131232451;
    public static final int mbridge_splash_adchoice = 2131232452;
    public static final int mbridge_splash_btn_arrow_right = 2131232453;
    public static final int mbridge_splash_btn_circle = 2131232454;
    public static final int mbridge_splash_btn_finger = 2131232455;
    public static final int mbridge_splash_btn_go = 2131232456;
    public static final int mbridge_splash_btn_light = 2131232457;
    public static final int mbridge_splash_button_bg_gray = 2131232458;
    public static final int mbridge_splash_button_bg_gray_55 = 2131232459;
    public static final int mbridge_splash_button_bg_green = 2131232460;
    public static final int mbridge_splash_close_bg = 2131232461;
    public static final int mbridge_splash_m_circle = 2131232462;
    public static final int mbridge_splash_notice = 2131232463;
    public static final int mbridge_splash_pop_ad = 2131232464;
    public static final int mbridge_splash_pop_ad_en = 2131232465;
    public static final int mbridge_splash_popview_close = 2131232466;
    public static final int mbridge_splash_popview_default = 2131232467;
    /**
     * The last three entries end the consecutive run. mbridge_video_common_half_star is 2131232349
     * + 121 = 2131232470.
     */
    public static final int mbridge_video_common_full_star = 2131232468;
    public static final int mbridge_video_common_full_while_star = 2131232469;
    public static final int mbridge_video_common_half_star = 2131232470;

    // Drawables of the other module's screens, as aliases of R.
    public static final int drawableId19 = R.drawable.other_agree_enabled;
    /**
     * Unlike the literals above, these aliases take their values from R, so they stay matched to
     * the named resources. Their values are not written out in this file.
     */
    public static final int drawableId20 = R.drawable.other_bg_duplicate_clean;
    public static final int drawableId21 = R.drawable.other_bg_old_clean;
    /**
     * The bottom and round setting-item backgrounds are separate R entries. They are aliased
     * one-to-one, without a shared id.
     */
    public static final int bgSettingItemBottom = R.drawable.other_bg_setting_item_bottom;
    public static final int bgSettingItemRound = R.drawable.other_bg_setting_item_round;
    /**
     * The final alias, again copied from R rather than given a literal number.
     */
    public static final int submittingLoading = R.drawable.other_submitting_loading;
}
