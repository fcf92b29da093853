/*
 * Holds int layout resource ids for the home module as static constants, so that code and binding
 * classes can pass them wherever a layout id is expected. Fields set from integer literals are
 * Java compile-time constants, inlined into every class that reads them, so a changed value
 * reaches those classes only when they are recompiled. Fields set from R.layout instead copy R's
 * value when this class is initialized, so they follow R when resources are regenerated. No field
 * is written after initialization, and the class holds no other state.
 */
package com.cydelor.home;

/* Layout ids of the home module's resources. */
public final class LayoutRes {
    /**
     * These literal ids do not track R: if the resource table is regenerated with other numbers,
     * each one has to be updated by hand, or it will name a different or missing layout.
     */
    public static final int layout_7f0d0124 = 2131558692;
    public static final int layout_7f0d0127 = 2131558695;
    public static final int layout_7f0d0164 = 2131558756;
    public static final int layout_7f0d0165 = 2131558757;
    public static final int layout_7f0d0166 = 2131558758;
    public static final int layout_7f0d0167 = 2131558759;
    public static final int layout_7f0d0168 = 2131558760;
    public static final int layout_7f0d0169 = 2131558761;
    public static final int layout_7f0d016a = 2131558762;
    public static final int layout_7f0d016b = 2131558763;
    public static final int layout_7f0d016c = 2131558764;
    public static final int layout_7f0d016d = 2131558765;
    public static final int layout_7f0d016e = 2131558766;
    public static final int layout_7f0d016f = 2131558767;
    public static final int layout_7f0d0170 = 2131558768;
    public static final int layout_7f0d0171 = 2131558769;
    public static final int layout_7f0d0172 = 2131558770;
    public static final int layout_7f0d0173 = 2131558771;
    public static final int layout_7f0d0174 = 2131558772;
    public static final int layout_7f0d0175 = 2131558773;
    public static final int layout_7f0d0176 = 2131558774;
    public static final int layout_7f0d0177 = 2131558775;
    public static final int layout_7f0d0178 = 2131558776;
    public static final int layout_7f0d0179 = 2131558777;
    public static final int layout_7f0d017a = 2131558778;
    public static final int layout_7f0d017b = 2131558779;
    /**
     * The mbridge_ ids run from 2131558896 to 2131558929, one step apart in declaration order, so
     * adding or removing one of these resources shifts every later value in the range.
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
    /**
     * Declaration order is not numeric order: these ids, from 2131558780 upward, fall between
     * layout_7f0d017b and mbridge_bt_container, so no code should assume the fields are sorted by
     * value.
     */
    public static final int layout_7f0d017c = 2131558780;
    public static final int layout_7f0d017d = 2131558781;
    public static final int layout_7f0d017e = 2131558782;
    public static final int layout_7f0d017f = 2131558783;
    public static final int layout_7f0d0180 = 2131558784;
    public static final int layout_7f0d0181 = 2131558785;
    public static final int layout_7f0d0182 = 2131558786;
    public static final int layout_7f0d025c = 2131559004;

    /* Names the code uses, as aliases of R. */
    public static final int item_group_pager = R.layout.item_group_pager;

    /* Names the binding classes use, as aliases of R. */
    public static final int homeLayoutHomepageTitle = R.layout.home_layout_homepage_title;
    /**
     * The field reads the R.layout entry of the same name in snake case, so renaming that layout
     * file means renaming the R reference here.
     */
    public static final int homeLayoutHomepageContent = R.layout.home_layout_homepage_content;
    /**
     * The field name does not match its resource, home_activity_home, so search for the resource
     * name rather than the field name when tracing which layout it loads.
     */
    public static final int progressScreen = R.layout.home_activity_home;
    /**
     * This id is paired by name with the upgrade_dialog style in Style, and both are read from R
     * rather than set from literals.
     */
    public static final int dialog_upgrade = R.layout.dialog_upgrade;
}
