package com.cydelor.home;

/* View ids of the home module's resources. */
public final class Id {
    /**
     * Each value is the hex in the field name written in decimal. For example, 0x7f0a0076 =
     * 0x7f0a0000 (2131361792) + 0x76 (118) = 2131361910. When editing, keep the name and the value
     * in step. Every id in this class has the upper half 0x7f0a, so only the low 16 bits tell two
     * ids apart. All values stay below Integer.MAX_VALUE, so they are positive ints.
     */
    public static final int id_7f0a0076 = 2131361910;
    public static final int id_7f0a0498 = 2131362968;
    /**
     * id_7f0a073f (2131363647) is one above id_7f0a073e (2131363646), which is declared last in
     * the class. Neighbouring values can be far apart in the file.
     */
    public static final int id_7f0a073f = 2131363647;
    public static final int id_7f0a01dc = 2131362268;
    public static final int id_7f0a049a = 2131362970;
    public static final int id_7f0a077a = 2131363706;
    public static final int id_7f0a0211 = 2131362321;
    public static final int id_7f0a049d = 2131362973;
    public static final int id_7f0a077f = 2131363711;
    public static final int id_7f0a021b = 2131362331;
    public static final int id_7f0a04a6 = 2131362982;
    public static final int id_7f0a0795 = 2131363733;
    public static final int id_7f0a022a = 2131362346;
    public static final int id_7f0a04c6 = 2131363014;
    public static final int id_7f0a07db = 2131363803;
    public static final int id_7f0a022b = 2131362347;
    public static final int id_7f0a04c7 = 2131363015;
    public static final int id_7f0a07e4 = 2131363812;
    public static final int id_7f0a022c = 2131362348;
    public static final int id_7f0a04c8 = 2131363016;
    public static final int id_7f0a080f = 2131363855;
    public static final int id_7f0a022d = 2131362349;
    public static final int id_7f0a04cd = 2131363021;
    public static final int id_7f0a0814 = 2131363860;
    public static final int id_7f0a0236 = 2131362358;
    public static final int id_7f0a04e6 = 2131363046;
    public static final int id_7f0a0822 = 2131363874;
    public static final int id_7f0a0237 = 2131362359;
    public static final int id_7f0a04f9 = 2131363065;
    public static final int id_7f0a0831 = 2131363889;
    public static final int id_7f0a0250 = 2131362384;
    public static final int id_7f0a0503 = 2131363075;
    public static final int id_7f0a0842 = 2131363906;
    public static final int id_7f0a0268 = 2131362408;
    public static final int id_7f0a0504 = 2131363076;
    public static final int id_7f0a0844 = 2131363908;
    public static final int id_7f0a026c = 2131362412;
    public static final int id_7f0a0516 = 2131363094;
    public static final int id_7f0a0848 = 2131363912;
    public static final int id_7f0a026e = 2131362414;
    public static final int id_7f0a0525 = 2131363109;
    public static final int id_7f0a084c = 2131363916;
    public static final int id_7f0a0270 = 2131362416;
    public static final int id_7f0a0529 = 2131363113;
    public static final int id_7f0a089b = 2131363995;
    public static final int id_7f0a0271 = 2131362417;
    public static final int id_7f0a052a = 2131363114;
    public static final int id_7f0a089c = 2131363996;
    public static final int id_7f0a0278 = 2131362424;
    public static final int id_7f0a052b = 2131363115;
    public static final int id_7f0a08b0 = 2131364016;
    public static final int id_7f0a027a = 2131362426;
    public static final int id_7f0a052c = 2131363116;
    public static final int id_7f0a08c2 = 2131364034;
    public static final int id_7f0a027e = 2131362430;
    public static final int id_7f0a052d = 2131363117;
    public static final int id_7f0a08c6 = 2131364038;
    public static final int id_7f0a0286 = 2131362438;
    public static final int id_7f0a0530 = 2131363120;
    public static final int id_7f0a08ca = 2131364042;
    public static final int id_7f0a028c = 2131362444;
    public static final int id_7f0a0533 = 2131363123;
    public static final int id_7f0a08cb = 2131364043;
    public static final int id_7f0a0296 = 2131362454;
    public static final int id_7f0a0541 = 2131363137;
    public static final int id_7f0a08cd = 2131364045;
    public static final int id_7f0a0299 = 2131362457;
    public static final int id_7f0a0543 = 2131363139;
    public static final int id_7f0a08de = 2131364062;
    public static final int id_7f0a029f = 2131362463;
    public static final int id_7f0a0551 = 2131363153;
    public static final int id_7f0a08f7 = 2131364087;
    public static final int id_7f0a02b2 = 2131362482;
    public static final int id_7f0a0561 = 2131363169;
    public static final int id_7f0a0908 = 2131364104;
    public static final int id_7f0a02b9 = 2131362489;
    public static final int id_7f0a0563 = 2131363171;
    public static final int id_7f0a090d = 2131364109;
    /**
     * The mbridge_ ids form one run with no gaps, from 2131363292 (0x7f0a05dc) to 2131363434
     * (0x7f0a066a), which is 143 entries. The run sits in the gap between id_7f0a05bd (2131363261)
     * and id_7f0a06ab (2131363499). A new or moved entry must not take a value that another field
     * already holds. If two ids shared a value, they could not both be case labels of one switch,
     * and a lookup by value could not tell them apart.
     */
    public static final int mbridge_animation_click_view = 2131363292;
    public static final int mbridge_bottom_finger_bg = 2131363293;
    public static final int mbridge_bottom_icon_iv = 2131363294;
    public static final int mbridge_bottom_item_rl = 2131363295;
    public static final int mbridge_bottom_iv = 2131363296;
    public static final int mbridge_bottom_play_bg = 2131363297;
    public static final int mbridge_bottom_ration = 2131363298;
    public static final int mbridge_bottom_title_tv = 2131363299;
    /**
     * Layout2.mbridge_bt_container has the same name but the value 2131558896. Code that imports
     * both classes must qualify the name with its class.
     */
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
     * mbridge_progressBar (2131363346) and mbridge_progressBar1 (2131363347) are separate ids, one
     * apart, and are not interchangeable.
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
    public static final int mbridge_windwv_content_rl = 2131363434;
    /**
     * The interleaved id_ fields resume here with values below the mbridge_ run. id_7f0a02bb is
     * 2131362491, which is under 2131363292.
     */
    public static final int id_7f0a02bb = 2131362491;
    public static final int id_7f0a056e = 2131363182;
    public static final int id_7f0a0916 = 2131364118;
    public static final int id_7f0a02d1 = 2131362513;
    public static final int id_7f0a056f = 2131363183;
    public static final int id_7f0a0918 = 2131364120;
    public static final int id_7f0a02d7 = 2131362519;
    public static final int id_7f0a0570 = 2131363184;
    public static final int id_7f0a091a = 2131364122;
    public static final int id_7f0a02eb = 2131362539;
    public static final int id_7f0a0579 = 2131363193;
    public static final int id_7f0a0927 = 2131364135;
    public static final int id_7f0a02ec = 2131362540;
    public static final int id_7f0a057c = 2131363196;
    public static final int id_7f0a093e = 2131364158;
    public static final int id_7f0a02ee = 2131362542;
    public static final int id_7f0a057f = 2131363199;
    public static final int id_7f0a093f = 2131364159;
    public static final int id_7f0a0362 = 2131362658;
    public static final int id_7f0a0582 = 2131363202;
    public static final int id_7f0a0940 = 2131364160;
    public static final int id_7f0a0365 = 2131362661;
    public static final int id_7f0a05b6 = 2131363254;
    public static final int id_7f0a0941 = 2131364161;
    public static final int id_7f0a0371 = 2131362673;
    public static final int id_7f0a05bd = 2131363261;
    public static final int id_7f0a0942 = 2131364162;
    public static final int id_7f0a0392 = 2131362706;
    public static final int id_7f0a06ab = 2131363499;
    public static final int id_7f0a0949 = 2131364169;
    public static final int id_7f0a039c = 2131362716;
    public static final int id_7f0a06cd = 2131363533;
    public static final int id_7f0a094c = 2131364172;
    public static final int id_7f0a039d = 2131362717;
    public static final int id_7f0a0702 = 2131363586;
    public static final int id_7f0a0962 = 2131364194;
    public static final int id_7f0a039e = 2131362718;
    public static final int id_7f0a0708 = 2131363592;
    public static final int id_7f0a0963 = 2131364195;
    public static final int id_7f0a039f = 2131362719;
    public static final int id_7f0a0709 = 2131363593;
    public static final int id_7f0a0964 = 2131364196;
    public static final int id_7f0a03a1 = 2131362721;
    public static final int id_7f0a070a = 2131363594;
    public static final int id_7f0a0965 = 2131364197;
    public static final int id_7f0a03eb = 2131362795;
    public static final int id_7f0a070b = 2131363595;
    public static final int id_7f0a096b = 2131364203;
    public static final int id_7f0a03ec = 2131362796;
    public static final int id_7f0a070c = 2131363596;
    public static final int id_7f0a0978 = 2131364216;
    public static final int id_7f0a0403 = 2131362819;
    public static final int id_7f0a070d = 2131363597;
    public static final int id_7f0a0994 = 2131364244;
    public static final int id_7f0a0404 = 2131362820;
    public static final int id_7f0a070e = 2131363598;
    public static final int id_7f0a099c = 2131364252;
    public static final int id_7f0a0415 = 2131362837;
    public static final int id_7f0a070f = 2131363599;
    public static final int id_7f0a09a6 = 2131364262;
    public static final int id_7f0a0472 = 2131362930;
    public static final int id_7f0a072a = 2131363626;
    public static final int id_7f0a09a7 = 2131364263;
    public static final int id_7f0a0474 = 2131362932;
    public static final int id_7f0a072b = 2131363627;
    public static final int id_7f0a09b3 = 2131364275;
    public static final int id_7f0a047d = 2131362941;
    public static final int id_7f0a072c = 2131363628;
    public static final int id_7f0a09b5 = 2131364277;
    public static final int id_7f0a047e = 2131362942;
    public static final int id_7f0a0730 = 2131363632;
    public static final int id_7f0a09b6 = 2131364278;
    public static final int id_7f0a048a = 2131362954;
    public static final int id_7f0a073d = 2131363645;
    public static final int id_7f0a0492 = 2131362962;
    /**
     * This is the highest value in the third run so far, 0x73e. Its neighbour 0x73f appears near
     * the top of the class.
     */
    public static final int id_7f0a073e = 2131363646;

    /* Names the code uses, as aliases of R. */
    public static final int group_list_rv = R.id.group_list_rv;
}
