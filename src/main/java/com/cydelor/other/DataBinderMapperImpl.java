package com.cydelor.other;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cydelor.other.databinding.FilmoraGoDiversionBinding;
import com.cydelor.other.databinding.MediaItemBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolves data-binding classes for this module's layouts: the diversion page and the media item. Layouts it
 * does not know get null, so another mapper can handle them.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> list = new ArrayList<>(1);
        list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return list;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_diversion) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            if ("layout/activity_diversion_0".equals(tag)) {
                return new FilmoraGoDiversionBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_diversion is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.other_media_item) {
            Object tag = view.getTag();
            if ("layout/other_media_item_0".equals(tag)) {
                return new MediaItemBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for other_media_item is invalid. Received: " + tag);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    /** The layout id of a root tag "layout/<name>_0" of this module, 0 for any other tag. */
    @Override
    public int getLayoutId(String tag) {
        if ("layout/activity_diversion_0".equals(tag)) {
            return R.layout.activity_diversion;
        }
        return "layout/other_media_item_0".equals(tag) ? R.layout.other_media_item : 0;
    }

    /** The diversion layout's one variable, viewModel, has the id MiscIds.DEFAULT_VALUE. */
    @Override
    public String convertBrIdToString(int localId) {
        return localId == MiscIds.DEFAULT_VALUE ? "viewModel" : null;
    }
}
