package com.cydelor.edit.filter;

import android.content.Context;

import com.cydelor.base.interfaces.DownloadCallback;
import com.cydelor.mediabridgelib.bean.Filter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The video filter list: the filter folders of the assets ("filters/<name>", the origin one aside),
 * as one group. Item ids are their place in the list, from 1; a filter is on the device once its
 * folder is in the assets.
 */
public class FilterManager {
    private static final String ROOT = "filters";
    private static final String ORIGIN = "origin";
    private static final float DEFAULT_STRENGTH = 1f;

    private static final FilterManager INSTANCE = new FilterManager();

    private final List<FilterItem> items = new ArrayList<>();

    public interface FilterLoadCallback {
        void onLoadFailed(String msg);

        void onLoadSuccess(List<FilterItem> list);
    }

    public static FilterManager getInstance() {
        return INSTANCE;
    }

    /** Reads the list and hands a fresh copy (groups only, collapsed) to the callback. */
    public void loadFilters(Context context, FilterLoadCallback callback) {
        List<String> names;
        try {
            String[] found = context.getAssets().list(ROOT);
            names = found == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(found));
        } catch (IOException e) {
            callback.onLoadFailed(e.getMessage());
            return;
        }
        names.remove(ORIGIN);
        if (names.isEmpty()) {
            callback.onLoadFailed("no filters");
            return;
        }
        FilterGroup group = new FilterGroup(0, ROOT, ROOT, null);
        synchronized (items) {
            items.clear();
            for (String name : names) {
                Filter filter = new Filter(context, ROOT + "/" + name);
                FilterItem item = new FilterItem(items.size() + 1, name, filter.getName(), null, DEFAULT_STRENGTH);
                items.add(item);
                group.getChildren().add(item);
            }
        }
        List<FilterItem> list = new ArrayList<>();
        list.add(group);
        callback.onLoadSuccess(list);
    }

    /** The filter of the item with this id when its folder is on the device, else null. */
    public Filter getFilter(Context context, int id) {
        FilterItem item = find(id);
        if (item == null || !isOnDevice(context, item.getName())) {
            return null;
        }
        return new Filter(context, ROOT + "/" + item.getName());
    }

    /** Fetches the item's filter folder; the list has only filters of the assets, so there is nothing to fetch. */
    public void download(Context context, FilterItem item, DownloadCallback callback) {
        callback.onStart();
        if (isOnDevice(context, item.getName())) {
            callback.onProgress(String.valueOf(item.getId()), 100);
            callback.onFinish(ROOT + "/" + item.getName());
        } else {
            callback.onFailure("filter not found: " + item.getName());
        }
    }

    private FilterItem find(int id) {
        synchronized (items) {
            for (FilterItem item : items) {
                if (item.getId() == id) {
                    return item;
                }
            }
        }
        return null;
    }

    private static boolean isOnDevice(Context context, String name) {
        try {
            String[] files = context.getAssets().list(ROOT + "/" + name);
            return files != null && files.length > 0;
        } catch (IOException e) {
            return false;
        }
    }
}
