/*
 * Resolves data-binding classes for four layouts of this module. Layout resource ids map to the
 * local numbers 1 to 4. The getDataBinder overloads switch on that number and check the root
 * view's tag before building the matching binding, while getLayoutId maps a tag back to its
 * layout. Unknown layouts give null or 0. collectDependencies returns the mappers of dependent
 * modules so that their layouts can be resolved as well.
 */
package com.cydelor.edit;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cydelor.edit.databinding.GradientTextBarBinding;
import com.cydelor.edit.databinding.RoundedImageItemBinding;
import com.cydelor.edit.databinding.MusicPanelBinding;
import com.cydelor.edit.databinding.FilterSelectBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * SparseIntArray.get returns 0 for a missing key, so local numbers start at 1 and 0 means the
     * layout is not handled here.
     */
    private static final SparseIntArray layoutIdMap = new SparseIntArray(4);

    static {
        layoutIdMap.put(R.layout.activity_mv_filter, 1);
        layoutIdMap.put(R.layout.layout_combine_editor_popwindow, 2);
        layoutIdMap.put(R.layout.layout_filter_photo_item, 3);
        layoutIdMap.put(R.layout.layout_music_panel, 4);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.chad.library.DataBinderMapperImpl());
        result.add(new com.cydelor.base.DataBinderMapperImpl());
        result.add(new com.cydelor.resource.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int localizedLayoutId = layoutIdMap.get(layoutId);
        if (localizedLayoutId > 0) {
            // For a handled layout, a missing tag throws instead of falling through to null.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            if (localizedLayoutId == 1) {
                // The tag must name the same layout with the suffix _0. Any other tag for a
                // handled layout throws instead of returning null.
                if ("layout/activity_mv_filter_0".equals(tag)) {
                    return new FilterSelectBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_mv_filter is invalid. Received: " + tag);
            } else if (localizedLayoutId == 2) {
                if ("layout/layout_combine_editor_popwindow_0".equals(tag)) {
                    return new GradientTextBarBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for layout_combine_editor_popwindow is invalid. Received: " + tag);
            } else if (localizedLayoutId == 3) {
                if ("layout/layout_filter_photo_item_0".equals(tag)) {
                    return new RoundedImageItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for layout_filter_photo_item is invalid. Received: " + tag);
            } else if (localizedLayoutId == 4) {
                if ("layout/layout_music_panel_0".equals(tag)) {
                    // This binding's constructor takes an array of root views, so the single view
                    // is wrapped in a one-element array.
                    return new MusicPanelBinding(bindingComponent, new View[]{view});
                }
                throw new IllegalArgumentException("The tag for layout_music_panel is invalid. Received: " + tag);
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns before the lookup. Only the tag of views[0] is checked.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIdMap.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Only local number 4 has an array form. Layouts 1 to 3 reach the final return null
            // here even though they are mapped.
            if (localizedLayoutId == 4) {
                if ("layout/layout_music_panel_0".equals(tag)) {
                    return new MusicPanelBinding(bindingComponent, views);
                }
                throw new IllegalArgumentException("The tag for layout_music_panel is invalid. Received: " + tag);
            }
        }
        return null;
    }
    @Override
    public int getLayoutId(String tag) {
        // This is the inverse of the tag checks above. Each accepted tag gives its layout id, and
        // anything else, including null, gives 0.
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/activity_mv_filter_0":
                return R.layout.activity_mv_filter;
            case "layout/layout_combine_editor_popwindow_0":
                return R.layout.layout_combine_editor_popwindow;
            case "layout/layout_filter_photo_item_0":
                return R.layout.layout_filter_photo_item;
            case "layout/layout_music_panel_0":
                return R.layout.layout_music_panel;
            default:
                return 0;
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Turns this module's BR ids into their names. Unknown ids give null.
        switch (localId) {
            case BR._all:
                return "_all";
            case BR.panel:
                return "panel";
            default:
                return null;
        }
    }
}
