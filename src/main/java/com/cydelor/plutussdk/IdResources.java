/*
 * Gathers int constants under id-style names in three groups. Fifteen blank finals, idFirst to
 * idFifteenth, are assigned in the static block. A block of mbridge_ fields is given as literals.
 * Five short aliases (title, body, mediaContent, callToAction and advertiser) point at plutus_
 * entries in the generated R class. Literal fields are compile-time constants resolved where they
 * are used, while the blank finals hold their values only after class initialization runs the
 * static block.
 */
package com.cydelor.plutussdk;

public final class IdResources {
    /**
     * idFirst through idThirteenth, plus idFourteenth and idFifteenth declared further down, have
     * no initializer. Java requires each to be assigned exactly once in the static block before
     * the class will compile.
     */
    public static final int idFirst;
    public static final int idSecond;
    public static final int idThird;
    public static final int idFourth;
    public static final int idFifth;
    public static final int idSixth;
    public static final int idSeventh;
    public static final int idEighth;
    public static final int idNinth;
    public static final int idTenth;
    public static final int idEleventh;
    public static final int idTwelfth;
    public static final int idThirteenth;
    /**
     * From here to mbridge_windwv_content_rl the values run from 2131363292 to 2131363434, one
     * higher on each line, 143 fields in all. The name mbridge_bt_container also exists in
     * LayoutResources with a different value, so the class qualifier decides which number a caller
     * gets.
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
     * These two are declared after the literal block but assigned with the others in the static
     * initializer. Their place in the file has no effect on the value they end up holding.
     */
    public static final int idFourteenth;
    public static final int idFifteenth;

    /**
     * These aliases let callers use short names for the plutus_ ids. Each one reads its value from
     * the R class, so renaming a plutus_ resource breaks these lines rather than callers
     * elsewhere.
     */
    public static final int title = videomaker.music.mv.R.id.plutus_title;
    public static final int body = videomaker.music.mv.R.id.plutus_body;
    public static final int mediaContent = videomaker.music.mv.R.id.plutus_media_content;
    public static final int callToAction = videomaker.music.mv.R.id.plutus_call_to_action;
    public static final int advertiser = videomaker.music.mv.R.id.plutus_advertiser;

    static {
        // The values increase from idFirst to idFifteenth, and none falls inside the mbridge_
        // range 2131363292 to 2131363434. idTenth at 2131363158 sits just below that range and
        // idEleventh at 2131363661 sits above it. Each blank final must appear here exactly once.
        idFirst = 2131361885;
        idSecond = 2131361888;
        idThird = 2131361889;
        idFourth = 2131361892;
        idFifth = 2131361894;
        idSixth = 2131361895;
        idSeventh = 2131362363;
        idEighth = 2131362950;
        idNinth = 2131363079;
        idTenth = 2131363158;
        idEleventh = 2131363661;
        idTwelfth = 2131363698;
        idThirteenth = 2131363811;
        idFourteenth = 2131364005;
        idFifteenth = 2131364168;
    }
}
