/*
 * Gathers Android view id constants in one class for code that refers to views by number. Most
 * fields are hex literals in three families (capital-letter, small-letter and mbridge), all
 * sharing the upper half 0x7f0a. The last block takes its values from R.id, except for two fields
 * that copy small-letter literals. There is no state and no call order: callers only read static
 * ints. The one ordering rule is Java's, that a field initializer may name by simple name only
 * fields declared above it.
 */
package com.cydelor.other;

/**
 * Marked final so it cannot be subclassed. With no constructor declared, Java still adds a public
 * no-argument one, though an instance would carry nothing since every field is static.
 */
public final class ViewIds {

    /**
     * Capital-letter ids come in three tiers. The plain tier runs A to Z from 0x7f0a034e to
     * 0x7f0a0537, and the 0 tier from 0x7f0a08b4 to 0x7f0a0928. The 1 tier stops at C1 with
     * 0x7f0a09ba, 0x7f0a09bb and 0x7f0a09bc. Source order interleaves the tiers by letter, so
     * neighbouring lines are not neighbouring values; for example viewIdA (0x034e) is followed by
     * viewIdA0 (0x08b4).
     */
    public final static int viewIdA = 0x7f0a034e;
    /**
     * Writing final static here and static final in the mbridge block makes no difference, because
     * Java gives modifier order no meaning.
     */
    public final static int viewIdA0 = 0x7f0a08b4;
    public final static int viewIdA1 = 0x7f0a09ba;
    public final static int viewIdB = 0x7f0a0358;
    public final static int viewIdB0 = 0x7f0a08b8;
    public final static int viewIdB1 = 0x7f0a09bb;
    public final static int viewIdC = 0x7f0a0359;
    public final static int viewIdC0 = 0x7f0a08ba;
    public final static int viewIdC1 = 0x7f0a09bc;
    public final static int viewIdD = 0x7f0a03c4;
    public final static int viewIdD0 = 0x7f0a08bd;
    public final static int viewIdE = 0x7f0a03cb;
    public final static int viewIdE0 = 0x7f0a08bf;
    public final static int viewIdF = 0x7f0a03cc;
    public final static int viewIdF0 = 0x7f0a08c0;
    public final static int viewIdG = 0x7f0a03cd;
    public final static int viewIdG0 = 0x7f0a08c1;
    public final static int viewIdH = 0x7f0a03d0;
    public final static int viewIdH0 = 0x7f0a08c2;
    public final static int viewIdI = 0x7f0a03d3;
    public final static int viewIdI0 = 0x7f0a08c3;
    public final static int viewIdJ = 0x7f0a03d4;
    public final static int viewIdJ0 = 0x7f0a08c4;
    public final static int viewIdK = 0x7f0a03f7;
    public final static int viewIdK0 = 0x7f0a08c6;
    public final static int viewIdL = 0x7f0a0410;
    public final static int viewIdL0 = 0x7f0a08c8;
    public final static int viewIdM = 0x7f0a0480;
    public final static int viewIdM0 = 0x7f0a08c9;
    public final static int viewIdN = 0x7f0a0483;
    public final static int viewIdN0 = 0x7f0a08ca;
    public final static int viewIdO = 0x7f0a0497;
    public final static int viewIdO0 = 0x7f0a08cb;
    public final static int viewIdP = 0x7f0a04a5;
    public final static int viewIdP0 = 0x7f0a08df;
    public final static int viewIdQ = 0x7f0a04b9;
    public final static int viewIdQ0 = 0x7f0a08e0;
    public final static int viewIdR = 0x7f0a04d1;
    public final static int viewIdR0 = 0x7f0a08e1;
    public final static int viewIdS = 0x7f0a04d5;
    public final static int viewIdS0 = 0x7f0a08f5;
    public final static int viewIdT = 0x7f0a04d6;
    public final static int viewIdT0 = 0x7f0a0901;
    public final static int viewIdU = 0x7f0a04d7;
    public final static int viewIdU0 = 0x7f0a0906;
    public final static int viewIdV = 0x7f0a04fd;
    public final static int viewIdV0 = 0x7f0a090f;
    public final static int viewIdW = 0x7f0a0526;
    public final static int viewIdW0 = 0x7f0a0919;
    public final static int viewIdX = 0x7f0a0527;
    public final static int viewIdX0 = 0x7f0a0921;
    public final static int viewIdY = 0x7f0a0528;
    public final static int viewIdY0 = 0x7f0a0926;
    public final static int viewIdZ = 0x7f0a0537;
    public final static int viewIdZ0 = 0x7f0a0928;

    /**
     * Small-letter ids use the same three tiers, each a full A to Z. The plain tier runs
     * 0x7f0a0020 to 0x7f0a031d, the 0 tier 0x7f0a059b to 0x7f0a08a6, and the 1 tier 0x7f0a0930 to
     * 0x7f0a09b9. Sorting every literal in the class by value gives small plain, capital plain,
     * small 0, capital 0, small 1, capital 1, with the mbridge block between viewIdSmallF0
     * (0x05b9) and viewIdSmallG0 (0x0737). Checked end to end, no two literals are equal.
     */
    public final static int viewIdSmallA = 0x7f0a0020;
    public final static int viewIdSmallA0 = 0x7f0a059b;
    public final static int viewIdSmallA1 = 0x7f0a0930;
    public final static int viewIdSmallB = 0x7f0a0021;
    public final static int viewIdSmallB0 = 0x7f0a059c;
    public final static int viewIdSmallB1 = 0x7f0a093c;
    public final static int viewIdSmallC = 0x7f0a0022;
    public final static int viewIdSmallC0 = 0x7f0a059d;
    public final static int viewIdSmallC1 = 0x7f0a0945;
    /**
     * A, B and C are consecutive in both the plain tier (0x0020 to 0x0022) and the 0 tier (0x059b
     * to 0x059d). From D on, values skip ahead, so D is 0x7f0a0075 right after C's 0x7f0a0022.
     */
    public final static int viewIdSmallD = 0x7f0a0075;
    public final static int viewIdSmallD0 = 0x7f0a05ac;
    public final static int viewIdSmallD1 = 0x7f0a0947;
    public final static int viewIdSmallE = 0x7f0a0077;
    public final static int viewIdSmallE0 = 0x7f0a05b3;
    public final static int viewIdSmallE1 = 0x7f0a094a;
    public final static int viewIdSmallF = 0x7f0a0078;
    public final static int viewIdSmallF0 = 0x7f0a05b9;
    public final static int viewIdSmallF1 = 0x7f0a0950;
    public final static int viewIdSmallG = 0x7f0a01f4;
    public final static int viewIdSmallG0 = 0x7f0a0737;
    public final static int viewIdSmallG1 = 0x7f0a0966;
    public final static int viewIdSmallH = 0x7f0a01fb;
    public final static int viewIdSmallH0 = 0x7f0a075b;
    public final static int viewIdSmallH1 = 0x7f0a0974;
    public final static int viewIdSmallI = 0x7f0a0201;
    public final static int viewIdSmallI0 = 0x7f0a0764;
    public final static int viewIdSmallI1 = 0x7f0a097c;
    public final static int viewIdSmallJ = 0x7f0a0227;
    public final static int viewIdSmallJ0 = 0x7f0a076d;
    public final static int viewIdSmallJ1 = 0x7f0a097f;
    public final static int viewIdSmallK = 0x7f0a0228;
    public final static int viewIdSmallK0 = 0x7f0a0777;
    public final static int viewIdSmallK1 = 0x7f0a0980;
    public final static int viewIdSmallL = 0x7f0a0229;
    public final static int viewIdSmallL0 = 0x7f0a077e;
    public final static int viewIdSmallL1 = 0x7f0a0985;
    public final static int viewIdSmallM = 0x7f0a022e;
    public final static int viewIdSmallM0 = 0x7f0a0793;
    /**
     * viewIdSmallM1 (0x7f0a098a) is read below by imageView. Renaming or removing it breaks that
     * alias at compile time, and changing its value changes imageView as well.
     */
    public final static int viewIdSmallM1 = 0x7f0a098a;
    public final static int viewIdSmallN = 0x7f0a024b;
    public final static int viewIdSmallN0 = 0x7f0a07a1;
    public final static int viewIdSmallN1 = 0x7f0a098e;
    public final static int viewIdSmallO = 0x7f0a0254;
    public final static int viewIdSmallO0 = 0x7f0a07be;
    public final static int viewIdSmallO1 = 0x7f0a0998;
    public final static int viewIdSmallP = 0x7f0a0267;
    public final static int viewIdSmallP0 = 0x7f0a07bf;
    /**
     * viewIdSmallP1 (0x7f0a099a) feeds layoutContainer below, in the same way that viewIdSmallM1
     * feeds imageView.
     */
    public final static int viewIdSmallP1 = 0x7f0a099a;
    public final static int viewIdSmallQ = 0x7f0a0269;
    public final static int viewIdSmallQ0 = 0x7f0a07c0;
    public final static int viewIdSmallQ1 = 0x7f0a099b;
    public final static int viewIdSmallR = 0x7f0a026d;
    public final static int viewIdSmallR0 = 0x7f0a0808;
    public final static int viewIdSmallR1 = 0x7f0a099e;
    public final static int viewIdSmallS = 0x7f0a0285;
    public final static int viewIdSmallS0 = 0x7f0a080a;
    public final static int viewIdSmallS1 = 0x7f0a099f;
    public final static int viewIdSmallT = 0x7f0a0287;
    public final static int viewIdSmallT0 = 0x7f0a0851;
    public final static int viewIdSmallT1 = 0x7f0a09a0;
    public final static int viewIdSmallU = 0x7f0a029f;
    public final static int viewIdSmallU0 = 0x7f0a0896;
    public final static int viewIdSmallU1 = 0x7f0a09a3;
    public final static int viewIdSmallV = 0x7f0a02b7;
    public final static int viewIdSmallV0 = 0x7f0a0897;
    public final static int viewIdSmallV1 = 0x7f0a09a4;
    public final static int viewIdSmallW = 0x7f0a02e5;
    public final static int viewIdSmallW0 = 0x7f0a0898;
    public final static int viewIdSmallW1 = 0x7f0a09a5;
    public final static int viewIdSmallX = 0x7f0a02f1;
    public final static int viewIdSmallX0 = 0x7f0a0899;
    public final static int viewIdSmallX1 = 0x7f0a09a7;
    public final static int viewIdSmallY = 0x7f0a031c;
    public final static int viewIdSmallY0 = 0x7f0a08a4;
    public final static int viewIdSmallY1 = 0x7f0a09ae;
    public final static int viewIdSmallZ = 0x7f0a031d;
    public final static int viewIdSmallZ0 = 0x7f0a08a6;
    /**
     * viewIdSmallZ1 is 0x7f0a09b9, one below viewIdA1. So the end of the small 1 tier and the
     * short capital 1 tier form the unbroken run 0x09b9 to 0x09bc at the top of the literal range.
     */
    public final static int viewIdSmallZ1 = 0x7f0a09b9;

    /**
     * The 143 mbridge view ids are contiguous and in source order, each one above the last from
     * 0x7f0a05dc to 0x7f0a066a. Like the other literals they are compile-time constants that javac
     * copies into each reading class, so an edit here needs every user recompiled.
     */
    public static final int mbridge_animation_click_view = 0x7f0a05dc;
    public static final int mbridge_bottom_finger_bg = 0x7f0a05dd;
    public static final int mbridge_bottom_icon_iv = 0x7f0a05de;
    public static final int mbridge_bottom_item_rl = 0x7f0a05df;
    public static final int mbridge_bottom_iv = 0x7f0a05e0;
    public static final int mbridge_bottom_play_bg = 0x7f0a05e1;
    public static final int mbridge_bottom_ration = 0x7f0a05e2;
    public static final int mbridge_bottom_title_tv = 0x7f0a05e3;
    /**
     * mbridge_bt_container also exists in LayoutIds as 0x7f0d01f0, a different id. Refer to each
     * through its class, because a bare use with both classes statically imported does not
     * compile.
     */
    public static final int mbridge_bt_container = 0x7f0a05e4;
    public static final int mbridge_bt_container_root = 0x7f0a05e5;
    public static final int mbridge_center_view = 0x7f0a05e6;
    public static final int mbridge_choice_frl = 0x7f0a05e7;
    public static final int mbridge_choice_one_countdown_tv = 0x7f0a05e8;
    public static final int mbridge_cta_layout = 0x7f0a05e9;
    public static final int mbridge_ec_layout_center = 0x7f0a05ea;
    public static final int mbridge_ec_layout_top = 0x7f0a05eb;
    public static final int mbridge_interstitial_pb = 0x7f0a05ec;
    public static final int mbridge_iv_adbanner = 0x7f0a05ed;
    public static final int mbridge_iv_adbanner_bg = 0x7f0a05ee;
    public static final int mbridge_iv_appicon = 0x7f0a05ef;
    public static final int mbridge_iv_close = 0x7f0a05f0;
    public static final int mbridge_iv_flag = 0x7f0a05f1;
    public static final int mbridge_iv_icon = 0x7f0a05f2;
    public static final int mbridge_iv_iconbg = 0x7f0a05f3;
    public static final int mbridge_iv_link = 0x7f0a05f4;
    public static final int mbridge_iv_logo = 0x7f0a05f5;
    public static final int mbridge_iv_vastclose = 0x7f0a05f6;
    public static final int mbridge_iv_vastok = 0x7f0a05f7;
    public static final int mbridge_layout_bottomLayout = 0x7f0a05f8;
    public static final int mbridge_lv_desc_tv = 0x7f0a05f9;
    public static final int mbridge_lv_icon_iv = 0x7f0a05fa;
    public static final int mbridge_lv_item_rl = 0x7f0a05fb;
    public static final int mbridge_lv_iv = 0x7f0a05fc;
    public static final int mbridge_lv_iv_bg = 0x7f0a05fd;
    public static final int mbridge_lv_iv_burl = 0x7f0a05fe;
    public static final int mbridge_lv_iv_cover = 0x7f0a05ff;
    public static final int mbridge_lv_sv_starlevel = 0x7f0a0600;
    public static final int mbridge_lv_title_tv = 0x7f0a0601;
    public static final int mbridge_lv_tv_install = 0x7f0a0602;
    public static final int mbridge_more_offer_ll_item = 0x7f0a0603;
    public static final int mbridge_moreoffer_hls = 0x7f0a0604;
    public static final int mbridge_native_ec_controller = 0x7f0a0605;
    public static final int mbridge_native_ec_layer_layout = 0x7f0a0606;
    public static final int mbridge_native_ec_layout = 0x7f0a0607;
    public static final int mbridge_native_endcard_feed_btn = 0x7f0a0608;
    public static final int mbridge_native_order_camp_controller = 0x7f0a0609;
    public static final int mbridge_native_order_camp_feed_btn = 0x7f0a060a;
    public static final int mbridge_order_view_h_lv = 0x7f0a060b;
    public static final int mbridge_order_view_iv_close = 0x7f0a060c;
    public static final int mbridge_order_view_lv = 0x7f0a060d;
    public static final int mbridge_order_viewed_tv = 0x7f0a060e;
    public static final int mbridge_playercommon_ll_loading = 0x7f0a060f;
    public static final int mbridge_playercommon_ll_sur_container = 0x7f0a0610;
    public static final int mbridge_playercommon_rl_root = 0x7f0a0611;
    /**
     * mbridge_progressBar and mbridge_progressBar1 are separate ids one apart (0x7f0a0612 and
     * 0x7f0a0613), and their names differ only by the trailing 1.
     */
    public static final int mbridge_progressBar = 0x7f0a0612;
    public static final int mbridge_progressBar1 = 0x7f0a0613;
    public static final int mbridge_reward_bottom_widget = 0x7f0a0614;
    public static final int mbridge_reward_choice_one_like_iv = 0x7f0a0615;
    public static final int mbridge_reward_click_tv = 0x7f0a0616;
    public static final int mbridge_reward_cta_layout = 0x7f0a0617;
    public static final int mbridge_reward_desc_tv = 0x7f0a0618;
    public static final int mbridge_reward_end_card_item_iv = 0x7f0a0619;
    public static final int mbridge_reward_end_card_item_title_tv = 0x7f0a061a;
    public static final int mbridge_reward_end_card_like_tv = 0x7f0a061b;
    public static final int mbridge_reward_end_card_more_offer_rl = 0x7f0a061c;
    public static final int mbridge_reward_end_card_offer_title_rl = 0x7f0a061d;
    public static final int mbridge_reward_icon_riv = 0x7f0a061e;
    public static final int mbridge_reward_logo_iv = 0x7f0a061f;
    public static final int mbridge_reward_popview = 0x7f0a0620;
    public static final int mbridge_reward_root_container = 0x7f0a0621;
    public static final int mbridge_reward_segment_progressbar = 0x7f0a0622;
    public static final int mbridge_reward_stars_mllv = 0x7f0a0623;
    public static final int mbridge_reward_title_tv = 0x7f0a0624;
    public static final int mbridge_rl_content = 0x7f0a0625;
    public static final int mbridge_rl_playing_close = 0x7f0a0626;
    public static final int mbridge_sound_switch = 0x7f0a0627;
    public static final int mbridge_splash_feedback = 0x7f0a0628;
    public static final int mbridge_splash_iv_foregroundimage = 0x7f0a0629;
    public static final int mbridge_splash_iv_icon = 0x7f0a062a;
    public static final int mbridge_splash_iv_image = 0x7f0a062b;
    public static final int mbridge_splash_iv_image_bg = 0x7f0a062c;
    public static final int mbridge_splash_iv_link = 0x7f0a062d;
    public static final int mbridge_splash_landscape_foreground = 0x7f0a062e;
    public static final int mbridge_splash_layout_appinfo = 0x7f0a062f;
    public static final int mbridge_splash_layout_foreground = 0x7f0a0630;
    public static final int mbridge_splash_topcontroller = 0x7f0a0631;
    public static final int mbridge_splash_tv_adcircle = 0x7f0a0632;
    public static final int mbridge_splash_tv_adrect = 0x7f0a0633;
    public static final int mbridge_splash_tv_appinfo = 0x7f0a0634;
    public static final int mbridge_splash_tv_click = 0x7f0a0635;
    public static final int mbridge_splash_tv_permission = 0x7f0a0636;
    public static final int mbridge_splash_tv_privacy = 0x7f0a0637;
    public static final int mbridge_splash_tv_skip = 0x7f0a0638;
    public static final int mbridge_splash_tv_title = 0x7f0a0639;
    public static final int mbridge_sv_starlevel = 0x7f0a063a;
    public static final int mbridge_tag_icon = 0x7f0a063b;
    public static final int mbridge_tag_title = 0x7f0a063c;
    public static final int mbridge_temp_container = 0x7f0a063d;
    public static final int mbridge_textView = 0x7f0a063e;
    public static final int mbridge_text_layout = 0x7f0a063f;
    public static final int mbridge_title_layout = 0x7f0a0640;
    public static final int mbridge_top_control = 0x7f0a0641;
    public static final int mbridge_top_finger_bg = 0x7f0a0642;
    public static final int mbridge_top_icon_iv = 0x7f0a0643;
    public static final int mbridge_top_item_rl = 0x7f0a0644;
    public static final int mbridge_top_iv = 0x7f0a0645;
    public static final int mbridge_top_play_bg = 0x7f0a0646;
    public static final int mbridge_top_ration = 0x7f0a0647;
    public static final int mbridge_top_title_tv = 0x7f0a0648;
    public static final int mbridge_tv_appdesc = 0x7f0a0649;
    public static final int mbridge_tv_apptitle = 0x7f0a064a;
    public static final int mbridge_tv_count = 0x7f0a064b;
    public static final int mbridge_tv_cta = 0x7f0a064c;
    public static final int mbridge_tv_desc = 0x7f0a064d;
    public static final int mbridge_tv_install = 0x7f0a064e;
    public static final int mbridge_tv_number = 0x7f0a064f;
    public static final int mbridge_tv_number_layout = 0x7f0a0650;
    public static final int mbridge_tv_reward_status = 0x7f0a0651;
    public static final int mbridge_tv_title = 0x7f0a0652;
    public static final int mbridge_tv_vasttag = 0x7f0a0653;
    public static final int mbridge_tv_vasttitle = 0x7f0a0654;
    public static final int mbridge_vec_btn = 0x7f0a0655;
    public static final int mbridge_vec_iv_close = 0x7f0a0656;
    public static final int mbridge_vec_iv_icon = 0x7f0a0657;
    public static final int mbridge_vec_tv_desc = 0x7f0a0658;
    public static final int mbridge_vec_tv_title = 0x7f0a0659;
    public static final int mbridge_vfpv = 0x7f0a065a;
    public static final int mbridge_vfpv_fl = 0x7f0a065b;
    /**
     * The six video_common_alertview ids are consecutive, from 0x7f0a065c for the cancel button to
     * 0x7f0a0661 for the title view.
     */
    public static final int mbridge_video_common_alertview_cancel_button = 0x7f0a065c;
    public static final int mbridge_video_common_alertview_confirm_button = 0x7f0a065d;
    public static final int mbridge_video_common_alertview_contentview = 0x7f0a065e;
    public static final int mbridge_video_common_alertview_contentview_scrollview = 0x7f0a065f;
    public static final int mbridge_video_common_alertview_line = 0x7f0a0660;
    public static final int mbridge_video_common_alertview_titleview = 0x7f0a0661;
    public static final int mbridge_video_progress_bar = 0x7f0a0662;
    public static final int mbridge_video_templete_container = 0x7f0a0663;
    public static final int mbridge_video_templete_progressbar = 0x7f0a0664;
    public static final int mbridge_video_templete_videoview = 0x7f0a0665;
    public static final int mbridge_video_templete_webview_parent = 0x7f0a0666;
    public static final int mbridge_videoview_bg = 0x7f0a0667;
    public static final int mbridge_viewgroup_ctaroot = 0x7f0a0668;
    public static final int mbridge_windwv_close = 0x7f0a0669;
    public static final int mbridge_windwv_content_rl = 0x7f0a066a;

    // Ids the other module's screens look up, as aliases of R (imageView / layoutContainer are the scan states' pinned ids).
    public static final int startImage = R.id.icon_image;
    /**
     * Most aliases here keep the exact name of their R.id entry and read R, so unlike the literal
     * blocks they follow whatever id the build assigns. startImage, just above, reads
     * R.id.icon_image, which is a different entry from the R.id.iconImage that iconImage reads
     * further down, so the two must not be swapped.
     */
    public static final int headerTitle = R.id.headerTitle;
    public static final int frameContainer = R.id.frameContainer;
    public static final int footerLayout = R.id.footerLayout;
    public static final int headerLayout = R.id.headerLayout;
    public static final int divider = R.id.divider;
    public static final int recyclerList = R.id.recyclerList;
    public static final int firstText = R.id.firstText;
    public static final int secondText = R.id.secondText;
    /**
     * thirdText reads R.id.tv_delete, not an entry named thirdText, so search resources for
     * tv_delete when changing its view.
     */
    public static final int thirdText = R.id.tv_delete;
    public static final int endImage = R.id.endImage;
    public static final int itemTitle = R.id.itemTitle;
    public static final int itemSubtitle = R.id.itemSubtitle;
    /**
     * imageView copies the literal viewIdSmallM1, so it stays 0x7f0a098a whatever R.id holds. It
     * compiles only because viewIdSmallM1 is declared above; placing this line before its source
     * would be an illegal forward reference.
     */
    public static final int imageView = viewIdSmallM1;
    /**
     * layoutContainer equals viewIdSmallP1 (0x7f0a099a). Both this field and imageView are
     * constant expressions, so callers get the number inlined just as with the literal blocks.
     */
    public static final int layoutContainer = viewIdSmallP1;
    public static final int viewTopNotchTool = R.id.viewTopNotchTool;
    public static final int tvMemSize = R.id.tvMemSize;
    public static final int flFollowTiktok = R.id.flFollowTiktok;
    public static final int viewSplitTiktok = R.id.viewSplitTiktok;
    public static final int rlMyVideo = R.id.rlMyVideo;
    public static final int flShare = R.id.flShare;
    public static final int rlSettingWatermark = R.id.rlSettingWatermark;
    public static final int hdSwitch = R.id.hdSwitch;
    public static final int rlHd = R.id.rlHd;
    public static final int viewSplitHd = R.id.viewSplitHd;
    public static final int viewSplitWatermark = R.id.viewSplitWatermark;
    public static final int tvAppVip = R.id.tvAppVip;
    public static final int tvLanguage = R.id.tvLanguage;
    public static final int watermarkSwitch = R.id.watermarkSwitch;
    public static final int rlVipContainer = R.id.rlVipContainer;
    public static final int ivPlutusLogVisible = R.id.ivPlutusLogVisible;
    public static final int tvVersionname = R.id.tvVersionname;
    public static final int flFeedback = R.id.flFeedback;
    public static final int ivBack = R.id.ivBack;
    public static final int flRate = R.id.flRate;
    public static final int flLanguage = R.id.flLanguage;
    public static final int flClearCache = R.id.flClearCache;
    public static final int flUpload = R.id.flUpload;
    /**
     * tvDialogYes and tvDialogNo read different R entries from confirmOkButton and
     * confirmCancelButton further down, so one pair cannot stand in for the other.
     */
    public static final int tvDialogTitle = R.id.tvDialogTitle;
    public static final int tvDialogYes = R.id.tvDialogYes;
    public static final int tvDialogNo = R.id.tvDialogNo;
    public static final int statusBarView = R.id.statusBarView;
    public static final int feedbackBackButton = R.id.feedbackBackButton;
    public static final int feedbackEmailInput = R.id.feedbackEmailInput;
    public static final int feedbackEmailIcon = R.id.feedbackEmailIcon;
    public static final int feedbackEmailDivider = R.id.feedbackEmailDivider;
    public static final int feedbackContentInput = R.id.feedbackContentInput;
    public static final int feedbackAddImageButton = R.id.feedbackAddImageButton;
    public static final int feedbackSubmitButton = R.id.feedbackSubmitButton;
    public static final int submittingImage = R.id.submittingImage;
    public static final int feedbackPolicyText = R.id.feedbackPolicyText;
    public static final int dialogContentLayout = R.id.dialogContentLayout;
    public static final int dialogMessageText = R.id.dialogMessageText;
    public static final int dialogConfirmButton = R.id.dialogConfirmButton;
    public static final int confirmCancelButton = R.id.confirmCancelButton;
    public static final int confirmOkButton = R.id.confirmOkButton;
    /**
     * imageItem, imageName and imageIcon each come numbered 1 to 3, giving nine fields read from
     * nine separate R entries. A fourth slot would need both a new resource id and a new alias
     * here.
     */
    public static final int imageItem1 = R.id.imageItem1;
    public static final int imageItem2 = R.id.imageItem2;
    public static final int imageItem3 = R.id.imageItem3;
    public static final int imageName1 = R.id.imageName1;
    public static final int imageName2 = R.id.imageName2;
    public static final int imageName3 = R.id.imageName3;
    public static final int imageIcon1 = R.id.imageIcon1;
    public static final int imageIcon2 = R.id.imageIcon2;
    public static final int imageIcon3 = R.id.imageIcon3;
    public static final int webLoadingImage = R.id.webLoadingImage;
    public static final int webErrorLayout = R.id.webErrorLayout;
    public static final int webRetryButton = R.id.webRetryButton;
    public static final int webRetryOverlay = R.id.webRetryOverlay;
    public static final int webBackButton = R.id.webBackButton;
    public static final int webTitleText = R.id.webTitleText;
    public static final int webView = R.id.webView;
    public static final int storyThumb = R.id.storyThumb;
    public static final int storyDelete = R.id.storyDelete;
    public static final int glSurfaceView = R.id.glSurfaceView;
    public static final int descriptionText = R.id.descriptionText;
    public static final int iconImage = R.id.iconImage;
    public static final int bottomLayout = R.id.bottomLayout;
    public static final int titleText = R.id.titleText;
    public static final int topLayout = R.id.topLayout;
    public static final int actionImage = R.id.actionImage;
    /**
     * rootLayout ends the alias block. An R alias can be added anywhere in the class, but a field
     * that copies another field of this class, as imageView does, must go after that field.
     */
    public static final int rootLayout = R.id.rootLayout;
}
