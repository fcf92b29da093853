/*
 * Persists the last chosen filter in the "camera_config_pref" preferences file and maps between
 * positions and filters in a combined list where favorite filters come first and regular filters
 * follow. saveLastFilter stores the filter's path when the position resolves to one, and otherwise
 * the raw position. getLastFilterIndex reads the path first and falls back to the stored position.
 * The preferences are opened lazily on first use.
 */
package com.cydelor.advanceditor.filter.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrovo.render.engine.filter.FilterFactory;
import com.cydelor.mediabridgelib.bean.Filter;

import java.util.List;

/**
 * @desc 存储和filter相关的数据
 */

public class FilterPrefs {

    /**
     * Process-wide instance; only the context from the first getInstance call is kept.
     */
    private static FilterPrefs instance;
    private Context context;
    private SharedPreferences prefs = null;

    private FilterPrefs(Context context) {
        this.context = context;
    }

    public static FilterPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new FilterPrefs(context);
        }
        return instance;
    }

    private void saveInt(String key, int value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("camera_config_pref", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    private void saveString(String key, String value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("camera_config_pref", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public Filter getFilterAt(int position, List<Filter> mFavoriteEntries, List<Filter> mFilterEntries) {

        // Combined indexing: with 3 favorites, positions 0 to 2 return favorites and position 5
        // returns the regular filter at index 2; positions outside both ranges give null.
        if (null != mFavoriteEntries && position >= 0 && position < mFavoriteEntries.size()) {
            return mFavoriteEntries.get(position);
        }
        if (position >= mFavoriteEntries.size() && position < mFavoriteEntries.size() + mFilterEntries.size()) {
            return mFilterEntries.get(position - mFavoriteEntries.size());
        }

        return null;
    }

    public int indexOfPath(String path, List<Filter> mFavoriteEntries, List<Filter> mFilterEntries) {
        if (path != null) {
            if (null != mFavoriteEntries) {
                for (int i = 0; i < mFavoriteEntries.size(); i++) {
                    if (mFavoriteEntries.get(i).getPath().equals(path)) {
                        return i;
                    }
                }
            }
            if (null != mFilterEntries) {
                for (int i = 0; i < mFilterEntries.size(); i++) {
                    if (mFilterEntries.get(i).getPath().equals(path)) {
                        // A path found in both lists resolves to its favorite position, since
                        // favorites are searched first.
                        return i + (null == mFavoriteEntries ? 0 : mFavoriteEntries.size());
                    }
                }
            }
        }
        return -1;
    }

    public int getLastFilterIndex() {

        if (prefs == null) {
            prefs = context.getSharedPreferences("camera_config_pref", Context.MODE_PRIVATE);
        }
        // 优先按保存的路径查找上次的滤镜
        String lastPath = prefs.getString("lastFilterPath", null);
        if (null != lastPath) {
            int lastIndex = indexOfPath(lastPath, FilterFactory.getFavoriteFilters(), FilterFactory.getFilters());
            if (-1 != lastIndex) {
                return lastIndex;
            }
        }
        // 找不到路径时退回保存的下标
        int lastIndex = prefs.getInt("lastFilterIndex", 0);
        // A stored position at or beyond the favorite count plus 2 is increased by 2: with 3
        // favorites, 6 becomes 8, while 4 stays 4.
        if (lastIndex >= FilterFactory.getFavoriteFilters().size() + 2) {
            lastIndex += 2;
        }
        if (lastIndex >= 0) {
            return lastIndex;
        } else {
            return 0;
        }
    }

    public void saveLastFilter(int index) {
        if (index < 0) {
            index = 0;
        }
        Filter filter = getFilterAt(index, FilterFactory.getFavoriteFilters(), FilterFactory.getFilters());
        if (null != filter) {
            // Only one key is written per call, so an older stored path stays and is still
            // preferred on read while it can be found.
            saveString("lastFilterPath", filter.getPath());
        } else {
            saveInt("lastFilterIndex", index);
        }
    }
}
