/*
 * Collects Android layout resource ids as int constants in one class, so other code can name
 * layouts without going through R directly. Three groups are hard-coded hex literals that all
 * share the upper half 0x7f0d. The fourth block takes each value from R.layout instead. Nothing is
 * computed or shared at run time. The literal fields stay fixed whatever the build assigns, while
 * the aliased fields follow R.
 */
package com.cydelor.other;

/**
 * Marked final so it cannot be subclassed. No constructor is declared, so Java still supplies a
 * public no-argument one, but an instance would hold nothing because every field is static.
 */
public final class LayoutIds {

    /**
     * layoutIdA (0x7f0d01bd) and layoutIdB (0x7f0d01cc) fall between the small-letter group's top
     * value 0x7f0d01b0 and the mbridge block's first value 0x7f0d01f0. So every literal in this
     * class ascends in source order and no two are equal.
     */
    public static final int layoutIdA = 0x7f0d01bd;
    public static final int layoutIdB = 0x7f0d01cc;

    /**
     * Small-letter names run A to Z in ascending value, from 0x7f0d0020 to 0x7f0d01b0, with gaps
     * such as B at 0x0021 followed by C at 0x002e. Each literal is a Java compile-time constant,
     * so javac copies the number into every class that reads it, and after an edit all users must
     * be recompiled or they keep the old value.
     */
    public static final int layoutIdSmallA = 0x7f0d0020;
    public static final int layoutIdSmallB = 0x7f0d0021;
    public static final int layoutIdSmallC = 0x7f0d002e;
    public static final int layoutIdSmallD = 0x7f0d002f;
    public static final int layoutIdSmallE = 0x7f0d0030;
    public static final int layoutIdSmallF = 0x7f0d0031;
    public static final int layoutIdSmallG = 0x7f0d0039;
    public static final int layoutIdSmallH = 0x7f0d003e;
    public static final int layoutIdSmallI = 0x7f0d003f;
    public static final int layoutIdSmallJ = 0x7f0d0044;
    public static final int layoutIdSmallK = 0x7f0d00f2;
    public static final int layoutIdSmallL = 0x7f0d0121;
    public static final int layoutIdSmallM = 0x7f0d0122;
    public static final int layoutIdSmallN = 0x7f0d012b;
    public static final int layoutIdSmallO = 0x7f0d012c;
    public static final int layoutIdSmallP = 0x7f0d012d;
    public static final int layoutIdSmallQ = 0x7f0d0192;
    public static final int layoutIdSmallR = 0x7f0d0193;
    public static final int layoutIdSmallS = 0x7f0d0194;
    public static final int layoutIdSmallT = 0x7f0d01a6;
    public static final int layoutIdSmallU = 0x7f0d01a7;
    public static final int layoutIdSmallV = 0x7f0d01ac;
    public static final int layoutIdSmallW = 0x7f0d01ad;
    public static final int layoutIdSmallX = 0x7f0d01ae;
    public static final int layoutIdSmallY = 0x7f0d01af;
    public static final int layoutIdSmallZ = 0x7f0d01b0;

    /**
     * The 34 mbridge entries are contiguous, each one above the last from 0x7f0d01f0 to
     * 0x7f0d0211. mbridge_bt_container also exists in ViewIds with the different value 0x7f0a05e4,
     * so refer to each through its class, since a bare name with both classes statically imported
     * does not compile.
     */
    public static final int mbridge_bt_container = 0x7f0d01f0;
    public static final int mbridge_cm_alertview = 0x7f0d01f1;
    public static final int mbridge_cm_feedbackview = 0x7f0d01f2;
    public static final int mbridge_cm_loading_layout = 0x7f0d01f3;
    public static final int mbridge_more_offer_activity = 0x7f0d01f4;
    public static final int mbridge_order_layout_item = 0x7f0d01f5;
    public static final int mbridge_order_layout_list_landscape = 0x7f0d01f6;
    public static final int mbridge_order_layout_list_portrait = 0x7f0d01f7;
    public static final int mbridge_playercommon_player_view = 0x7f0d01f8;
    public static final int mbridge_reward_activity_video_templete = 0x7f0d01f9;
    public static final int mbridge_reward_activity_video_templete_transparent = 0x7f0d01fa;
    public static final int mbridge_reward_clickable_cta = 0x7f0d01fb;
    public static final int mbridge_reward_end_card_layout_landscape = 0x7f0d01fc;
    public static final int mbridge_reward_end_card_layout_portrait = 0x7f0d01fd;
    public static final int mbridge_reward_end_card_more_offer_item = 0x7f0d01fe;
    public static final int mbridge_reward_endcard_h5 = 0x7f0d01ff;
    public static final int mbridge_reward_endcard_native_half_landscape = 0x7f0d0200;
    public static final int mbridge_reward_endcard_native_half_portrait = 0x7f0d0201;
    public static final int mbridge_reward_endcard_native_hor = 0x7f0d0202;
    public static final int mbridge_reward_endcard_native_land = 0x7f0d0203;
    public static final int mbridge_reward_endcard_vast = 0x7f0d0204;
    public static final int mbridge_reward_layer_floor = 0x7f0d0205;
    public static final int mbridge_reward_layer_floor_302 = 0x7f0d0206;
    public static final int mbridge_reward_layer_floor_802 = 0x7f0d0207;
    public static final int mbridge_reward_layer_floor_904 = 0x7f0d0208;
    public static final int mbridge_reward_layer_floor_bottom = 0x7f0d0209;
    public static final int mbridge_reward_more_offer_view = 0x7f0d020a;
    public static final int mbridge_reward_videoend_cover = 0x7f0d020b;
    public static final int mbridge_reward_videoview_item = 0x7f0d020c;
    public static final int mbridge_reward_view_tag_item = 0x7f0d020d;
    public static final int mbridge_same_choice_one_layout_landscape = 0x7f0d020e;
    public static final int mbridge_same_choice_one_layout_portrait = 0x7f0d020f;
    public static final int mbridge_splash_landscape = 0x7f0d0210;
    public static final int mbridge_splash_portrait = 0x7f0d0211;

    // Layouts of the other module's screens, as aliases of R.
    public static final int itemFrame = R.layout.other_item_frame;
    /**
     * Each alias drops the other_ prefix of its resource name; for example fragmentClean reads
     * other_fragment_clean. Search resources by the R name when changing a layout.
     */
    public static final int fragmentClean = R.layout.other_fragment_clean;
    public static final int itemClean = R.layout.other_item_clean;
    public static final int activitySetting = R.layout.other_activity_setting;
    public static final int dialogCommon = R.layout.other_dialog_common;
    public static final int activityFeedback = R.layout.other_activity_feedback;
    public static final int dialogMessage = R.layout.other_dialog_message;
    public static final int dialogConfirm = R.layout.other_dialog_confirm;
    public static final int dialogSubmitting = R.layout.other_dialog_submitting;
    public static final int activitySettingWeb = R.layout.other_activity_setting_web;
    public static final int storyItemDefault = R.layout.other_story_item_default;
    public static final int storyItemSquare = R.layout.other_story_item_square;
    public static final int storyItemWide = R.layout.other_story_item_wide;
    public static final int mediaItem = R.layout.other_media_item;
}
