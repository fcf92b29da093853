/*
 * Names view ids so other code can refer to views through these fields. The mbridge_ and id_
 * blocks are literal integers, which Java inlines into every class that reads them at compile
 * time, so a changed number reaches callers only after they are rebuilt. The last block copies
 * each id from videomaker.music.mv.R.id and so follows R whenever this class is compiled. The
 * class has no methods and no mutable state. Holding an id here does not prove that any given
 * layout contains such a view: a lookup such as View.findViewById returns null when it finds none.
 */
package com.cydelor.base;

/**
 * Final, with only static fields, so the class serves purely as a namespace and reading a field
 * never needs an instance.
 */
public final class ViewIds {

	/**
	 * The mbridge_ fields form one unbroken run sorted by name. Each value is one greater than the
	 * field declared before it, from 2131363292 here to 2131363434 at mbridge_windwv_content_rl,
	 * 143 fields in all. Because they are literals rather than R references, they keep these
	 * numbers even if the ids assigned to those views change. A field added in the middle could
	 * not keep both the name order and the one-apart spacing without renumbering everything after
	 * it.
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
	 * The field name mixes underscores with camel case, bottomLayout. It must be used exactly as
	 * written, and it has no link to the bottomLayout alias near the end of this class.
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
	 * mbridge_progressBar and mbridge_progressBar1 are two distinct ids, 2131363346 and
	 * 2131363347. The trailing 1 is simply part of the second name, so code needing either view
	 * must name it explicitly.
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

	/**
	 * The splash fields from here to mbridge_splash_tv_title are consecutive, 2131363368 to
	 * 2131363385. Any single one can be told apart from its neighbours only by its exact name.
	 */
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

	/**
	 * The six mbridge_video_common_alertview_ ids run from 2131363420 to 2131363425, following the
	 * same name order as the rest of the run. The cancel and confirm buttons are therefore
	 * adjacent values, but code should still refer to them by name, not by offset.
	 */
	public static final int mbridge_video_common_alertview_cancel_button = 2131363420;

	public static final int mbridge_video_common_alertview_confirm_button = 2131363421;

	public static final int mbridge_video_common_alertview_contentview = 2131363422;

	public static final int mbridge_video_common_alertview_contentview_scrollview = 2131363423;

	public static final int mbridge_video_common_alertview_line = 2131363424;

	public static final int mbridge_video_common_alertview_titleview = 2131363425;

	public static final int mbridge_video_progress_bar = 2131363426;

	/**
	 * This field and the three after it share the mbridge_video_templete_ prefix and hold
	 * 2131363427 to 2131363430. Code must use that prefix as spelled here, or the field will not
	 * resolve.
	 */
	public static final int mbridge_video_templete_container = 2131363427;

	public static final int mbridge_video_templete_progressbar = 2131363428;

	public static final int mbridge_video_templete_videoview = 2131363429;

	public static final int mbridge_video_templete_webview_parent = 2131363430;

	public static final int mbridge_videoview_bg = 2131363431;

	public static final int mbridge_viewgroup_ctaroot = 2131363432;

	public static final int mbridge_windwv_close = 2131363433;

	public static final int mbridge_windwv_content_rl = 2131363434;

	/**
	 * These id_ literals follow no numeric order. For example, 2131362965 here is followed by
	 * 2131364038, then by 2131362968. Each value must be read on its own line rather than inferred
	 * from its neighbours. None of them falls between 2131363292 and 2131363434, so none equals a
	 * value in the mbridge_ run.
	 */
	public static final int id_0x7f0a0495 = 2131362965;

	public static final int id_0x7f0a08c6 = 2131364038;

	public static final int id_0x7f0a0498 = 2131362968;

	public static final int id_0x7f0a08c8 = 2131364040;

	public static final int id_0x7f0a04a4 = 2131362980;

	public static final int id_0x7f0a08c9 = 2131364041;

	public static final int id_0x7f0a04b7 = 2131362999;

	public static final int id_0x7f0a08cb = 2131364043;

	public static final int id_0x7f0a04b8 = 2131363000;

	public static final int id_0x7f0a08e2 = 2131364066;

	public static final int id_0x7f0a04d8 = 2131363032;

	public static final int id_0x7f0a08e8 = 2131364072;

	public static final int id_0x7f0a04ed = 2131363053;

	public static final int id_0x7f0a08ee = 2131364078;

	public static final int id_0x7f0a04f9 = 2131363065;

	public static final int id_0x7f0a0911 = 2131364113;

	public static final int id_0x7f0a050c = 2131363084;

	public static final int id_0x7f0a0912 = 2131364114;

	public static final int id_0x7f0a052e = 2131363118;

	public static final int id_0x7f0a091c = 2131364124;

	public static final int id_0x7f0a053b = 2131363131;

	public static final int id_0x7f0a091f = 2131364127;

	public static final int id_0x7f0a0546 = 2131363142;

	public static final int id_0x7f0a0920 = 2131364128;

	public static final int id_0x7f0a0547 = 2131363143;

	public static final int id_0x7f0a093c = 2131364156;

	public static final int id_0x7f0a054a = 2131363146;

	public static final int id_0x7f0a0944 = 2131364164;

	public static final int id_0x7f0a054b = 2131363147;

	public static final int id_0x7f0a094a = 2131364170;

	public static final int id_0x7f0a054e = 2131363150;

	public static final int id_0x7f0a0967 = 2131364199;

	public static final int id_0x7f0a054f = 2131363151;

	public static final int id_0x7f0a0982 = 2131364226;

	public static final int id_0x7f0a0550 = 2131363152;

	public static final int id_0x7f0a0984 = 2131364228;

	public static final int id_0x7f0a055b = 2131363163;

	public static final int id_0x7f0a09b7 = 2131364279;

	/**
	 * The seven fields from here to id_0x7f0a0585 break the alternating pattern above. They hold
	 * values close together, 2131363197 to 2131363205, so whatever sequence a reader sees in the
	 * list stops here.
	 */
	public static final int id_0x7f0a057d = 2131363197;

	public static final int id_0x7f0a057e = 2131363198;

	public static final int id_0x7f0a0580 = 2131363200;

	public static final int id_0x7f0a0581 = 2131363201;

	public static final int id_0x7f0a0583 = 2131363203;

	public static final int id_0x7f0a0584 = 2131363204;

	public static final int id_0x7f0a0585 = 2131363205;

	/**
	 * At 2131361906, this is the smallest value in the id_ group, yet it sits in the middle of the
	 * list. That confirms the group is not sorted.
	 */
	public static final int id_0x7f0a0072 = 2131361906;

	public static final int id_0x7f0a0586 = 2131363206;

	public static final int id_0x7f0a0201 = 2131362305;

	public static final int id_0x7f0a0587 = 2131363207;

	public static final int id_0x7f0a0204 = 2131362308;

	public static final int id_0x7f0a0588 = 2131363208;

	public static final int id_0x7f0a0206 = 2131362310;

	public static final int id_0x7f0a059e = 2131363230;

	public static final int id_0x7f0a0207 = 2131362311;

	public static final int id_0x7f0a05b3 = 2131363251;

	public static final int id_0x7f0a024b = 2131362379;

	public static final int id_0x7f0a071e = 2131363614;

	public static final int id_0x7f0a0265 = 2131362405;

	public static final int id_0x7f0a071f = 2131363615;

	public static final int id_0x7f0a026a = 2131362410;

	public static final int id_0x7f0a0720 = 2131363616;

	public static final int id_0x7f0a0272 = 2131362418;

	public static final int id_0x7f0a073e = 2131363646;

	public static final int id_0x7f0a0273 = 2131362419;

	public static final int id_0x7f0a0741 = 2131363649;

	public static final int id_0x7f0a0277 = 2131362423;

	public static final int id_0x7f0a0759 = 2131363673;

	public static final int id_0x7f0a0282 = 2131362434;

	public static final int id_0x7f0a0766 = 2131363686;

	public static final int id_0x7f0a0289 = 2131362441;

	public static final int id_0x7f0a0767 = 2131363687;

	public static final int id_0x7f0a029f = 2131362463;

	public static final int id_0x7f0a0768 = 2131363688;

	public static final int id_0x7f0a02a2 = 2131362466;

	public static final int id_0x7f0a0769 = 2131363689;

	public static final int id_0x7f0a02bb = 2131362491;

	public static final int id_0x7f0a076a = 2131363690;

	public static final int id_0x7f0a02e4 = 2131362532;

	public static final int id_0x7f0a0771 = 2131363697;

	public static final int id_0x7f0a02ff = 2131362559;

	public static final int id_0x7f0a077f = 2131363711;

	public static final int id_0x7f0a0300 = 2131362560;

	public static final int id_0x7f0a0790 = 2131363728;

	public static final int id_0x7f0a0301 = 2131362561;

	public static final int id_0x7f0a0823 = 2131363875;

	public static final int id_0x7f0a0302 = 2131362562;

	public static final int id_0x7f0a0842 = 2131363906;

	public static final int id_0x7f0a0303 = 2131362563;

	public static final int id_0x7f0a08a1 = 2131364001;

	public static final int id_0x7f0a034e = 2131362638;

	public static final int id_0x7f0a08a2 = 2131364002;

	public static final int id_0x7f0a03d6 = 2131362774;

	public static final int id_0x7f0a08b6 = 2131364022;

	public static final int id_0x7f0a041a = 2131362842;

	public static final int id_0x7f0a08c2 = 2131364034;

	public static final int id_0x7f0a0448 = 2131362888;

	/**
	 * This is the last literal field. Every field after it is an R alias and tracks changes to R,
	 * whereas this one and those above it do not.
	 */
	public static final int id_0x7f0a08c3 = 2131364035;

	// Ids the base dialogs look up (aliases of R).
	public static final int privacyContainer = videomaker.music.mv.R.id.privacyContainer;
	/**
	 * Each alias below has the same name as the R.id entry it reads. The one exception is banner,
	 * which reads base_banner. Searching the code for an R name therefore finds the matching field
	 * here, except for that one.
	 */
	public static final int privacyTitle = videomaker.music.mv.R.id.privacyTitle;
	public static final int privacyDesc = videomaker.music.mv.R.id.privacyDesc;
	/**
	 * agreeButton and agreeGreyButton read two different R entries. A screen that uses both has
	 * two separate views to look up and show or hide.
	 */
	public static final int agreeButton = videomaker.music.mv.R.id.agreeButton;
	public static final int agreeGreyButton = videomaker.music.mv.R.id.agreeGreyButton;
	public static final int contentLayout = videomaker.music.mv.R.id.contentLayout;
	public static final int btnClose = videomaker.music.mv.R.id.btnClose;
	public static final int rvLanguage = videomaker.music.mv.R.id.rvLanguage;
	public static final int tvTitle = videomaker.music.mv.R.id.tvTitle;
	/**
	 * tvSubTitle and tv_sub_title read two different R entries, R.id.tvSubTitle and
	 * R.id.tv_sub_title. They are not two spellings of one id, so code must use whichever name the
	 * layout it inflates declares.
	 */
	public static final int tvSubTitle = videomaker.music.mv.R.id.tvSubTitle;
	public static final int tv_sub_title = videomaker.music.mv.R.id.tv_sub_title;
	public static final int tv_dialog_skip = videomaker.music.mv.R.id.tv_dialog_skip;
	public static final int tv_dialog_retry = videomaker.music.mv.R.id.tv_dialog_retry;
	public static final int lottieView = videomaker.music.mv.R.id.lottieView;
	/**
	 * container reads the R.id entry literally named container. It is distinct from contentLayout,
	 * hs_container and the other *Container fields, each of which reads its own entry.
	 */
	public static final int container = videomaker.music.mv.R.id.container;
	public static final int v_indicate = videomaker.music.mv.R.id.v_indicate;
	/**
	 * The six fields from iv_save_to_album to iv_default each read a separate R entry. Handling
	 * one of these views does nothing for the others.
	 */
	public static final int iv_save_to_album = videomaker.music.mv.R.id.iv_save_to_album;
	public static final int iv_fb = videomaker.music.mv.R.id.iv_fb;
	public static final int iv_whatsapp = videomaker.music.mv.R.id.iv_whatsapp;
	public static final int iv_ins = videomaker.music.mv.R.id.iv_ins;
	public static final int iv_fb_reels = videomaker.music.mv.R.id.iv_fb_reels;
	public static final int iv_default = videomaker.music.mv.R.id.iv_default;
	public static final int hs_container = videomaker.music.mv.R.id.hs_container;
	public static final int ivTemplateThumbnail = videomaker.music.mv.R.id.ivTemplateThumbnail;
	public static final int tvTemplateId = videomaker.music.mv.R.id.tvTemplateId;
	public static final int ivNew = videomaker.music.mv.R.id.ivNew;
	public static final int flVideoContainer = videomaker.music.mv.R.id.flVideoContainer;
	/**
	 * guideStub and guideLottie are separate ids, so code that reaches one does not thereby obtain
	 * the other.
	 */
	public static final int guideStub = videomaker.music.mv.R.id.guideStub;
	public static final int guideLottie = videomaker.music.mv.R.id.guideLottie;
	public static final int llLogo = videomaker.music.mv.R.id.llLogo;
	public static final int ivPlaceholder = videomaker.music.mv.R.id.ivPlaceholder;
	public static final int privacyPolicy = videomaker.music.mv.R.id.privacyPolicy;
	public static final int termsOfUse = videomaker.music.mv.R.id.termsOfUse;
	public static final int restore = videomaker.music.mv.R.id.restore;
	public static final int subscribe = videomaker.music.mv.R.id.subscribe;
	public static final int banner = videomaker.music.mv.R.id.base_banner; // apart from home's HomeBannerView (R.id.banner), which holds it
	/**
	 * bannerUrlTag and bannerPositionTag read their own R entries, distinct from banner and from
	 * each other. Using one id in place of the other would mix up whatever each is used to store
	 * or find.
	 */
	public static final int bannerUrlTag = videomaker.music.mv.R.id.bannerUrlTag;
	public static final int bannerPositionTag = videomaker.music.mv.R.id.bannerPositionTag;
	/**
	 * image_url is the only alias in this block whose name joins lower-case words with an
	 * underscore besides tv_sub_title, tv_dialog_skip, tv_dialog_retry, v_indicate, the iv_
	 * fields, hs_container and rl_root. It mirrors the R name as declared there.
	 */
	public static final int image_url = videomaker.music.mv.R.id.image_url;
	public static final int rl_root = videomaker.music.mv.R.id.rl_root;
	public static final int bottomLayout = videomaker.music.mv.R.id.bottomLayout;
	public static final int topmostLayout = videomaker.music.mv.R.id.topmostLayout;
	public static final int imageViewContainer = videomaker.music.mv.R.id.imageViewContainer;
	public static final int subtitleLabel = videomaker.music.mv.R.id.subtitleLabel;
	public static final int actionLabel = videomaker.music.mv.R.id.actionLabel;
	public static final int titleLabel = videomaker.music.mv.R.id.titleLabel;
	public static final int extraLabel = videomaker.music.mv.R.id.extraLabel;
	public static final int gradientLabel = videomaker.music.mv.R.id.gradientLabel;
	/**
	 * contentView and contentLayout further up read two different R entries. A layout may declare
	 * either one without the other, so a lookup must use the one that layout actually has.
	 */
	public static final int contentView = videomaker.music.mv.R.id.contentView;
	public static final int primaryText = videomaker.music.mv.R.id.primaryText;
	/**
	 * icon and iconView read different R entries. Code written against one will not find a view
	 * declared with the other.
	 */
	public static final int icon = videomaker.music.mv.R.id.icon;
	public static final int accessoryView = videomaker.music.mv.R.id.accessoryView;
	public static final int secondaryText = videomaker.music.mv.R.id.secondaryText;
	public static final int imageView = videomaker.music.mv.R.id.imageView;
	public static final int imageContainer = videomaker.music.mv.R.id.imageContainer;
	public static final int textContainer = videomaker.music.mv.R.id.textContainer;
	public static final int iconView = videomaker.music.mv.R.id.iconView;
	public static final int actionsLayout = videomaker.music.mv.R.id.actionsLayout;
	/**
	 * animationView and lottieView near the top of the block are separate R entries. A lookup by
	 * one returns nothing for a view declared only with the other.
	 */
	public static final int animationView = videomaker.music.mv.R.id.animationView;
	public static final int titleText = videomaker.music.mv.R.id.titleText;
	public static final int mediaText = videomaker.music.mv.R.id.mediaText;
	public static final int subtitleText = videomaker.music.mv.R.id.subtitleText;
	public static final int priceText = videomaker.music.mv.R.id.priceText;
	public static final int actionText = videomaker.music.mv.R.id.actionText;
	public static final int labelText = videomaker.music.mv.R.id.labelText;
	public static final int stateText = videomaker.music.mv.R.id.stateText;
	public static final int dividerView = videomaker.music.mv.R.id.dividerView;
	/**
	 * overlayView is the last alias. A new alias added after it follows the same pattern: a public
	 * static final int named after, and reading, the R.id entry it mirrors.
	 */
	public static final int overlayView = videomaker.music.mv.R.id.overlayView;
}
