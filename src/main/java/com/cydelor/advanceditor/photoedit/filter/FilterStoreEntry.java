package com.cydelor.advanceditor.photoedit.filter;

/**
 * The shop entry at the end of the filter list: the category it opens.
 */
public class FilterStoreEntry {
    private final int category;

    public FilterStoreEntry(int category) {
        this.category = category;
    }

    public int getCategory() {
        return category;
    }
}
