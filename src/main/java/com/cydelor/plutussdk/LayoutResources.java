/*
 * Collects int constants under layout names. Six blank finals, layoutFirst to layoutSixth, are set
 * in the static block. Thirty-four mbridge_ fields are given as literals. activity_plutus aliases
 * the R class layout of the same name.
 */
package com.cydelor.plutussdk;

public final class LayoutResources {
    /**
     * Each of these six must be assigned exactly once in the static initializer, or the class
     * fails to compile.
     */
    public static final int layoutFirst;
    public static final int layoutSecond;
    public static final int layoutThird;
    public static final int layoutFourth;
    public static final int layoutFifth;
    public static final int layoutSixth;
    /**
     * Values climb by one per line, from 2131558896 to 2131558929 at mbridge_splash_portrait.
     * mbridge_bt_container here differs from the IdResources field of the same name, and both are
     * plain ints, so referring to the wrong class still compiles but yields the other number.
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
    public static final int mbridge_splash_portrait = 2131558929;

    public static final int activity_plutus = videomaker.music.mv.R.layout.activity_plutus;

    static {
        // The values increase from layoutFirst to layoutSixth, and all lie below the mbridge_
        // range that starts at 2131558896, so none duplicates a literal above.
        layoutFirst = 2131558428;
        layoutSecond = 2131558472;
        layoutThird = 2131558474;
        layoutFourth = 2131558475;
        layoutFifth = 2131558476;
        layoutSixth = 2131558477;
    }
}
