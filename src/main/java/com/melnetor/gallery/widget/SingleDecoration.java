/*
 * Adds the given space to the left and right of every RecyclerView item, so neighbouring items end
 * up twice that space apart; top and bottom stay at zero.
 */
package com.melnetor.gallery.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SingleDecoration extends RecyclerView.ItemDecoration {

    private int space;
    public SingleDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = outRect.right = space;
    }
}
