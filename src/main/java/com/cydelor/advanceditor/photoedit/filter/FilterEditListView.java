/*
 * A horizontal RecyclerView for the filter list. It holds a shop-entry flag and a store listener
 * that others read through its getters. It rebinds every row when the flag changes, and it scrolls
 * only to positions the adapter holds.
 */
package com.cydelor.advanceditor.photoedit.filter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The horizontal filter list of the filter panel, with an optional shop entry.
 */
public class FilterEditListView extends RecyclerView {

    public interface OnStoreListener {
        void onStoreClick();
    }

    private OnStoreListener storeListener;
    private boolean openShopEntry;

    public FilterEditListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void setOnStoreListeren(OnStoreListener listener) {
        this.storeListener = listener;
    }

    public OnStoreListener getStoreListener() {
        return storeListener;
    }

    public void setOpenShopEntry(boolean open) {
        openShopEntry = open;
        // The rows are rebound at once so that any binding that reads isOpenShopEntry shows the
        // new value.
        refresh();
    }

    public boolean isOpenShopEntry() {
        return openShopEntry;
    }

    public void refresh() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public void selectPosition(int position) {
        // A missing adapter and positions outside the adapter's range, such as -1, are ignored
        // instead of being passed to scrollToPosition.
        if (getAdapter() != null && position >= 0 && position < getAdapter().getItemCount()) {
            scrollToPosition(position);
        }
    }
}
