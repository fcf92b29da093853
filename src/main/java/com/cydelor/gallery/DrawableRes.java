/*
 * Gathers int ids for drawable resources under the field names the gallery code uses. Fields set
 * from R.drawable follow the ids the build assigns. The literal fields, named by their hex value
 * or with an mbridge_ prefix, hold fixed numbers that match only while the packaged resources keep
 * them. Several fields alias one drawable, so replacing that drawable changes every view that uses
 * any of its names. The order of fields in the file does not follow id order.
 */
package com.cydelor.gallery;

// Entries without a known resource name are named after their hex resource id.
public final class DrawableRes {
    /**
     * Each field in this group takes its id from R.drawable, so it stays valid when the build
     * renumbers resources.
     */
    public static final int pre_edit_background = R.drawable.pre_edit_background;
    public static final int template_placeholder = R.drawable.template_placeholder;
    public static final int bg_combine_task = R.drawable.bg_combine_task;
    public static final int placeholder_template = R.drawable.placeholder_template;
    /**
     * Here the field name and the resource name differ: loadingDrawable points at
     * R.drawable.ad_loading. To change the image, look for ad_loading, not loadingDrawable.
     */
    public static final int loadingDrawable = R.drawable.ad_loading;
    /**
     * res_gallery_upper_e to res_gallery_upper_o are eleven fields, one for each letter from e to
     * o, and each names the resource with the same name.
     */
    public static final int res_gallery_upper_e = R.drawable.res_gallery_upper_e;
    public static final int res_gallery_upper_f = R.drawable.res_gallery_upper_f;
    public static final int res_gallery_upper_g = R.drawable.res_gallery_upper_g;
    public static final int res_gallery_upper_h = R.drawable.res_gallery_upper_h;
    public static final int res_gallery_upper_i = R.drawable.res_gallery_upper_i;
    public static final int res_gallery_upper_j = R.drawable.res_gallery_upper_j;
    public static final int res_gallery_upper_k = R.drawable.res_gallery_upper_k;
    public static final int res_gallery_upper_l = R.drawable.res_gallery_upper_l;
    public static final int res_gallery_upper_m = R.drawable.res_gallery_upper_m;
    public static final int res_gallery_upper_n = R.drawable.res_gallery_upper_n;
    public static final int res_gallery_upper_o = R.drawable.res_gallery_upper_o;
    /**
     * Like loadingDrawable, this field is named apart from its resource; it refers to
     * R.drawable.private_delete_button_bg.
     */
    public static final int deleteButtonBackground = R.drawable.private_delete_button_bg;

  /**
   * The literal ids begin here, and each name is its value in hex: 0x7f0804ca = 0x7f080000 + 0x4ca
   * = 2131230720 + 1226 = 2131231946.
   */
  public static final int drawable_7f0804ca = 2131231946;

  public static final int drawable_7f0804cb = 2131231947;

  public static final int drawable_7f0804cc = 2131231948;

  public static final int drawable_7f0804cd = 2131231949;

  public static final int drawable_7f0804ce = 2131231950;

  public static final int drawable_7f0804cf = 2131231951;

  public static final int drawable_7f0804d0 = 2131231952;

  public static final int drawable_7f0804d1 = 2131231953;

  public static final int drawable_7f0804d2 = 2131231954;

  public static final int drawable_7f0804d3 = 2131231955;

  public static final int drawable_7f0804d4 = 2131231956;

  public static final int drawable_7f0804d5 = 2131231957;

  public static final int drawable_7f0804d6 = 2131231958;

  public static final int drawable_7f0804d7 = 2131231959;

  /**
   * This closes a run of fifteen consecutive ids, 2131231946 through 2131231960, which step along
   * with the names drawable_7f0804ca through drawable_7f0804d8.
   */
  public static final int drawable_7f0804d8 = 2131231960;

  /**
   * This one stands alone: 2131230720 + 0x58d (1421) = 2131232141.
   */
  public static final int drawable_7f08058d = 2131232141;

  /**
   * drawable_7f0805d2 to drawable_7f0805d6 are five consecutive ids, 2131232210 to 2131232214.
   */
  public static final int drawable_7f0805d2 = 2131232210;

  public static final int drawable_7f0805d3 = 2131232211;

  public static final int drawable_7f0805d4 = 2131232212;

  public static final int drawable_7f0805d5 = 2131232213;

  public static final int drawable_7f0805d6 = 2131232214;

  /**
   * drawable_7f080638 through drawable_7f0807cb are five separate ids, and none of them has a
   * numeric neighbour in this file.
   */
  public static final int drawable_7f080638 = 2131232312;

  public static final int drawable_7f08073d = 2131232573;

  public static final int drawable_7f08075a = 2131232602;

  public static final int drawable_7f08078c = 2131232652;

  public static final int drawable_7f0807cb = 2131232715;

  /**
   * From here the names alternate between low and high values (…063, …83d, …064, …842, …065,
   * …843), so find an entry by its name, never by its position.
   */
  public static final int drawable_7f080063 = 2131230819;

  public static final int drawable_7f08083d = 2131232829;

  public static final int drawable_7f080064 = 2131230820;

  public static final int drawable_7f080842 = 2131232834;

  public static final int drawable_7f080065 = 2131230821;

  public static final int drawable_7f080843 = 2131232835;

  /**
   * drawable_7f080066 through drawable_7f08006a are five consecutive ids, 2131230822 to
   * 2131230826.
   */
  public static final int drawable_7f080066 = 2131230822;

  public static final int drawable_7f080067 = 2131230823;

  public static final int drawable_7f080068 = 2131230824;

  public static final int drawable_7f080069 = 2131230825;

  public static final int drawable_7f08006a = 2131230826;

  public static final int drawable_7f08034a = 2131231562;

  public static final int drawable_7f08042e = 2131231790;

  /**
   * drawable_7f080464 and drawable_7f080465 are consecutive (2131231844 and 2131231845).
   * drawable_7f080467 then skips one value to 2131231847.
   */
  public static final int drawable_7f080464 = 2131231844;

  public static final int drawable_7f080465 = 2131231845;

  public static final int drawable_7f080467 = 2131231847;

  public static final int drawable_7f08047b = 2131231867;

  public static final int drawable_7f08048b = 2131231883;

  /**
   * drawable_7f0804b9 to drawable_7f0804bc are four consecutive ids, 2131231929 to 2131231932. The
   * next field jumps to 0x7f0804bf, so the names in between have no field.
   */
  public static final int drawable_7f0804b9 = 2131231929;

  public static final int drawable_7f0804ba = 2131231930;

  public static final int drawable_7f0804bb = 2131231931;

  public static final int drawable_7f0804bc = 2131231932;

  public static final int drawable_7f0804bf = 2131231935;

  /**
   * drawable_7f0804c2 to c5 run from 2131231938 to 2131231941. c8 and c9 follow at 2131231944 and
   * 2131231945, just below the drawable_7f0804ca run at the top of the literals.
   */
  public static final int drawable_7f0804c2 = 2131231938;

  public static final int drawable_7f0804c3 = 2131231939;

  public static final int drawable_7f0804c4 = 2131231940;

  public static final int drawable_7f0804c5 = 2131231941;

  public static final int drawable_7f0804c8 = 2131231944;

  public static final int drawable_7f0804c9 = 2131231945;

  /**
   * The mbridge_ fields run without gaps from 2131232349 upward, one id per field in declaration
   * order, 122 fields in all. Keeping this order makes a wrong value easy to spot by comparing it
   * with its neighbours.
   */
  public static final int mbridge_banner_close = 2131232349;

  public static final int mbridge_bottom_media_control = 2131232350;

  public static final int mbridge_cm_alertview_bg = 2131232351;

  public static final int mbridge_cm_alertview_cancel_bg = 2131232352;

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
   * The language entries just above come in _land and _por pairs, but the two zh entries have a
   * single field each.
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

  public static final int mbridge_shape_splash_circle_14 = 2131232445;

  public static final int mbridge_shape_splash_corners_14 = 2131232446;

  public static final int mbridge_shape_splash_rightbottom_corners_10 = 2131232447;

  public static final int mbridge_slide_hand = 2131232448;

  public static final int mbridge_slide_rightarrow = 2131232449;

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

  public static final int mbridge_video_common_full_star = 2131232468;

  public static final int mbridge_video_common_full_while_star = 2131232469;

  /**
   * This is the last id of the contiguous block: 2131232349 + 121 = 2131232470.
   */
  public static final int mbridge_video_common_half_star = 2131232470;

  /**
   * The fields return to R.drawable references here. imageErrorCover, errorImage and
   * damagedMediaPlaceholder all name gallery_image_error_cover, so the three always show the same
   * picture.
   */
  public static final int imageErrorCover = R.drawable.gallery_image_error_cover;

  /**
   * imageLoadingCover, loadingPlaceholder and photoPlaceholder all name
   * gallery_image_loading_cover. Replacing that drawable changes the loading cover and both
   * placeholders at once.
   */
  public static final int imageLoadingCover = R.drawable.gallery_image_loading_cover;

  public static final int passwordDotEmpty = R.drawable.password_dot_empty;

  public static final int passwordDotFilled = R.drawable.password_dot_filled;

  public static final int errorImage = R.drawable.gallery_image_error_cover;

  public static final int loadingPlaceholder = R.drawable.gallery_image_loading_cover;

  public static final int damagedMediaPlaceholder = R.drawable.gallery_image_error_cover;

  public static final int photoPlaceholder = R.drawable.gallery_image_loading_cover;

  public static final int emptyFaceIcon = R.drawable.gallery_empty_face;
}
