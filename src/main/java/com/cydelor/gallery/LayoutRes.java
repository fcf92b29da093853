/*
 * Collects layout ids under the field names the gallery code uses. Fields set from R.layout follow
 * the build. Literal fields, named by their hex value or given a readable name, are fixed numbers.
 * Three readable literals, activity_aigc_roop_output, activity_face_aigc and
 * layout_aigc_roop_result_item, are the keys DataBinderMapperImpl matches on, so their values
 * decide whether a binding is found. Several fields alias one layout.
 */
package com.cydelor.gallery;

// Entries without a known resource name are named after their hex resource id.
public final class LayoutRes {
    /**
     * These take their ids from R.layout. loadingDialog and deleteDialog point at
     * dialog_ad_loading and dialog_private_delete. galleryInfo points at gallery_info, which is a
     * different resource from layout_gallery_info above.
     */
    public static final int layout_gallery_info = R.layout.layout_gallery_info;
    public static final int dialog_common = R.layout.dialog_common;
    public static final int dialog_confirm = R.layout.dialog_confirm;
    public static final int dialog_status = R.layout.dialog_status;
    public static final int dialog_tip = R.layout.dialog_tip;
    public static final int dialog_combine_progress = R.layout.dialog_combine_progress;
    public static final int loadingDialog = R.layout.dialog_ad_loading;
    public static final int layout_tab_pager = R.layout.layout_tab_pager;
    public static final int galleryInfo = R.layout.gallery_info;
    public static final int deleteDialog = R.layout.dialog_private_delete;
    public static final int private_forgot_pwd_dialog = R.layout.private_forgot_pwd_dialog;

  /**
   * The literal ids start here, and each hex name is its value: 0x7f0d0152 = 0x7f0d0000 + 0x152 =
   * 2131558400 + 338 = 2131558738.
   */
  public static final int layout_7f0d0152 = 2131558738;

  public static final int layout_7f0d0153 = 2131558739;

  public static final int layout_7f0d0154 = 2131558740;

  public static final int layout_7f0d0158 = 2131558744;

  public static final int layout_7f0d0159 = 2131558745;

  public static final int layout_7f0d015b = 2131558747;

  public static final int layout_7f0d015e = 2131558750;

  public static final int layout_7f0d015f = 2131558751;

  public static final int layout_7f0d0161 = 2131558753;

  public static final int layout_7f0d0162 = 2131558754;

  public static final int layout_7f0d0163 = 2131558755;

  public static final int layout_7f0d018d = 2131558797;

  public static final int layout_7f0d0197 = 2131558807;

  public static final int layout_7f0d0198 = 2131558808;

  public static final int layout_7f0d019a = 2131558810;

  public static final int layout_7f0d019b = 2131558811;

  public static final int layout_7f0d019c = 2131558812;

  /**
   * This is a named literal inside the hex run: 2131558813 lies between layout_7f0d019c
   * (2131558812) and layout_7f0d01a1 (2131558817). DataBinderMapperImpl registers this value, so
   * getDataBinder finds the matching binding only when it is given exactly 2131558813.
   */
  public static final int layout_aigc_roop_result_item = 2131558813;

  public static final int layout_7f0d01a1 = 2131558817;

  public static final int layout_7f0d01a2 = 2131558818;

  public static final int layout_7f0d01aa = 2131558826;

  public static final int layout_7f0d01b2 = 2131558834;

  public static final int layout_7f0d01b5 = 2131558837;

  public static final int layout_7f0d01b8 = 2131558840;

  public static final int layout_7f0d01b9 = 2131558841;

  public static final int layout_7f0d01bb = 2131558843;

  /**
   * From here low and high ids alternate in the file (…01d, …1c1, then 2131558430), so the order
   * of the file is not id order.
   */
  public static final int layout_7f0d001d = 2131558429;

  public static final int layout_7f0d01c1 = 2131558849;

  /**
   * This is a literal key for DataBinderMapperImpl, sitting between layout_7f0d001d (2131558429)
   * and layout_7f0d001f (2131558431). galleryFragment below names a layout of the same name
   * through R.layout, and a binding lookup succeeds only if the id passed in equals 2131558430.
   */
  public static final int activity_aigc_roop_output = 2131558430;

  public static final int layout_7f0d01c3 = 2131558851;

  public static final int layout_7f0d001f = 2131558431;

  public static final int layout_7f0d01c7 = 2131558855;

  public static final int layout_7f0d0025 = 2131558437;

  public static final int layout_7f0d01c9 = 2131558857;

  /**
   * This is the third binding key, 2131558440, between layout_7f0d0025 (2131558437) and
   * layout_7f0d0029 (2131558441). getDataBinder maps it to local code 2 and expects the tag
   * layout/activity_face_aigc_0.
   */
  public static final int activity_face_aigc = 2131558440;

  public static final int layout_7f0d01cf = 2131558863;

  public static final int layout_7f0d0029 = 2131558441;

  public static final int layout_7f0d023f = 2131558975;

  public static final int layout_7f0d002c = 2131558444;

  public static final int layout_7f0d0240 = 2131558976;

  public static final int layout_7f0d0032 = 2131558450;

  public static final int layout_7f0d025a = 2131559002;

  public static final int layout_7f0d0035 = 2131558453;

  public static final int layout_7f0d0286 = 2131559046;

  public static final int layout_7f0d0036 = 2131558454;

  public static final int layout_7f0d0037 = 2131558455;

  public static final int layout_7f0d003c = 2131558460;

  public static final int layout_7f0d003d = 2131558461;

  public static final int layout_7f0d00f1 = 2131558641;

  public static final int layout_7f0d00fd = 2131558653;

  public static final int layout_7f0d00fe = 2131558654;

  public static final int layout_7f0d0119 = 2131558681;

  public static final int layout_7f0d011e = 2131558686;

  public static final int layout_7f0d0124 = 2131558692;

  public static final int layout_7f0d0125 = 2131558693;

  public static final int layout_7f0d0129 = 2131558697;

  public static final int layout_7f0d012a = 2131558698;

  public static final int layout_7f0d012e = 2131558702;

  public static final int layout_7f0d0130 = 2131558704;

  public static final int layout_7f0d0150 = 2131558736;

  public static final int layout_7f0d0151 = 2131558737;

  /**
   * The mbridge_ layouts take 34 consecutive ids, 2131558896 through 2131558929, one per field in
   * declaration order.
   */
  public static final int mbridge_bt_container = 2131558896;

  public static final int mbridge_cm_alertview = 2131558897;

  public static final int mbridge_cm_feedbackview = 2131558898;

  public static final int mbridge_cm_loading_layout = 2131558899;

  public static final int mbridge_more_offer_activity = 2131558900;

  public static final int mbridge_order_layout_item = 2131558901;

  public static final int mbridge_order_layout_list_landscape = 2131558902;

  public static final int mbridge_order_layout_list_portrait = 2131558903;

  public static final int mbridge_playercommon_player_view = 2131558904;

  public static final int mbridge_reward_activity_video_templete = 2131558905;

  public static final int mbridge_reward_activity_video_templete_transparent = 2131558906;

  public static final int mbridge_reward_clickable_cta = 2131558907;

  public static final int mbridge_reward_end_card_layout_landscape = 2131558908;

  public static final int mbridge_reward_end_card_layout_portrait = 2131558909;

  public static final int mbridge_reward_end_card_more_offer_item = 2131558910;

  public static final int mbridge_reward_endcard_h5 = 2131558911;

  public static final int mbridge_reward_endcard_native_half_landscape = 2131558912;

  public static final int mbridge_reward_endcard_native_half_portrait = 2131558913;

  public static final int mbridge_reward_endcard_native_hor = 2131558914;

  public static final int mbridge_reward_endcard_native_land = 2131558915;

  public static final int mbridge_reward_endcard_vast = 2131558916;

  public static final int mbridge_reward_layer_floor = 2131558917;

  public static final int mbridge_reward_layer_floor_302 = 2131558918;

  public static final int mbridge_reward_layer_floor_802 = 2131558919;

  public static final int mbridge_reward_layer_floor_904 = 2131558920;

  public static final int mbridge_reward_layer_floor_bottom = 2131558921;

  public static final int mbridge_reward_more_offer_view = 2131558922;

  public static final int mbridge_reward_videoend_cover = 2131558923;

  public static final int mbridge_reward_videoview_item = 2131558924;

  public static final int mbridge_reward_view_tag_item = 2131558925;

  public static final int mbridge_same_choice_one_layout_landscape = 2131558926;

  public static final int mbridge_same_choice_one_layout_portrait = 2131558927;

  public static final int mbridge_splash_landscape = 2131558928;

  /**
   * This ends the run: 2131558896 + 33 = 2131558929.
   */
  public static final int mbridge_splash_portrait = 2131558929;

  /**
   * The fields go back to R.layout references here. item_gallery_folder and photoFolderItem
   * further down both name R.layout.item_gallery_folder, so either name gives the same layout.
   */
  public static final int item_gallery_folder = R.layout.item_gallery_folder;

  public static final int item_gallery_info = R.layout.item_gallery_info;

  public static final int layout_photo_item = R.layout.layout_photo_item;

  public static final int layout_main_content = R.layout.layout_main_content;

  public static final int gallery_single_content_layout = R.layout.gallery_single_content_layout;

  public static final int activity_gallery_snd = R.layout.activity_gallery_snd;

  public static final int photoFolderItem = R.layout.item_gallery_folder;

  /**
   * These field names differ from their resource names. permissionAskDialog, cameraItem, dateItem
   * and dialog_progress resolve to gallery_permission_ask_dialog, gallery_camera_item,
   * gallery_date_item and gallery_dialog_progress.
   */
  public static final int permissionAskDialog = R.layout.gallery_permission_ask_dialog;

  public static final int cameraItem = R.layout.gallery_camera_item;

  public static final int dateItem = R.layout.gallery_date_item;

  public static final int dialog_progress = R.layout.gallery_dialog_progress;

  /**
   * layoutRoopHint resolves to layout_roop_hint, while dialog_wait_tip and layout_face_refresh
   * keep their resource names.
   */
  public static final int layoutRoopHint = R.layout.layout_roop_hint;

  public static final int dialog_wait_tip = R.layout.dialog_wait_tip;

  public static final int layout_face_refresh = R.layout.layout_face_refresh;

    // Aliases for the gallery bindings.
    public static final int cameraPreview = R.layout.gallery_camera_preview;
    /**
     * For many aliases here, the resource name is gallery_ plus the field name in snake case; for
     * example, contentPanel resolves to gallery_content_panel. galleryFragment, galleryAnimation
     * and layout_gallery_panel do not follow that pattern.
     */
    public static final int contentPanel = R.layout.gallery_content_panel;
    public static final int faceFusion = R.layout.gallery_face_fusion;
    public static final int fragmentContainer = R.layout.gallery_fragment_container;
    /**
     * galleryFragment and galleryAnimation name layouts of the same names as the literals
     * activity_aigc_roop_output and layout_aigc_roop_result_item. They go through R.layout, so
     * they carry the build's id rather than the fixed number.
     */
    public static final int galleryFragment = R.layout.activity_aigc_roop_output;
    public static final int galleryItem = R.layout.gallery_item;
    public static final int galleryPage = R.layout.gallery_page;
    public static final int layout_gallery_panel = R.layout.layout_gallery_panel;
    public static final int galleryAnimation = R.layout.layout_aigc_roop_result_item;
    public static final int galleryToolbar = R.layout.gallery_toolbar;
    public static final int galleryTopBar = R.layout.gallery_top_bar;
    public static final int galleryVideo = R.layout.gallery_video;
    public static final int imageOverlay = R.layout.gallery_image_overlay;
    public static final int listPanel = R.layout.gallery_list_panel;
    public static final int mediaPreviewItem = R.layout.gallery_media_preview_item;
    public static final int passwordSetup = R.layout.gallery_password_setup;
    public static final int player = R.layout.gallery_player;
    public static final int previewPanel = R.layout.gallery_preview_panel;
    public static final int sectionList = R.layout.gallery_section_list;
    public static final int singleView = R.layout.gallery_single_view;
    public static final int textList = R.layout.gallery_text_list;
}
