/*
 * Collects twenty layout ids under their resource names, each copied from R.layout, so callers can
 * refer to the binding layouts through one class. Every constant equals the R.layout field it
 * copies, so a switch or comparison gives the same match through either name. Adding a binding
 * layout here only takes effect if the layout file exists, since each line reads its field from R.
 * The private constructor leaves static access as the only use.
 */
package com.cydelor.home;

/* Layout ids of the home module's binding layouts, as aliases of R (the names DataBinderMapperImpl maps). */
public final class LayoutIds {
    public static final int home_activity_detail_vertival = R.layout.home_activity_detail_vertival;
    public static final int home_activity_home = R.layout.home_activity_home;
    public static final int home_activity_promotion = R.layout.home_activity_promotion;
    public static final int home_activity_splash = R.layout.home_activity_splash;
    public static final int home_iem_search_1_1 = R.layout.home_iem_search_1_1;
    public static final int home_item_detail_nomal = R.layout.home_item_detail_nomal;
    public static final int home_item_personal_header = R.layout.home_item_personal_header;
    public static final int home_item_promotion_list_group = R.layout.home_item_promotion_list_group;
    public static final int home_item_search_16_9 = R.layout.home_item_search_16_9;
    public static final int home_item_search_9_16 = R.layout.home_item_search_9_16;
    public static final int home_item_search_history = R.layout.home_item_search_history;
    public static final int home_item_search_matching = R.layout.home_item_search_matching;
    public static final int home_layout_activity_init = R.layout.home_layout_activity_init;
    public static final int home_layout_activity_personal = R.layout.home_layout_activity_personal;
    public static final int home_layout_activity_search = R.layout.home_layout_activity_search;
    public static final int home_layout_detail_report_complete = R.layout.home_layout_detail_report_complete;
    public static final int home_layout_detail_report_popup = R.layout.home_layout_detail_report_popup;
    public static final int home_layout_homepage_content = R.layout.home_layout_homepage_content;
    public static final int home_layout_homepage_title = R.layout.home_layout_homepage_title;
    /**
     * search_rv_item_root_view is the only entry here without the home_ prefix.
     */
    public static final int search_rv_item_root_view = R.layout.search_rv_item_root_view;

    private LayoutIds() {
    }
}
