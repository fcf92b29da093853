package com.lanrovo.render.engine.filter;

import android.content.Context;

import com.cydelor.advanceditor.editbase.AppEnvironment;
import com.cydelor.mediabridgelib.bean.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The photo filters that ship in the assets, one folder each under "filters" ("filters/origin" is
 * the filter that leaves the photo as it is).
 */
public class FilterFactory {

    public static final String ORIGIN = "filters/origin";

    private static List<Filter> filters;
    private static List<String> assetNames;

    private static Context context() {
        return AppEnvironment.getInstance().context;
    }

    private static synchronized List<String> assetNames() {
        if (assetNames == null) {
            try {
                assetNames = Arrays.asList(context().getAssets().list("filters"));
            } catch (Exception e) {
                assetNames = new ArrayList<>();
            }
        }
        return assetNames;
    }

    /**
     * The filters of the assets, without the origin one.
     */
    public static synchronized List<Filter> getFilters() {
        if (filters == null) {
            filters = new ArrayList<>();
            for (String name : assetNames()) {
                if (!ORIGIN.equals("filters/" + name)) {
                    filters.add(new Filter(context(), "filters/" + name));
                }
            }
        }
        return filters;
    }

    /**
     * The filters marked as favourites: none are marked in this editor.
     */
    public static List<Filter> getFavoriteFilters() {
        return new ArrayList<>();
    }

    public static Filter getOriginalFilter() {
        return new Filter(context(), ORIGIN);
    }

    /**
     * The name a filter is known by in the shop: its folder.
     */
    public static String getCategoryPath(Filter filter) {
        if (filter == null || filter.mRoot == null) {
            return "";
        }
        return filter.mRoot.substring(filter.mRoot.lastIndexOf('/') + 1);
    }

    public static boolean constainsInAssets(String name) {
        return assetNames().contains(name);
    }

    public static boolean isOriginalFilter(Filter filter) {
        return filter == null || filter.mRoot == null || ORIGIN.equals(filter.mRoot);
    }
}
