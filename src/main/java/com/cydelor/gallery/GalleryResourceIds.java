/*
 * Gathers integer ids into one table of public static final int fields, so callers can name each
 * id from a single class; the class has no methods and no instance state. Three kinds of field
 * appear: copies of R.id entries, a run of mbridge_ fields set from int literals, and 326
 * letter-named blank finals (idUpper… and idLower…) that receive int literals in the one static
 * initializer. Java runs the field initializers and that static block top to bottom when the class
 * is first initialized, but no initializer reads another field of this class, so that order
 * changes no value. A few later fields copy the same R.id entry as an earlier field, which gives
 * one id two names.
 */
package com.cydelor.gallery;

/**
 * Generated view resource ids.
 */
public final class GalleryResourceIds {
    /**
     * Holds whatever R.id.info_divider holds rather than a literal written here, so the id is
     * changed at its R.id entry, not on this line. The same holds for every field down to
     * tv_save_email_again.
     */
    public static final int info_divider = R.id.info_divider;
    public static final int info_frame = R.id.info_frame;
    public static final int info_icon = R.id.info_icon;
    public static final int info_image = R.id.info_image;
    public static final int info_linear_layout = R.id.info_linear_layout;
    public static final int info_list_view = R.id.info_list_view;
    public static final int info_recycler_view = R.id.info_recycler_view;
    public static final int info_second_image = R.id.info_second_image;
    public static final int info_subtitle_text = R.id.info_subtitle_text;
    public static final int info_title_text = R.id.info_title_text;
    /**
     * From here to tv_save_email_again each field name is spelled exactly like the R.id entry it
     * copies, so a search for an R.id name finds its copy here under the same name.
     */
    public static final int effect_layout = R.id.effect_layout;
    public static final int first_image = R.id.first_image;
    public static final int iv_stop = R.id.iv_stop;
    public static final int tv_cancel = R.id.tv_cancel;
    public static final int tv_desc = R.id.tv_desc;
    public static final int tv_message = R.id.tv_message;
    public static final int tv_ok = R.id.tv_ok;
    public static final int tv_status_confirm = R.id.tv_status_confirm;
    public static final int tv_status_message = R.id.tv_status_message;
    public static final int tv_tip_content = R.id.tv_tip_content;
    public static final int tv_title = R.id.tv_title;
    public static final int video_player_view = R.id.video_player_view;
    public static final int vs_effect_layout = R.id.vs_effect_layout;
    /**
     * These three names differ only in their digit suffix, and each copies its own R.id entry, so
     * naming the wrong one compiles and quietly yields a different id.
     */
    public static final int image_16_9 = R.id.image_16_9;
    public static final int image_1_1 = R.id.image_1_1;
    public static final int image_9_16 = R.id.image_9_16;
    public static final int iv_dialog_close = R.id.iv_dialog_close;
    public static final int tv_dialog_tips = R.id.tv_dialog_tips;
    /**
     * The initializer must name an existing R.id entry exactly, camel case included, or this line
     * fails to compile.
     */
    public static final int loadingImage = R.id.loadingImage;
    public static final int content_layout = R.id.content_layout;
    public static final int count_text = R.id.count_text;
    public static final int frame_layout = R.id.frame_layout;
    public static final int hint_text = R.id.hint_text;
    public static final int icon_view = R.id.icon_view;
    public static final int progress_bar = R.id.progress_bar;
    public static final int tab_layout = R.id.tab_layout;
    public static final int title_view = R.id.title_view;
    public static final int view_pager = R.id.view_pager;
    /**
     * These camel-case info fields copy different R.id entries from the snake-case info_ fields
     * above: infoTitleText reads R.id.infoTitleText, not R.id.info_title_text, so the two names
     * need not hold the same id.
     */
    public static final int infoActionText = R.id.infoActionText;
    public static final int infoCaptionText = R.id.infoCaptionText;
    public static final int infoCloseIcon = R.id.infoCloseIcon;
    public static final int infoContainer = R.id.infoContainer;
    public static final int infoCountText = R.id.infoCountText;
    public static final int infoEmptyGroup = R.id.infoEmptyGroup;
    public static final int infoEmptyText = R.id.infoEmptyText;
    public static final int infoFirstPanel = R.id.infoFirstPanel;
    public static final int infoHeaderImage = R.id.infoHeaderImage;
    public static final int infoList = R.id.infoList;
    public static final int infoListContainer = R.id.infoListContainer;
    public static final int infoSecondPanel = R.id.infoSecondPanel;
    public static final int infoSubtitleText = R.id.infoSubtitleText;
    public static final int infoThirdPanel = R.id.infoThirdPanel;
    public static final int infoTitleText = R.id.infoTitleText;
    /**
     * messageText, negativeButton and positiveButton are three independent copies; nothing in this
     * class links them, so changing one R.id entry leaves the other two fields as they were.
     */
    public static final int messageText = R.id.messageText;
    public static final int negativeButton = R.id.negativeButton;
    public static final int positiveButton = R.id.positiveButton;
    /**
     * tv_save_email and tv_save_email_again copy two distinct R.id entries, so code comparing an
     * id against them must name the one it means.
     */
    public static final int iv_back = R.id.iv_back;
    public static final int password_view = R.id.password_view;
    public static final int tv_confirm = R.id.tv_confirm;
    public static final int tv_email = R.id.tv_email;
    public static final int tv_forgot = R.id.tv_forgot;
    public static final int tv_save_email = R.id.tv_save_email;
    public static final int tv_save_email_again = R.id.tv_save_email_again;

    /**
     * Unlike the fields above, each mbridge_ field is set from an int literal, and the run climbs
     * by exactly one per line: this field is 2131363292, mbridge_bottom_finger_bg is 2131363293,
     * and so on to mbridge_windwv_content_rl at 2131363434, 143 fields in all. A static final
     * field with a constant initializer is a constant variable, so the Java compiler copies its
     * value into any class that reads it; editing a literal here reaches those readers only when
     * they are recompiled.
     */
    public static final int mbridge_animation_click_view = 2131363292;
    public static final int mbridge_bottom_finger_bg = 2131363293;
    public static final int mbridge_bottom_icon_iv = 2131363294;
    public static final int mbridge_bottom_item_rl = 2131363295;
    public static final int mbridge_bottom_iv = 2131363296;
    public static final int mbridge_bottom_play_bg = 2131363297;
    public static final int mbridge_bottom_ration = 2131363298;
    public static final int mbridge_bottom_title_tv = 2131363299;
    public static final int mbridge_bt_container = 2131363300;
    public static final int mbridge_bt_container_root = 2131363301;
    public static final int mbridge_center_view = 2131363302;
    public static final int mbridge_choice_frl = 2131363303;
    public static final int mbridge_choice_one_countdown_tv = 2131363304;
    public static final int mbridge_cta_layout = 2131363305;
    public static final int mbridge_ec_layout_center = 2131363306;
    public static final int mbridge_ec_layout_top = 2131363307;
    public static final int mbridge_interstitial_pb = 2131363308;
    public static final int mbridge_iv_adbanner = 2131363309;
    public static final int mbridge_iv_adbanner_bg = 2131363310;
    public static final int mbridge_iv_appicon = 2131363311;
    public static final int mbridge_iv_close = 2131363312;
    public static final int mbridge_iv_flag = 2131363313;
    public static final int mbridge_iv_icon = 2131363314;
    public static final int mbridge_iv_iconbg = 2131363315;
    public static final int mbridge_iv_link = 2131363316;
    public static final int mbridge_iv_logo = 2131363317;
    public static final int mbridge_iv_vastclose = 2131363318;
    public static final int mbridge_iv_vastok = 2131363319;
    /**
     * Still one per line: 2131363292 plus 28 places gives this field's 2131363320. A new literal
     * added to the run must avoid every value already used here, or two names would hold one id.
     */
    public static final int mbridge_layout_bottomLayout = 2131363320;
    public static final int mbridge_lv_desc_tv = 2131363321;
    public static final int mbridge_lv_icon_iv = 2131363322;
    public static final int mbridge_lv_item_rl = 2131363323;
    public static final int mbridge_lv_iv = 2131363324;
    public static final int mbridge_lv_iv_bg = 2131363325;
    public static final int mbridge_lv_iv_burl = 2131363326;
    public static final int mbridge_lv_iv_cover = 2131363327;
    public static final int mbridge_lv_sv_starlevel = 2131363328;
    public static final int mbridge_lv_title_tv = 2131363329;
    public static final int mbridge_lv_tv_install = 2131363330;
    public static final int mbridge_more_offer_ll_item = 2131363331;
    public static final int mbridge_moreoffer_hls = 2131363332;
    public static final int mbridge_native_ec_controller = 2131363333;
    public static final int mbridge_native_ec_layer_layout = 2131363334;
    public static final int mbridge_native_ec_layout = 2131363335;
    public static final int mbridge_native_endcard_feed_btn = 2131363336;
    public static final int mbridge_native_order_camp_controller = 2131363337;
    public static final int mbridge_native_order_camp_feed_btn = 2131363338;
    public static final int mbridge_order_view_h_lv = 2131363339;
    public static final int mbridge_order_view_iv_close = 2131363340;
    public static final int mbridge_order_view_lv = 2131363341;
    public static final int mbridge_order_viewed_tv = 2131363342;
    public static final int mbridge_playercommon_ll_loading = 2131363343;
    public static final int mbridge_playercommon_ll_sur_container = 2131363344;
    public static final int mbridge_playercommon_rl_root = 2131363345;
    /**
     * mbridge_progressBar1 is its own field one above mbridge_progressBar (2131363347 against
     * 2131363346), not an alias of it.
     */
    public static final int mbridge_progressBar = 2131363346;
    public static final int mbridge_progressBar1 = 2131363347;
    public static final int mbridge_reward_bottom_widget = 2131363348;
    public static final int mbridge_reward_choice_one_like_iv = 2131363349;
    public static final int mbridge_reward_click_tv = 2131363350;
    public static final int mbridge_reward_cta_layout = 2131363351;
    public static final int mbridge_reward_desc_tv = 2131363352;
    public static final int mbridge_reward_end_card_item_iv = 2131363353;
    public static final int mbridge_reward_end_card_item_title_tv = 2131363354;
    public static final int mbridge_reward_end_card_like_tv = 2131363355;
    public static final int mbridge_reward_end_card_more_offer_rl = 2131363356;
    public static final int mbridge_reward_end_card_offer_title_rl = 2131363357;
    public static final int mbridge_reward_icon_riv = 2131363358;
    public static final int mbridge_reward_logo_iv = 2131363359;
    public static final int mbridge_reward_popview = 2131363360;
    public static final int mbridge_reward_root_container = 2131363361;
    public static final int mbridge_reward_segment_progressbar = 2131363362;
    public static final int mbridge_reward_stars_mllv = 2131363363;
    public static final int mbridge_reward_title_tv = 2131363364;
    public static final int mbridge_rl_content = 2131363365;
    public static final int mbridge_rl_playing_close = 2131363366;
    public static final int mbridge_sound_switch = 2131363367;
    public static final int mbridge_splash_feedback = 2131363368;
    public static final int mbridge_splash_iv_foregroundimage = 2131363369;
    /**
     * The mbridge_splash_ fields run from 2131363368 to 2131363385 without a gap, the same step of
     * one as the rest of the run.
     */
    public static final int mbridge_splash_iv_icon = 2131363370;
    public static final int mbridge_splash_iv_image = 2131363371;
    public static final int mbridge_splash_iv_image_bg = 2131363372;
    public static final int mbridge_splash_iv_link = 2131363373;
    public static final int mbridge_splash_landscape_foreground = 2131363374;
    public static final int mbridge_splash_layout_appinfo = 2131363375;
    public static final int mbridge_splash_layout_foreground = 2131363376;
    public static final int mbridge_splash_topcontroller = 2131363377;
    public static final int mbridge_splash_tv_adcircle = 2131363378;
    public static final int mbridge_splash_tv_adrect = 2131363379;
    public static final int mbridge_splash_tv_appinfo = 2131363380;
    public static final int mbridge_splash_tv_click = 2131363381;
    public static final int mbridge_splash_tv_permission = 2131363382;
    public static final int mbridge_splash_tv_privacy = 2131363383;
    public static final int mbridge_splash_tv_skip = 2131363384;
    public static final int mbridge_splash_tv_title = 2131363385;
    public static final int mbridge_sv_starlevel = 2131363386;
    public static final int mbridge_tag_icon = 2131363387;
    public static final int mbridge_tag_title = 2131363388;
    public static final int mbridge_temp_container = 2131363389;
    public static final int mbridge_textView = 2131363390;
    public static final int mbridge_text_layout = 2131363391;
    public static final int mbridge_title_layout = 2131363392;
    public static final int mbridge_top_control = 2131363393;
    public static final int mbridge_top_finger_bg = 2131363394;
    public static final int mbridge_top_icon_iv = 2131363395;
    public static final int mbridge_top_item_rl = 2131363396;
    public static final int mbridge_top_iv = 2131363397;
    public static final int mbridge_top_play_bg = 2131363398;
    public static final int mbridge_top_ration = 2131363399;
    public static final int mbridge_top_title_tv = 2131363400;
    public static final int mbridge_tv_appdesc = 2131363401;
    public static final int mbridge_tv_apptitle = 2131363402;
    public static final int mbridge_tv_count = 2131363403;
    public static final int mbridge_tv_cta = 2131363404;
    public static final int mbridge_tv_desc = 2131363405;
    public static final int mbridge_tv_install = 2131363406;
    public static final int mbridge_tv_number = 2131363407;
    public static final int mbridge_tv_number_layout = 2131363408;
    public static final int mbridge_tv_reward_status = 2131363409;
    public static final int mbridge_tv_title = 2131363410;
    public static final int mbridge_tv_vasttag = 2131363411;
    public static final int mbridge_tv_vasttitle = 2131363412;
    public static final int mbridge_vec_btn = 2131363413;
    public static final int mbridge_vec_iv_close = 2131363414;
    public static final int mbridge_vec_iv_icon = 2131363415;
    public static final int mbridge_vec_tv_desc = 2131363416;
    public static final int mbridge_vec_tv_title = 2131363417;
    /**
     * mbridge_vfpv (2131363418) and mbridge_vfpv_fl (2131363419) differ by one; the _fl field is a
     * separate literal, not a value derived from mbridge_vfpv.
     */
    public static final int mbridge_vfpv = 2131363418;
    public static final int mbridge_vfpv_fl = 2131363419;
    public static final int mbridge_video_common_alertview_cancel_button = 2131363420;
    public static final int mbridge_video_common_alertview_confirm_button = 2131363421;
    public static final int mbridge_video_common_alertview_contentview = 2131363422;
    public static final int mbridge_video_common_alertview_contentview_scrollview = 2131363423;
    public static final int mbridge_video_common_alertview_line = 2131363424;
    public static final int mbridge_video_common_alertview_titleview = 2131363425;
    public static final int mbridge_video_progress_bar = 2131363426;
    public static final int mbridge_video_templete_container = 2131363427;
    public static final int mbridge_video_templete_progressbar = 2131363428;
    public static final int mbridge_video_templete_videoview = 2131363429;
    public static final int mbridge_video_templete_webview_parent = 2131363430;
    public static final int mbridge_videoview_bg = 2131363431;
    public static final int mbridge_viewgroup_ctaroot = 2131363432;
    public static final int mbridge_windwv_close = 2131363433;
    /**
     * Last of the run at 2131363434. No letter-named field assigned in the static block below
     * takes a value between 2131363292 and 2131363434, so none of them equals an mbridge_ id.
     */
    public static final int mbridge_windwv_content_rl = 2131363434;


    /**
     * First of 156 idUpper fields, declared with no initializer. A blank static final must be
     * assigned exactly once in a static initializer, which happens below; this one gets
     * 2131362440. Such a field is not a constant variable, so the Java compiler does not inline
     * it: other classes read it at run time, and the first such read initializes this class and
     * runs every initializer in it.
     */
    public static final int idUpperA;
    public static final int idUpperA0;
    public static final int idUpperA1;
    public static final int idUpperA2;
    public static final int idUpperA3;
    public static final int idUpperA4;
    /**
     * Each capital letter has six fields, the bare name and suffixes 0 through 4, the same from A
     * to Z; so idUpperB4 exists, but a reference to idUpperB5 fails to compile.
     */
    public static final int idUpperB;
    public static final int idUpperB0;
    public static final int idUpperB1;
    public static final int idUpperB2;
    public static final int idUpperB3;
    public static final int idUpperB4;
    public static final int idUpperC;
    public static final int idUpperC0;
    public static final int idUpperC1;
    public static final int idUpperC2;
    public static final int idUpperC3;
    public static final int idUpperC4;
    public static final int idUpperD;
    public static final int idUpperD0;
    public static final int idUpperD1;
    public static final int idUpperD2;
    public static final int idUpperD3;
    public static final int idUpperD4;
    public static final int idUpperE;
    public static final int idUpperE0;
    public static final int idUpperE1;
    public static final int idUpperE2;
    public static final int idUpperE3;
    public static final int idUpperE4;
    public static final int idUpperF;
    public static final int idUpperF0;
    public static final int idUpperF1;
    public static final int idUpperF2;
    public static final int idUpperF3;
    public static final int idUpperF4;
    /**
     * The bare capital values rise from A to Z even where they jump: idUpperF is 2131362455,
     * idUpperG is 2131362522, and the run ends with idUpperZ at 2131362784.
     */
    public static final int idUpperG;
    public static final int idUpperG0;
    public static final int idUpperG1;
    public static final int idUpperG2;
    public static final int idUpperG3;
    public static final int idUpperG4;
    public static final int idUpperH;
    public static final int idUpperH0;
    public static final int idUpperH1;
    public static final int idUpperH2;
    public static final int idUpperH3;
    public static final int idUpperH4;
    public static final int idUpperI;
    public static final int idUpperI0;
    public static final int idUpperI1;
    public static final int idUpperI2;
    public static final int idUpperI3;
    public static final int idUpperI4;
    public static final int idUpperJ;
    public static final int idUpperJ0;
    public static final int idUpperJ1;
    public static final int idUpperJ2;
    public static final int idUpperJ3;
    public static final int idUpperJ4;
    public static final int idUpperK;
    public static final int idUpperK0;
    public static final int idUpperK1;
    public static final int idUpperK2;
    public static final int idUpperK3;
    public static final int idUpperK4;
    public static final int idUpperL;
    public static final int idUpperL0;
    public static final int idUpperL1;
    public static final int idUpperL2;
    public static final int idUpperL3;
    public static final int idUpperL4;
    public static final int idUpperM;
    public static final int idUpperM0;
    public static final int idUpperM1;
    public static final int idUpperM2;
    public static final int idUpperM3;
    public static final int idUpperM4;
    public static final int idUpperN;
    public static final int idUpperN0;
    public static final int idUpperN1;
    public static final int idUpperN2;
    public static final int idUpperN3;
    public static final int idUpperN4;
    /**
     * idUpperO through idUpperO4 receive 2131362660, 2131362995, 2131363173, 2131363658,
     * 2131364052 and 2131364166, rising with the suffix as every capital letter's six values do.
     */
    public static final int idUpperO;
    public static final int idUpperO0;
    public static final int idUpperO1;
    public static final int idUpperO2;
    public static final int idUpperO3;
    public static final int idUpperO4;
    public static final int idUpperP;
    public static final int idUpperP0;
    public static final int idUpperP1;
    public static final int idUpperP2;
    public static final int idUpperP3;
    public static final int idUpperP4;
    public static final int idUpperQ;
    public static final int idUpperQ0;
    public static final int idUpperQ1;
    public static final int idUpperQ2;
    public static final int idUpperQ3;
    public static final int idUpperQ4;
    public static final int idUpperR;
    public static final int idUpperR0;
    public static final int idUpperR1;
    public static final int idUpperR2;
    public static final int idUpperR3;
    public static final int idUpperR4;
    public static final int idUpperS;
    public static final int idUpperS0;
    public static final int idUpperS1;
    public static final int idUpperS2;
    public static final int idUpperS3;
    public static final int idUpperS4;
    public static final int idUpperT;
    public static final int idUpperT0;
    public static final int idUpperT1;
    public static final int idUpperT2;
    public static final int idUpperT3;
    public static final int idUpperT4;
    public static final int idUpperU;
    public static final int idUpperU0;
    public static final int idUpperU1;
    public static final int idUpperU2;
    public static final int idUpperU3;
    public static final int idUpperU4;
    public static final int idUpperV;
    public static final int idUpperV0;
    public static final int idUpperV1;
    public static final int idUpperV2;
    public static final int idUpperV3;
    public static final int idUpperV4;
    public static final int idUpperW;
    public static final int idUpperW0;
    public static final int idUpperW1;
    public static final int idUpperW2;
    public static final int idUpperW3;
    public static final int idUpperW4;
    public static final int idUpperX;
    public static final int idUpperX0;
    public static final int idUpperX1;
    public static final int idUpperX2;
    public static final int idUpperX3;
    public static final int idUpperX4;
    public static final int idUpperY;
    public static final int idUpperY0;
    public static final int idUpperY1;
    public static final int idUpperY2;
    public static final int idUpperY3;
    public static final int idUpperY4;
    /**
     * idUpperZ through idUpperZ4 close the capital-letter declarations; their values, 2131362784
     * up to 2131364215, are each the largest in their suffix column among the capitals.
     */
    public static final int idUpperZ;
    public static final int idUpperZ0;
    public static final int idUpperZ1;
    public static final int idUpperZ2;
    public static final int idUpperZ3;
    public static final int idUpperZ4;

    /**
     * First of 170 idLower blank finals, again assigned only in the static block; this one
     * receives 2131361900, the smallest value of any letter-named field. Letters A through N have
     * seven fields, the bare name and suffixes 0 to 5; letters O through Z stop at suffix 4 and
     * have six. That gives 14 × 7 + 12 × 6 = 170.
     */
    public static final int idLowerA;
    public static final int idLowerA0;
    public static final int idLowerA1;
    public static final int idLowerA2;
    public static final int idLowerA3;
    public static final int idLowerA4;
    /**
     * Suffix 5 exists only for lower-case letters A through N; idLowerN5 = 2131364276 is the
     * largest value of any letter-named field.
     */
    public static final int idLowerA5;
    public static final int idLowerB;
    public static final int idLowerB0;
    public static final int idLowerB1;
    public static final int idLowerB2;
    public static final int idLowerB3;
    public static final int idLowerB4;
    public static final int idLowerB5;
    public static final int idLowerC;
    public static final int idLowerC0;
    public static final int idLowerC1;
    public static final int idLowerC2;
    public static final int idLowerC3;
    public static final int idLowerC4;
    public static final int idLowerC5;
    public static final int idLowerD;
    public static final int idLowerD0;
    public static final int idLowerD1;
    public static final int idLowerD2;
    public static final int idLowerD3;
    public static final int idLowerD4;
    public static final int idLowerD5;
    public static final int idLowerE;
    public static final int idLowerE0;
    public static final int idLowerE1;
    public static final int idLowerE2;
    public static final int idLowerE3;
    public static final int idLowerE4;
    public static final int idLowerE5;
    public static final int idLowerF;
    public static final int idLowerF0;
    public static final int idLowerF1;
    public static final int idLowerF2;
    public static final int idLowerF3;
    public static final int idLowerF4;
    public static final int idLowerF5;
    public static final int idLowerG;
    public static final int idLowerG0;
    public static final int idLowerG1;
    public static final int idLowerG2;
    public static final int idLowerG3;
    public static final int idLowerG4;
    public static final int idLowerG5;
    public static final int idLowerH;
    public static final int idLowerH0;
    public static final int idLowerH1;
    public static final int idLowerH2;
    public static final int idLowerH3;
    public static final int idLowerH4;
    public static final int idLowerH5;
    public static final int idLowerI;
    public static final int idLowerI0;
    public static final int idLowerI1;
    public static final int idLowerI2;
    public static final int idLowerI3;
    public static final int idLowerI4;
    public static final int idLowerI5;
    public static final int idLowerJ;
    public static final int idLowerJ0;
    public static final int idLowerJ1;
    public static final int idLowerJ2;
    public static final int idLowerJ3;
    public static final int idLowerJ4;
    public static final int idLowerJ5;
    public static final int idLowerK;
    public static final int idLowerK0;
    public static final int idLowerK1;
    public static final int idLowerK2;
    public static final int idLowerK3;
    public static final int idLowerK4;
    public static final int idLowerK5;
    public static final int idLowerL;
    public static final int idLowerL0;
    public static final int idLowerL1;
    public static final int idLowerL2;
    public static final int idLowerL3;
    public static final int idLowerL4;
    public static final int idLowerL5;
    public static final int idLowerM;
    public static final int idLowerM0;
    public static final int idLowerM1;
    public static final int idLowerM2;
    public static final int idLowerM3;
    public static final int idLowerM4;
    public static final int idLowerM5;
    public static final int idLowerN;
    public static final int idLowerN0;
    public static final int idLowerN1;
    public static final int idLowerN2;
    public static final int idLowerN3;
    public static final int idLowerN4;
    public static final int idLowerN5;
    /**
     * From O onward the lower-case groups stop at suffix 4, so a name such as idLowerO5 is not
     * declared and will not compile.
     */
    public static final int idLowerO;
    public static final int idLowerO0;
    public static final int idLowerO1;
    public static final int idLowerO2;
    public static final int idLowerO3;
    public static final int idLowerO4;
    public static final int idLowerP;
    public static final int idLowerP0;
    public static final int idLowerP1;
    public static final int idLowerP2;
    public static final int idLowerP3;
    public static final int idLowerP4;
    public static final int idLowerQ;
    public static final int idLowerQ0;
    public static final int idLowerQ1;
    public static final int idLowerQ2;
    public static final int idLowerQ3;
    public static final int idLowerQ4;
    public static final int idLowerR;
    public static final int idLowerR0;
    public static final int idLowerR1;
    public static final int idLowerR2;
    public static final int idLowerR3;
    public static final int idLowerR4;
    public static final int idLowerS;
    public static final int idLowerS0;
    public static final int idLowerS1;
    public static final int idLowerS2;
    public static final int idLowerS3;
    public static final int idLowerS4;
    public static final int idLowerT;
    public static final int idLowerT0;
    public static final int idLowerT1;
    public static final int idLowerT2;
    public static final int idLowerT3;
    public static final int idLowerT4;
    public static final int idLowerU;
    public static final int idLowerU0;
    public static final int idLowerU1;
    public static final int idLowerU2;
    public static final int idLowerU3;
    public static final int idLowerU4;
    public static final int idLowerV;
    public static final int idLowerV0;
    public static final int idLowerV1;
    public static final int idLowerV2;
    public static final int idLowerV3;
    public static final int idLowerV4;
    public static final int idLowerW;
    public static final int idLowerW0;
    public static final int idLowerW1;
    public static final int idLowerW2;
    public static final int idLowerW3;
    public static final int idLowerW4;
    public static final int idLowerX;
    public static final int idLowerX0;
    public static final int idLowerX1;
    public static final int idLowerX2;
    public static final int idLowerX3;
    public static final int idLowerX4;
    public static final int idLowerY;
    public static final int idLowerY0;
    public static final int idLowerY1;
    public static final int idLowerY2;
    public static final int idLowerY3;
    public static final int idLowerY4;
    public static final int idLowerZ;
    public static final int idLowerZ0;
    public static final int idLowerZ1;
    public static final int idLowerZ2;
    public static final int idLowerZ3;
    /**
     * Last declared blank final; it receives 2131364119 in the static block with the other
     * lower-case suffix-4 ids.
     */
    public static final int idLowerZ4;


    static {
        // Assigns each blank final declared above exactly once, lower-case letters first and
        // capitals after. The compiler checks this: leaving a field out or assigning one twice is
        // a compile error, and so is reading one by its simple name here before its assignment. No
        // statement in the block reads another field, so reordering the statements changes no
        // value.
        idLowerA = 2131361900;
        idLowerA0 = 2131362786;
        idLowerA1 = 2131363043;
        idLowerA2 = 2131363216;
        idLowerA3 = 2131363732;
        idLowerA4 = 2131364073;
        idLowerA5 = 2131364216;

        // Read in the order bare lower, bare upper, suffix-0 lower, suffix-0 upper, and so on
        // through suffix-4 upper and then suffix-5 lower, the 326 values strictly increase: for
        // example idLowerZ = 2131362435 < idUpperA = 2131362440, and idUpperZ = 2131362784 <
        // idLowerA0 = 2131362786. So no two letter-named fields hold the same value.
        idLowerB = 2131361904;
        idLowerB0 = 2131362797;
        idLowerB1 = 2131363044;
        idLowerB2 = 2131363220;
        idLowerB3 = 2131363734;
        idLowerB4 = 2131364074;
        idLowerB5 = 2131364217;

        // Within one letter the values rise with the suffix: idLowerC is 2131361905, idLowerC0
        // 2131362798, idLowerC1 2131363045, and so on up to idLowerC5 at 2131364218.
        idLowerC = 2131361905;
        idLowerC0 = 2131362798;
        idLowerC1 = 2131363045;
        idLowerC2 = 2131363221;
        idLowerC3 = 2131363735;
        idLowerC4 = 2131364075;
        idLowerC5 = 2131364218;

        idLowerD = 2131361906;
        idLowerD0 = 2131362800;
        idLowerD1 = 2131363047;
        idLowerD2 = 2131363226;
        idLowerD3 = 2131363741;
        idLowerD4 = 2131364076;
        idLowerD5 = 2131364219;

        // Bare idLowerE at 2131362301 is 395 above idLowerD's 2131361906; no other letter-named
        // value falls in that gap, and no mbridge_ literal does either.
        idLowerE = 2131362301;
        idLowerE0 = 2131362801;
        idLowerE1 = 2131363055;
        idLowerE2 = 2131363242;
        idLowerE3 = 2131363766;
        idLowerE4 = 2131364081;
        idLowerE5 = 2131364222;

        idLowerF = 2131362304;
        idLowerF0 = 2131362802;
        idLowerF1 = 2131363060;
        idLowerF2 = 2131363250;
        idLowerF3 = 2131363767;
        idLowerF4 = 2131364082;
        idLowerF5 = 2131364230;

        idLowerG = 2131362305;
        idLowerG0 = 2131362810;
        idLowerG1 = 2131363064;
        idLowerG2 = 2131363253;
        idLowerG3 = 2131363768;
        idLowerG4 = 2131364083;
        idLowerG5 = 2131364233;

        // idLowerH5 jumps to 2131364245 from idLowerG5's 2131364233, yet the suffix-5 column keeps
        // rising from A to N as the ordering above requires.
        idLowerH = 2131362331;
        idLowerH0 = 2131362826;
        idLowerH1 = 2131363067;
        idLowerH2 = 2131363255;
        idLowerH3 = 2131363769;
        idLowerH4 = 2131364084;
        idLowerH5 = 2131364245;

        idLowerI = 2131362346;
        idLowerI0 = 2131362828;
        idLowerI1 = 2131363071;
        idLowerI2 = 2131363257;
        idLowerI3 = 2131363771;
        idLowerI4 = 2131364088;
        idLowerI5 = 2131364246;

        idLowerJ = 2131362374;
        idLowerJ0 = 2131362843;
        idLowerJ1 = 2131363072;
        idLowerJ2 = 2131363258;
        idLowerJ3 = 2131363777;
        idLowerJ4 = 2131364089;
        idLowerJ5 = 2131364247;

        idLowerK = 2131362375;
        idLowerK0 = 2131362844;
        idLowerK1 = 2131363074;
        idLowerK2 = 2131363262;
        idLowerK3 = 2131363852;
        idLowerK4 = 2131364092;
        idLowerK5 = 2131364263;

        idLowerL = 2131362376;
        idLowerL0 = 2131362885;
        idLowerL1 = 2131363077;
        // idLowerL2 at 2131363498 is the smallest letter-named value above the mbridge_ literals,
        // and idLowerK2 at 2131363262 is the largest below them. The 143 consecutive mbridge_
        // values, 2131363292 to 2131363434, fit between the two without sharing any id.
        idLowerL2 = 2131363498;
        idLowerL3 = 2131363854;
        idLowerL4 = 2131364093;
        idLowerL5 = 2131364264;

        idLowerM = 2131362377;
        idLowerM0 = 2131362886;
        idLowerM1 = 2131363083;
        idLowerM2 = 2131363504;
        idLowerM3 = 2131363873;
        idLowerM4 = 2131364094;
        idLowerM5 = 2131364271;

        idLowerN = 2131362379;
        idLowerN0 = 2131362887;
        idLowerN1 = 2131363087;
        idLowerN2 = 2131363506;
        idLowerN3 = 2131363906;
        idLowerN4 = 2131364095;
        idLowerN5 = 2131364276;

        // This group has six assignments where A through N have seven, because O has no suffix-5
        // field; all six must still be present for the blank finals to compile.
        idLowerO = 2131362382;
        idLowerO0 = 2131362894;
        idLowerO1 = 2131363088;
        idLowerO2 = 2131363507;
        idLowerO3 = 2131363917;
        idLowerO4 = 2131364096;

        idLowerP = 2131362385;
        idLowerP0 = 2131362895;
        idLowerP1 = 2131363090;
        idLowerP2 = 2131363508;
        idLowerP3 = 2131363920;
        idLowerP4 = 2131364099;

        idLowerQ = 2131362386;
        idLowerQ0 = 2131362896;
        idLowerQ1 = 2131363092;
        idLowerQ2 = 2131363531;
        idLowerQ3 = 2131363924;
        idLowerQ4 = 2131364100;

        idLowerR = 2131362409;
        idLowerR0 = 2131362937;
        idLowerR1 = 2131363099;
        idLowerR2 = 2131363546;
        idLowerR3 = 2131363987;
        idLowerR4 = 2131364104;

        idLowerS = 2131362415;
        idLowerS0 = 2131362940;
        idLowerS1 = 2131363101;
        idLowerS2 = 2131363547;
        idLowerS3 = 2131363988;
        idLowerS4 = 2131364105;

        idLowerT = 2131362422;
        idLowerT0 = 2131362944;
        idLowerT1 = 2131363102;
        idLowerT2 = 2131363583;
        idLowerT3 = 2131363989;
        idLowerT4 = 2131364107;

        idLowerU = 2131362428;
        idLowerU0 = 2131362945;
        idLowerU1 = 2131363103;
        idLowerU2 = 2131363586;
        idLowerU3 = 2131363994;
        idLowerU4 = 2131364110;

        idLowerV = 2131362429;
        idLowerV0 = 2131362946;
        idLowerV1 = 2131363105;
        idLowerV2 = 2131363587;
        idLowerV3 = 2131363999;
        idLowerV4 = 2131364112;

        idLowerW = 2131362432;
        idLowerW0 = 2131362948;
        idLowerW1 = 2131363120;
        idLowerW2 = 2131363588;
        idLowerW3 = 2131364000;
        idLowerW4 = 2131364115;

        idLowerX = 2131362433;
        idLowerX0 = 2131362953;
        idLowerX1 = 2131363128;
        idLowerX2 = 2131363602;
        idLowerX3 = 2131364010;
        idLowerX4 = 2131364116;

        idLowerY = 2131362434;
        idLowerY0 = 2131362954;
        idLowerY1 = 2131363129;
        idLowerY2 = 2131363605;
        idLowerY3 = 2131364011;
        idLowerY4 = 2131364117;

        // idLowerZ0 = 2131362957 is followed in value by idUpperA0 = 2131362962, which shows how
        // each suffix column runs through all lower-case letters before the capitals.
        idLowerZ = 2131362435;
        idLowerZ0 = 2131362957;
        idLowerZ1 = 2131363130;
        idLowerZ2 = 2131363620;
        idLowerZ3 = 2131364016;
        idLowerZ4 = 2131364119;

        // The capital-letter assignments follow with no blank lines between letters but obey the
        // same once-each rule; idUpperA = 2131362440 is five above idLowerZ = 2131362435.
        idUpperA = 2131362440;
        idUpperA0 = 2131362962;
        idUpperA1 = 2131363141;
        idUpperA2 = 2131363621;
        idUpperA3 = 2131364018;
        idUpperA4 = 2131364122;
        idUpperB = 2131362442;
        idUpperB0 = 2131362963;
        idUpperB1 = 2131363147;
        idUpperB2 = 2131363630;
        idUpperB3 = 2131364019;
        idUpperB4 = 2131364123;
        idUpperC = 2131362445;
        idUpperC0 = 2131362964;
        idUpperC1 = 2131363149;
        idUpperC2 = 2131363633;
        idUpperC3 = 2131364021;
        idUpperC4 = 2131364124;
        idUpperD = 2131362448;
        idUpperD0 = 2131362965;
        idUpperD1 = 2131363153;
        idUpperD2 = 2131363639;
        idUpperD3 = 2131364023;
        idUpperD4 = 2131364133;
        idUpperE = 2131362449;
        idUpperE0 = 2131362968;
        idUpperE1 = 2131363154;
        idUpperE2 = 2131363646;
        idUpperE3 = 2131364027;
        idUpperE4 = 2131364135;
        idUpperF = 2131362455;
        idUpperF0 = 2131362969;
        idUpperF1 = 2131363155;
        idUpperF2 = 2131363647;
        idUpperF3 = 2131364028;
        idUpperF4 = 2131364137;
        // idUpperG = 2131362522 is 67 above idUpperF = 2131362455; the suffix columns for G, such
        // as idUpperG0 = 2131362971, still follow their F counterparts closely.
        idUpperG = 2131362522;
        idUpperG0 = 2131362971;
        idUpperG1 = 2131363156;
        idUpperG2 = 2131363650;
        idUpperG3 = 2131364030;
        idUpperG4 = 2131364138;
        idUpperH = 2131362529;
        idUpperH0 = 2131362972;
        idUpperH1 = 2131363157;
        idUpperH2 = 2131363651;
        idUpperH3 = 2131364034;
        idUpperH4 = 2131364142;
        idUpperI = 2131362543;
        idUpperI0 = 2131362979;
        idUpperI1 = 2131363159;
        idUpperI2 = 2131363652;
        idUpperI3 = 2131364038;
        idUpperI4 = 2131364143;
        idUpperJ = 2131362568;
        idUpperJ0 = 2131362981;
        idUpperJ1 = 2131363160;
        idUpperJ2 = 2131363653;
        idUpperJ3 = 2131364042;
        idUpperJ4 = 2131364145;
        idUpperK = 2131362638;
        idUpperK0 = 2131362983;
        idUpperK1 = 2131363162;
        idUpperK2 = 2131363654;
        idUpperK3 = 2131364043;
        idUpperK4 = 2131364148;
        idUpperL = 2131362651;
        idUpperL0 = 2131362985;
        idUpperL1 = 2131363165;
        idUpperL2 = 2131363655;
        idUpperL3 = 2131364046;
        idUpperL4 = 2131364149;
        idUpperM = 2131362658;
        idUpperM0 = 2131362989;
        idUpperM1 = 2131363167;
        idUpperM2 = 2131363656;
        idUpperM3 = 2131364047;
        idUpperM4 = 2131364150;
        idUpperN = 2131362659;
        idUpperN0 = 2131362994;
        idUpperN1 = 2131363168;
        idUpperN2 = 2131363657;
        idUpperN3 = 2131364051;
        idUpperN4 = 2131364156;
        idUpperO = 2131362660;
        idUpperO0 = 2131362995;
        idUpperO1 = 2131363173;
        idUpperO2 = 2131363658;
        idUpperO3 = 2131364052;
        idUpperO4 = 2131364166;
        idUpperP = 2131362662;
        idUpperP0 = 2131363002;
        idUpperP1 = 2131363174;
        idUpperP2 = 2131363659;
        idUpperP3 = 2131364053;
        idUpperP4 = 2131364170;
        idUpperQ = 2131362720;
        idUpperQ0 = 2131363005;
        idUpperQ1 = 2131363175;
        idUpperQ2 = 2131363670;
        idUpperQ3 = 2131364054;
        idUpperQ4 = 2131364171;
        idUpperR = 2131362722;
        idUpperR0 = 2131363012;
        idUpperR1 = 2131363176;
        idUpperR2 = 2131363683;
        idUpperR3 = 2131364055;
        idUpperR4 = 2131364177;
        idUpperS = 2131362726;
        idUpperS0 = 2131363013;
        idUpperS1 = 2131363177;
        idUpperS2 = 2131363685;
        idUpperS3 = 2131364056;
        idUpperS4 = 2131364179;
        idUpperT = 2131362760;
        idUpperT0 = 2131363019;
        idUpperT1 = 2131363179;
        idUpperT2 = 2131363694;
        idUpperT3 = 2131364057;
        idUpperT4 = 2131364180;
        idUpperU = 2131362761;
        idUpperU0 = 2131363025;
        idUpperU1 = 2131363180;
        // idUpperU2 = 2131363722 sits 28 above idUpperT2 = 2131363694, and idUpperZ2 = 2131363729
        // is still below idLowerA3 = 2131363732, where the suffix-3 column starts.
        idUpperU2 = 2131363722;
        idUpperU3 = 2131364060;
        idUpperU4 = 2131364182;
        idUpperV = 2131362762;
        idUpperV0 = 2131363026;
        idUpperV1 = 2131363181;
        idUpperV2 = 2131363723;
        idUpperV3 = 2131364061;
        idUpperV4 = 2131364196;
        idUpperW = 2131362766;
        idUpperW0 = 2131363027;
        idUpperW1 = 2131363186;
        idUpperW2 = 2131363724;
        idUpperW3 = 2131364067;
        idUpperW4 = 2131364206;
        idUpperX = 2131362769;
        idUpperX0 = 2131363033;
        idUpperX1 = 2131363187;
        idUpperX2 = 2131363726;
        idUpperX3 = 2131364068;
        idUpperX4 = 2131364210;
        idUpperY = 2131362775;
        idUpperY0 = 2131363034;
        idUpperY1 = 2131363191;
        idUpperY2 = 2131363727;
        idUpperY3 = 2131364069;
        idUpperY4 = 2131364214;
        idUpperZ = 2131362784;
        idUpperZ0 = 2131363037;
        idUpperZ1 = 2131363213;
        idUpperZ2 = 2131363729;
        idUpperZ3 = 2131364070;
        // idUpperZ4 = 2131364215 is one below idLowerA5 = 2131364216, so the suffix-4 capitals end
        // directly where the suffix-5 lower-case ids begin, still with no overlap.
        idUpperZ4 = 2131364215;
    }

    /**
     * After the static block the R.id copies resume. Java runs these initializers after the block,
     * but none of them reads a letter-named field, so moving them above it would give the same
     * values.
     */
    public static final int iv_folder_thumb = R.id.iv_folder_thumb;
    public static final int tv_folder_name = R.id.tv_folder_name;
    public static final int tv_folder_count = R.id.tv_folder_count;
    /**
     * iv_thumb, tv_video_duration and iv_selector each copy their own R.id entry; iv_thumb is not
     * the same entry as iv_folder_thumb above it.
     */
    public static final int iv_thumb = R.id.iv_thumb;
    public static final int tv_video_duration = R.id.tv_video_duration;
    public static final int iv_selector = R.id.iv_selector;

    /**
     * Each tab and pager field copies its own entry; viewPager here and view_pager near the top
     * are different R.id names, so the two fields need not be equal.
     */
    public static final int tabContainer = R.id.tabContainer;

    public static final int tabPagerRecycler = R.id.tabPagerRecycler;

    /**
     * Not the same R.id entry as tab_layout near the top: both fields exist, and code must name
     * the one that matches the id it looks up.
     */
    public static final int tabLayout = R.id.tabLayout;

    public static final int tabPagerTitle = R.id.tabPagerTitle;

    public static final int tabPagerSubtitle = R.id.tabPagerSubtitle;

    public static final int viewPager = R.id.viewPager;

    public static final int recyclerListView = R.id.recyclerListView;

    public static final int recyclerListOverlay = R.id.recyclerListOverlay;

    public static final int imageTextFirstIcon = R.id.imageTextFirstIcon;

    public static final int imageTextSecondIcon = R.id.imageTextSecondIcon;

    public static final int imageTextLabel = R.id.imageTextLabel;

    public static final int imageTextContainer = R.id.imageTextContainer;

    /**
     * photo_background, photo_view, photo_title_text and photo_frame are four separate copies;
     * none depends on another field here.
     */
    public static final int photo_background = R.id.photo_background;

    public static final int photo_view = R.id.photo_view;

    public static final int photo_title_text = R.id.photo_title_text;

    /**
     * info_text copies R.id.info_text and is distinct from infoText lower down, which copies
     * R.id.infoText.
     */
    public static final int info_text = R.id.info_text;

    public static final int photo_frame = R.id.photo_frame;

    /**
     * panel_linear_layout, panel_image, panel_recycler_view and panel_view_pager are separate
     * entries from the camel-case panelContentContainer group further down.
     */
    public static final int panel_linear_layout = R.id.panel_linear_layout;

    public static final int bottom_bar = R.id.bottom_bar;

    public static final int control_bar = R.id.control_bar;

    public static final int panel_image = R.id.panel_image;

    /**
     * compat_header and compat_layout copy two separate entries; content_frame is likewise
     * distinct from frame_layout and contentLayout elsewhere in the class.
     */
    public static final int compat_header = R.id.compat_header;

    public static final int coordinator_layout = R.id.coordinator_layout;

    public static final int content_frame = R.id.content_frame;

    public static final int compat_layout = R.id.compat_layout;

    public static final int panel_recycler_view = R.id.panel_recycler_view;

    public static final int intercept_tab_layout = R.id.intercept_tab_layout;

    /**
     * overlay_layout, overlay_divider and overlay_text each copy their own entry and differ from
     * the camel-case overlay and overlayContainer fields lower down.
     */
    public static final int overlay_layout = R.id.overlay_layout;

    public static final int overlay_divider = R.id.overlay_divider;

    public static final int overlay_text = R.id.overlay_text;

    public static final int tab_title_text = R.id.tab_title_text;

    public static final int tab_hint_text = R.id.tab_hint_text;

    public static final int panel_view_pager = R.id.panel_view_pager;

    /**
     * first_stub and second_stub copy separate entries; nothing here pairs them beyond their
     * names.
     */
    public static final int first_stub = R.id.first_stub;

    public static final int second_stub = R.id.second_stub;

    public static final int item_icon = R.id.item_icon;

    public static final int item_label = R.id.item_label;

    /**
     * The three include_layout_gallery_ fields copy three distinct entries, one each for photos,
     * folder and top.
     */
    public static final int include_layout_gallery_photos = R.id.include_layout_gallery_photos;

    public static final int include_layout_gallery_folder = R.id.include_layout_gallery_folder;

    public static final int include_layout_gallery_top = R.id.include_layout_gallery_top;

    public static final int add_more_photo = R.id.add_more_photo;

    public static final int view_top_notch_tool = R.id.view_top_notch_tool;

    /**
     * Written in upper case like a constant key but declared exactly like its neighbours; it holds
     * the int copied from R.id.GLOBAL_TAG, not a string.
     */
    public static final int GLOBAL_TAG = R.id.GLOBAL_TAG;

    /**
     * Second name for the entry iv_folder_thumb already copies, so ivImage and iv_folder_thumb
     * always hold the same value; a switch must not list both as case labels.
     */
    public static final int ivImage = R.id.iv_folder_thumb;

    /**
     * Copies the same entry as tv_folder_name above, so both names give one id; changing either
     * initializer alone would make them differ.
     */
    public static final int tvFolderName = R.id.tv_folder_name;

    /**
     * Copies R.id.tv_folder_count, the same entry tv_folder_count reads, so despite the different
     * name it equals tv_folder_count.
     */
    public static final int tvPhotoNum = R.id.tv_folder_count;

    /**
     * textMessage, textConfirm and textCancel copy R.id.text_message, text_confirm and
     * text_cancel; no field in this class spells those names in snake case, and they are not the
     * entries that tv_message, tv_confirm and tv_cancel copy.
     */
    public static final int textMessage = R.id.text_message;

    public static final int textConfirm = R.id.text_confirm;

    public static final int textCancel = R.id.text_cancel;

    /**
     * rl_camera_layout and iv_camera copy separate entries; neither is related to cameraPreview
     * further down, which copies R.id.cameraPreview.
     */
    public static final int rl_camera_layout = R.id.rl_camera_layout;

    public static final int iv_camera = R.id.iv_camera;

    public static final int tv_date = R.id.tv_date;

    public static final int rl_extra_layout = R.id.rl_extra_layout;
    /**
     * The field name and the R.id name differ here: galleryContainer copies R.id.gallery_snd_root,
     * so a search for gallery_snd_root finds it only on this line.
     */
    public static final int galleryContainer = R.id.gallery_snd_root;
    /**
     * Copies R.id.arrow_icon under a camel-case name; no field named arrow_icon exists in this
     * class.
     */
    public static final int arrowIcon = R.id.arrow_icon;
    public static final int tv_wait_tip_title = R.id.tv_wait_tip_title;
    public static final int layout_speed_up = R.id.layout_speed_up;
    public static final int tv_skip = R.id.tv_skip;
    /**
     * refresh_progress and refresh_text copy two separate entries; tv_skip and layout_speed_up
     * likewise stand alone.
     */
    public static final int refresh_progress = R.id.refresh_progress;
    public static final int refresh_text = R.id.refresh_text;

    // Aliases for the gallery bindings.
    public static final int buttonBarGuideline = R.id.buttonBarGuideline;
    /**
     * From the guideline field to the end of the class, each field name matches the R.id name it
     * copies, so the only way two of these names can hold one id is for the R.id entries
     * themselves to be equal.
     */
    public static final int buttonBarFirstButton = R.id.buttonBarFirstButton;
    public static final int buttonBarSecondButton = R.id.buttonBarSecondButton;
    public static final int buttonBarIcon = R.id.buttonBarIcon;
    public static final int cameraPreview = R.id.cameraPreview;
    public static final int panelContentContainer = R.id.panelContentContainer;
    public static final int panelIconPrimary = R.id.panelIconPrimary;
    public static final int panelIconSecondary = R.id.panelIconSecondary;
    public static final int panelIconTertiary = R.id.panelIconTertiary;
    public static final int panelTitleText = R.id.panelTitleText;
    public static final int panelDetailText = R.id.panelDetailText;
    public static final int panelSubtitleText = R.id.panelSubtitleText;
    public static final int alphaImage = R.id.alphaImage;
    public static final int faceFusionLayout = R.id.faceFusionLayout;
    /**
     * overlay, overlayContainer below and overlay_layout above copy three different entries.
     */
    public static final int overlay = R.id.overlay;
    public static final int fragmentContainerView = R.id.fragmentContainerView;
    public static final int dividerView = R.id.dividerView;
    public static final int addButton = R.id.addButton;
    public static final int addIcon = R.id.addIcon;
    public static final int addTitleText = R.id.addTitleText;
    public static final int footerText = R.id.footerText;
    /**
     * galleryLayout is not galleryContainer: that field copies R.id.gallery_snd_root, while this
     * one copies R.id.galleryLayout.
     */
    public static final int galleryList = R.id.galleryList;
    public static final int galleryLayout = R.id.galleryLayout;
    public static final int tipsLayout = R.id.tipsLayout;
    public static final int frameContainer = R.id.frameContainer;
    public static final int tipsText = R.id.tipsText;
    public static final int headerLayout = R.id.headerLayout;
    /**
     * subtitleText copies its own entry, separate from infoSubtitleText, panelSubtitleText,
     * sectionSubtitleText and info_subtitle_text.
     */
    public static final int subtitleText = R.id.subtitleText;
    public static final int imageView = R.id.imageView;
    public static final int secondImage = R.id.secondImage;
    public static final int infoText = R.id.infoText;
    public static final int detailText = R.id.detailText;
    /**
     * titleView copies R.id.titleView, while title_view near the top copies R.id.title_view; the
     * names differ only in spelling, so a slip between them compiles and yields the other id.
     */
    public static final int titleView = R.id.titleView;
    public static final int captionText = R.id.captionText;
    public static final int placeholder = R.id.placeholder;
    public static final int toolbarLayout = R.id.toolbarLayout;
    public static final int footerView = R.id.footerView;
    /**
     * contentLayout and content_layout near the top are likewise two entries told apart only by
     * spelling.
     */
    public static final int contentLayout = R.id.contentLayout;
    public static final int coverImage = R.id.coverImage;
    public static final int previewImage = R.id.previewImage;
    public static final int thumbImage = R.id.thumbImage;
    public static final int avatarImage = R.id.avatarImage;
    public static final int roundedImage = R.id.roundedImage;
    public static final int actionBar = R.id.actionBar;
    public static final int emptyView = R.id.emptyView;
    public static final int listView = R.id.listView;
    public static final int gridView = R.id.gridView;
    public static final int pageTitleText = R.id.pageTitleText;
    public static final int pageHintText = R.id.pageHintText;
    /**
     * panel_bar and top_frame keep snake case inside this camel-case run; as with the others, the
     * field name is the R.id name.
     */
    public static final int panel_bar = R.id.panel_bar;
    public static final int top_frame = R.id.top_frame;
    public static final int toolbarContainer = R.id.toolbarContainer;
    /**
     * The left and right scroll and tab fields come in pairs, each side copying its own R.id
     * entry.
     */
    public static final int leftScroll = R.id.leftScroll;
    public static final int rightScroll = R.id.rightScroll;
    public static final int leftTabs = R.id.leftTabs;
    public static final int rightTabs = R.id.rightTabs;
    /**
     * Five ordinal tab text ids, first to fifth; no sixthTabText field is declared, so a reference
     * to one fails to compile.
     */
    public static final int firstTabText = R.id.firstTabText;
    public static final int secondTabText = R.id.secondTabText;
    public static final int thirdTabText = R.id.thirdTabText;
    public static final int fourthTabText = R.id.fourthTabText;
    public static final int fifthTabText = R.id.fifthTabText;
    /**
     * The topBar fields copy seven separate entries, one title, five icons and one action text.
     */
    public static final int topBarTitleText = R.id.topBarTitleText;
    public static final int topBarBackIcon = R.id.topBarBackIcon;
    public static final int topBarDoneIcon = R.id.topBarDoneIcon;
    public static final int topBarEditIcon = R.id.topBarEditIcon;
    public static final int topBarMoreIcon = R.id.topBarMoreIcon;
    public static final int topBarShareIcon = R.id.topBarShareIcon;
    public static final int topBarActionText = R.id.topBarActionText;
    /**
     * videoContainer, surfaceView and lottieView are distinct from video_player_view,
     * previewVideoSurface and playerView, each of which copies an entry of its own name.
     */
    public static final int videoContainer = R.id.videoContainer;
    public static final int overlayContainer = R.id.overlayContainer;
    public static final int surfaceView = R.id.surfaceView;
    public static final int lottieView = R.id.lottieView;
    public static final int durationText = R.id.durationText;
    public static final int overlayPreviewImage = R.id.overlayPreviewImage;
    /**
     * listPanelFirstLayout, listPanelSecondLayout and listPanelThirdLayout are three separate
     * entries; adding a fourth needs both a matching R.id entry and a new field here.
     */
    public static final int listPanelIcon = R.id.listPanelIcon;
    public static final int listPanelFirstLayout = R.id.listPanelFirstLayout;
    public static final int listPanelSecondLayout = R.id.listPanelSecondLayout;
    public static final int listPanelThirdLayout = R.id.listPanelThirdLayout;
    public static final int listPanelRecycler = R.id.listPanelRecycler;
    public static final int listPanelTitle = R.id.listPanelTitle;
    /**
     * Four ordinal action text ids, first through fourth, each copied from its own entry.
     */
    public static final int firstActionText = R.id.firstActionText;
    public static final int secondActionText = R.id.secondActionText;
    public static final int thirdActionText = R.id.thirdActionText;
    public static final int fourthActionText = R.id.fourthActionText;
    /**
     * The preview ids are split over two runs, this one and the run starting at previewFirstImage;
     * previewLayout, previewFirstLayout and previewSecondLayout there are separate from these.
     */
    public static final int previewCoverImage = R.id.previewCoverImage;
    public static final int previewThumbnailImage = R.id.previewThumbnailImage;
    public static final int previewIconImage = R.id.previewIconImage;
    public static final int previewShareButton = R.id.previewShareButton;
    public static final int previewDeleteButton = R.id.previewDeleteButton;
    public static final int previewPlayerContainer = R.id.previewPlayerContainer;
    public static final int previewCloseButton = R.id.previewCloseButton;
    public static final int previewCardView = R.id.previewCardView;
    public static final int previewVideoSurface = R.id.previewVideoSurface;
    public static final int previewVideoFrameLayout = R.id.previewVideoFrameLayout;
    public static final int previewProgressView = R.id.previewProgressView;
    public static final int previewDurationText = R.id.previewDurationText;
    public static final int previewOverlayView = R.id.previewOverlayView;
    /**
     * passwordView below copies R.id.passwordView, while password_view earlier copies
     * R.id.password_view; they are separate entries, so updating one leaves the other unchanged.
     */
    public static final int passwordTopPanel = R.id.passwordTopPanel;
    public static final int passwordMiddlePanel = R.id.passwordMiddlePanel;
    public static final int passwordBottomPanel = R.id.passwordBottomPanel;
    public static final int passwordTopDivider = R.id.passwordTopDivider;
    public static final int passwordBottomDivider = R.id.passwordBottomDivider;
    /**
     * passwordInput, passwordConfirmInput and passwordHintInput copy three separate entries;
     * passwordConfirmText further down is not one of them.
     */
    public static final int passwordInput = R.id.passwordInput;
    public static final int passwordConfirmInput = R.id.passwordConfirmInput;
    public static final int passwordHintInput = R.id.passwordHintInput;
    public static final int passwordLockIcon = R.id.passwordLockIcon;
    public static final int passwordView = R.id.passwordView;
    public static final int passwordCaptionText = R.id.passwordCaptionText;
    public static final int passwordFooterText = R.id.passwordFooterText;
    public static final int passwordTitleText = R.id.passwordTitleText;
    public static final int passwordTipText = R.id.passwordTipText;
    public static final int passwordHintLabelText = R.id.passwordHintLabelText;
    public static final int passwordCounterText = R.id.passwordCounterText;
    public static final int passwordErrorText = R.id.passwordErrorText;
    public static final int passwordConfirmText = R.id.passwordConfirmText;
    /**
     * playerFirstImage to playerThirdImage stop at three, while previewFirstImage below runs to a
     * fourth; playerView is distinct from video_player_view near the top.
     */
    public static final int playerFirstImage = R.id.playerFirstImage;
    public static final int playerSecondImage = R.id.playerSecondImage;
    public static final int playerThirdImage = R.id.playerThirdImage;
    public static final int playerView = R.id.playerView;
    /**
     * Four ordinal preview images, first through fourth; previewThumbnailImage, previewCoverImage
     * and previewIconImage above are further, separate entries.
     */
    public static final int previewFirstImage = R.id.previewFirstImage;
    public static final int previewSecondImage = R.id.previewSecondImage;
    public static final int previewThirdImage = R.id.previewThirdImage;
    public static final int previewFourthImage = R.id.previewFourthImage;
    public static final int previewLayout = R.id.previewLayout;
    public static final int previewFirstLayout = R.id.previewFirstLayout;
    public static final int previewSecondLayout = R.id.previewSecondLayout;
    public static final int previewAnimation = R.id.previewAnimation;
    public static final int previewRecycler = R.id.previewRecycler;
    public static final int previewTitle = R.id.previewTitle;
    public static final int previewSubtitle = R.id.previewSubtitle;
    public static final int previewCount = R.id.previewCount;
    public static final int previewHint = R.id.previewHint;
    public static final int previewLabel = R.id.previewLabel;
    public static final int previewTopDivider = R.id.previewTopDivider;
    public static final int previewBottomDivider = R.id.previewBottomDivider;
    public static final int previewPager = R.id.previewPager;
    /**
     * sectionEmptyText copies its own entry, apart from infoEmptyText and emptyView;
     * sectionItemList is likewise not listView or infoList.
     */
    public static final int sectionHeaderText = R.id.sectionHeaderText;
    public static final int sectionSubtitleText = R.id.sectionSubtitleText;
    public static final int sectionItemList = R.id.sectionItemList;
    public static final int sectionEmptyText = R.id.sectionEmptyText;
    /**
     * textListLabel through textListActionText close the class; each copies the R.id entry of the
     * same name, and nothing in this class reads them during initialization.
     */
    public static final int textListLabel = R.id.textListLabel;
    public static final int textListIcon = R.id.textListIcon;
    public static final int textListContent = R.id.textListContent;
    public static final int textListTitle = R.id.textListTitle;
    public static final int textListRecycler = R.id.textListRecycler;
    /**
     * Any id added after this one follows the same rule as every copy here: the R.id entry it
     * names must exist, or the class fails to compile.
     */
    public static final int textListActionText = R.id.textListActionText;
}
