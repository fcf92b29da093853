/*
 * Holds int ids for color resources so that code can refer to them by field name. Some fields copy
 * ids from the build-generated R.color class, so they follow the ids the build assigns. The others
 * are fixed literals, named after their hex value as the class comment says, and they match a
 * resource only while the packaged resources keep that number. Several names resolve to one color
 * resource, so those aliases change together.
 */
package com.cydelor.gallery;

// Entries without a known resource name are named after their hex resource id.
public final class ColorRes {
    /**
     * Taken from R.color, so it carries whatever id the build gives the resource rather than a
     * fixed number.
     */
    public static final int text_highlight = R.color.text_highlight;
    public static final int text_normal = R.color.text_normal;

  /**
   * This is a literal id whose name is the same number in hex: 0x7f0600d6 = 0x7f060000 + 0xd6 =
   * 2131099648 + 214 = 2131099862. When editing, keep the name and the value in step.
   */
  public static final int color_7f0600d6 = 2131099862;

  public static final int color_7f0600e0 = 2131099872;

  public static final int color_7f0600f4 = 2131099892;

  public static final int color_7f060123 = 2131099939;

  public static final int color_7f060177 = 2131100023;

  public static final int color_7f060264 = 2131100260;

  /**
   * This id is larger than every mbridge_ value below (2131100894 against 2131100794 at most), so
   * the order of fields in this file is not id order.
   */
  public static final int color_7f0604de = 2131100894;

  /**
   * The mbridge_ literals run without gaps from 2131100744 upward, one id per field in declaration
   * order. If a value looks wrong, compare it with its neighbours.
   */
  public static final int mbridge_black = 2131100744;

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

  /**
   * This is the last id of the contiguous run: 2131100744 + 50 = 2131100794, which matches the 51
   * mbridge_ fields from mbridge_black to here.
   */
  public static final int mbridge_white = 2131100794;

  /**
   * foregroundColor, itemForeground and foreground all resolve to R.color.gallery_item_foreground.
   * Recolouring that one resource changes every view that uses any of the three names.
   */
  public static final int foregroundColor = R.color.gallery_item_foreground;

  public static final int itemForeground = R.color.gallery_item_foreground;

  public static final int foreground = R.color.gallery_item_foreground;

  /**
   * Like the fields at the top, this is taken from R.color and is not a literal.
   */
  public static final int wait_tip_highlight = R.color.wait_tip_highlight;
}
