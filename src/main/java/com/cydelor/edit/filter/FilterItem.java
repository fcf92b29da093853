package com.cydelor.edit.filter;

import com.cydelor.mediabridgelib.bean.Filter;

/**
 * One filter of the video filter list: its id, English name (the filter folder's name), shown title,
 * cover, strength, and the filter itself once it is on the device.
 */
public class FilterItem {
    private final int id;
    private final String name;
    private final String title;
    private final String coverUrl;
    private final float strength;
    private Filter filter;
    private boolean downloading;

    public FilterItem(int id, String name, String title, String coverUrl, float strength) {
        this.id = id;
        this.name = name;
        this.title = title;
        this.coverUrl = coverUrl;
        this.strength = strength;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public float getStrength() {
        return strength;
    }

    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }
}
