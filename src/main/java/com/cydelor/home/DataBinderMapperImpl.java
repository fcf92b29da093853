/*
 * Turns an inflated view and a layout resource id into the generated binding object for one of
 * this module's twenty layouts. A layout id is first looked up in the static layoutIds table to
 * get a dense index from 1 to 20. That index selects a switch case, which checks the root view's
 * tag string against the one expected for that layout before building the binding. getLayoutId
 * maps a tag string back to its layout id, and collectDependencies names the mappers of other
 * modules that cover layouts this one does not know. The only state is the table, which is written
 * only in the static initializer.
 */
package com.cydelor.home;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cydelor.home.databinding.CardBinding;
import com.cydelor.home.databinding.CardImageAltBinding;
import com.cydelor.home.databinding.CardImageBinding;
import com.cydelor.home.databinding.ConstraintBinding;
import com.cydelor.home.databinding.ConstraintBaseBindingImpl;
import com.cydelor.home.databinding.DetailReportBinding;
import com.cydelor.home.databinding.EditBinding;
import com.cydelor.home.databinding.GradientTextBinding;
import com.cydelor.home.databinding.HomeBannerBinding;
import com.cydelor.home.databinding.ImageViewsBinding;
import com.cydelor.home.databinding.LinearImageTextBinding;
import com.cydelor.home.databinding.ListBinding;
import com.cydelor.home.databinding.ProgressBinding;
import com.cydelor.home.databinding.RoundedBinding;
import com.cydelor.home.databinding.RoundedCardBinding;
import com.cydelor.home.databinding.SafeImageBinding;
import com.cydelor.home.databinding.SurfaceBinding;
import com.cydelor.home.databinding.TextBinding;
import com.cydelor.home.databinding.ThreeImageBinding;
import com.cydelor.home.databinding.VideoBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Overrides the androidx DataBinderMapper hooks. For a layout id or tag outside its table, it
 * answers with null or 0.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    // Maps layout resource ids to the internal binding indices used below.
    private static final SparseIntArray layoutIds = new SparseIntArray(20);

    static {
        // Indices start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 has to
        // stay free to mean "not this module's layout". Each index here must equal the case number
        // that builds its binding in both getDataBinder overloads. The table holds exactly 20
        // entries, which matches its initial capacity.
        layoutIds.put(LayoutIds.home_activity_detail_vertival, 1);
        layoutIds.put(LayoutIds.home_activity_home, 2);
        layoutIds.put(LayoutIds.home_activity_promotion, 3);
        layoutIds.put(LayoutIds.home_activity_splash, 4);
        layoutIds.put(LayoutIds.home_iem_search_1_1, 5);
        layoutIds.put(LayoutIds.home_item_detail_nomal, 6);
        layoutIds.put(LayoutIds.home_item_personal_header, 7);
        layoutIds.put(LayoutIds.home_item_promotion_list_group, 8);
        layoutIds.put(LayoutIds.home_item_search_16_9, 9);
        layoutIds.put(LayoutIds.home_item_search_9_16, 10);
        layoutIds.put(LayoutIds.home_item_search_history, 11);
        layoutIds.put(LayoutIds.home_item_search_matching, 12);
        layoutIds.put(LayoutIds.home_layout_activity_init, 13);
        layoutIds.put(LayoutIds.home_layout_activity_personal, 14);
        layoutIds.put(LayoutIds.home_layout_activity_search, 15);
        layoutIds.put(LayoutIds.home_layout_detail_report_complete, 16);
        layoutIds.put(LayoutIds.home_layout_detail_report_popup, 17);
        layoutIds.put(LayoutIds.home_layout_homepage_content, 18);
        layoutIds.put(LayoutIds.home_layout_homepage_title, 19);
        layoutIds.put(LayoutIds.search_rv_item_root_view, 20);
    }

    /**
     * Returns a new list of the other modules' mappers on every call. Layouts for which this
     * mapper returns null or 0 are left to those mappers.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The capacity of 4 matches the four mappers added below.
        ArrayList<DataBinderMapper> list = new ArrayList<>(4);
        list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        list.add(new com.chad.library.DataBinderMapperImpl());
        list.add(new com.cydelor.base.DataBinderMapperImpl());
        list.add(new com.cydelor.resource.DataBinderMapperImpl());
        return list;
    }

    /**
     * For example, a layoutId of LayoutIds.home_item_search_history gives index 11. If the view's
     * tag is "layout/home_item_search_history_0", the result is a new TextBinding for that view. A
     * different tag throws IllegalArgumentException, and an unknown layoutId returns null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The lookup gives 0 for any layoutId not put into the table, and the check below treats
        // that as "not handled here".
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            // The tag is required only once the layout is known to be this module's. For an
            // unknown layout, a missing tag is never examined.
            if (tag != null) {
                // Each case accepts only an exact equals match on its tag and has no fallback to
                // another binding class. A mismatch throws an IllegalArgumentException that
                // includes the received tag.
                switch (localizedLayoutId) {
                    case 1:
                        if ("layout/home_activity_detail_vertival_0".equals(tag)) {
                            return new VideoBinding(component, view);
                        }
                        throw new IllegalArgumentException("The tag for home_activity_detail_vertival is invalid. Received: " + tag);
                    case 2:
                        if ("layout/home_activity_home_0".equals(tag)) {
                            return new ProgressBinding(component, view);
                        }
                        throw new IllegalArgumentException("The tag for home_activity_home is invalid. Received: " + tag);
                    case 3:
                        if ("layout/home_activity_promotion_0".equals(tag)) {
                            return new ListBinding(component, view);
                        }
                        throw new IllegalArgumentException("The tag for home_activity_promotion is invalid. Received: " + tag);
                    case 4:
                        if ("layout/home_activity_splash_0".equals(tag)) {
                            return new SurfaceBinding(component, view);
                        }
                        throw new IllegalArgumentException("The tag for home_activity_splash is invalid. Received: " + tag);
                    case 5:
                        if ("layout/home_iem_search_1_1_0".equals(tag)) {
                            return new SafeImageBinding(component, view);
                        }
                        throw new IllegalArgumentException("The tag for home_iem_search_1_1 is invalid. Received: " + tag);
                    case 6:
                        if ("layout/home_item_detail_nomal_0".equals(tag)) {
                            return new RoundedBinding(component, view);
                        }
                        throw new IllegalArgumentException("The tag for home_item_detail_nomal is invalid. Received: " + tag);
                    case 7:
                        if ("layout/home_item_personal_header_0".equals(tag)) {
                            return new RoundedCardBinding(component, view);
                        }
                        throw new IllegalArgumentException("The tag for home_item_personal_header is invalid. Received: " + tag);
                    case 8:
                        if ("layout/home_item_promotion_list_group_0".equals(tag)) {
                            return new ThreeImageBinding(component, view);
                        }
                        throw new IllegalArgumentException("The tag for home_item_promotion_list_group is invalid. Received: " + tag);
                    case 9:
                        if ("layout/home_item_search_16_9_0".equals(tag)) {
                            return new CardImageBinding(component, view);
                        }
                        throw new IllegalArgumentException("The tag for home_item_search_16_9 is invalid. Received: " + tag);
                    case 10:
                        if ("layout/home_item_search_9_16_0".equals(tag)) {
                            return new CardImageAltBinding(component, view);
                        }
                        throw new IllegalArgumentException("The tag for home_item_search_9_16 is invalid. Received: " + tag);
                    case 11:
                        if ("layout/home_item_search_history_0".equals(tag)) {
                            return new TextBinding(component, view);
                        }
                        throw new IllegalArgumentException("The tag for home_item_search_history is invalid. Received: " + tag);
                    case 12:
                        if ("layout/home_item_search_matching_0".equals(tag)) {
                            return new LinearImageTextBinding(component, view);
                        }
                        throw new IllegalArgumentException("The tag for home_item_search_matching is invalid. Received: " + tag);
                    case 13:
                        if ("layout/home_layout_activity_init_0".equals(tag)) {
                            return new ConstraintBaseBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for home_layout_activity_init is invalid. Received: " + tag);
                    case 14:
                        if ("layout/home_layout_activity_personal_0".equals(tag)) {
                            return new CardBinding(component, view);
                        }
                        throw new IllegalArgumentException("The tag for home_layout_activity_personal is invalid. Received: " + tag);
                    case 15:
                        if ("layout/home_layout_activity_search_0".equals(tag)) {
                            return new EditBinding(component, view);
                        }
                        throw new IllegalArgumentException("The tag for home_layout_activity_search is invalid. Received: " + tag);
                    case 16:
                        if ("layout/home_layout_detail_report_complete_0".equals(tag)) {
                            return new DetailReportBinding(component, view);
                        }
                        throw new IllegalArgumentException("The tag for home_layout_detail_report_complete is invalid. Received: " + tag);
                    case 17:
                        if ("layout/home_layout_detail_report_popup_0".equals(tag)) {
                            return new ConstraintBinding(component, view);
                        }
                        throw new IllegalArgumentException("The tag for home_layout_detail_report_popup is invalid. Received: " + tag);
                    case 18:
                        if ("layout/home_layout_homepage_content_0".equals(tag)) {
                            // Cases 18 and 19 wrap the single view in a one-element array. They
                            // use the same View[] constructors that the array overload calls for
                            // these two layouts.
                            return new HomeBannerBinding(component, new View[]{view});
                        }
                        throw new IllegalArgumentException("The tag for home_layout_homepage_content is invalid. Received: " + tag);
                    case 19:
                        if ("layout/home_layout_homepage_title_0".equals(tag)) {
                            return new ImageViewsBinding(component, new View[]{view});
                        }
                        throw new IllegalArgumentException("The tag for home_layout_homepage_title is invalid. Received: " + tag);
                    case 20:
                        if ("layout/search_rv_item_root_view_0".equals(tag)) {
                            return new GradientTextBinding(component, view);
                        }
                        throw new IllegalArgumentException("The tag for search_rv_item_root_view is invalid. Received: " + tag);
                }
            } else {
                // A known layout whose root view has no tag is treated as an error here, not
                // passed on as null.
                throw new RuntimeException("view must have a tag");
            }
        }
        // Reached only for layout ids missing from the table, because the switch covers every
        // index from 1 to 20 and each case either returns or throws.
        return null;
    }

    /**
     * Handles layouts inflated as several root views. Only indices 18 and 19 produce a binding
     * here.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before the table is consulted, so views[0] below
        // always exists.
        if (views == null || views.length == 0) {
            return null;
        }
        // Index 0 means the layout id is not in the table, so the layout is left to other mappers.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId <= 0) {
            return null;
        }
        // Only the first view's tag is read. The tags of the remaining views are not checked.
        Object tag = views[0].getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        } else if (localizedLayoutId != 18) {
            if (localizedLayoutId == 19) {
                if ("layout/home_layout_homepage_title_0".equals(tag)) {
                    return new ImageViewsBinding(component, views);
                }
                throw new IllegalArgumentException("The tag for home_layout_homepage_title is invalid. Received: " + tag);
            }
            return null;
        } else if ("layout/home_layout_homepage_content_0".equals(tag)) {
            return new HomeBannerBinding(component, views);
        } else {
            throw new IllegalArgumentException("The tag for home_layout_homepage_content is invalid. Received: " + tag);
        }
    }

    /** The layout id of a root tag "layout/<name>_0" of this module, 0 for any other tag. */
    @Override
    public int getLayoutId(String tag) {
        // A null tag returns 0, the same value used for a tag that is not recognised.
        if (tag == null) {
            return 0;
        }
        // The String switch matches by equals, so the tag must match exactly in case and suffix. A
        // tag such as "layout/home_activity_home_1" falls through.
        switch (tag) {
            case "layout/home_activity_detail_vertival_0":
                return LayoutIds.home_activity_detail_vertival;
            case "layout/home_activity_home_0":
                return LayoutIds.home_activity_home;
            case "layout/home_activity_promotion_0":
                return LayoutIds.home_activity_promotion;
            case "layout/home_activity_splash_0":
                return LayoutIds.home_activity_splash;
            case "layout/home_iem_search_1_1_0":
                return LayoutIds.home_iem_search_1_1;
            case "layout/home_item_detail_nomal_0":
                return LayoutIds.home_item_detail_nomal;
            case "layout/home_item_personal_header_0":
                return LayoutIds.home_item_personal_header;
            case "layout/home_item_promotion_list_group_0":
                return LayoutIds.home_item_promotion_list_group;
            case "layout/home_item_search_16_9_0":
                return LayoutIds.home_item_search_16_9;
            case "layout/home_item_search_9_16_0":
                return LayoutIds.home_item_search_9_16;
            case "layout/home_item_search_history_0":
                return LayoutIds.home_item_search_history;
            case "layout/home_item_search_matching_0":
                return LayoutIds.home_item_search_matching;
            case "layout/home_layout_activity_init_0":
                return LayoutIds.home_layout_activity_init;
            case "layout/home_layout_activity_personal_0":
                return LayoutIds.home_layout_activity_personal;
            case "layout/home_layout_activity_search_0":
                return LayoutIds.home_layout_activity_search;
            case "layout/home_layout_detail_report_complete_0":
                return LayoutIds.home_layout_detail_report_complete;
            case "layout/home_layout_detail_report_popup_0":
                return LayoutIds.home_layout_detail_report_popup;
            case "layout/home_layout_homepage_content_0":
                return LayoutIds.home_layout_homepage_content;
            case "layout/home_layout_homepage_title_0":
                return LayoutIds.home_layout_homepage_title;
            case "layout/search_rv_item_root_view_0":
                return LayoutIds.search_rv_item_root_view;
        }
        // The 0 returned here lines up with the 0 that the layoutIds lookup gives for an unknown
        // key.
        return 0;
    }

    /** This module's layouts declare no binding variables, so no BR id has a name. */
    @Override
    public String convertBrIdToString(int localId) {
        // Returning null for every localId leaves the naming of BR ids to the mappers listed in
        // collectDependencies, if they provide one.
        return null;
    }
}
