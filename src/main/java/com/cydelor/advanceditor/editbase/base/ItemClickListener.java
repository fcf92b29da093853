package com.cydelor.advanceditor.editbase.base;

import android.view.View;

/**
 * Click on an item of a resource list.
 */
public interface ItemClickListener<T> {

    void onItemClick(View view, int position, T item);
}
