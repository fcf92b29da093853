/*
 * Lays timeline items side by side at one fixed width after a start padding and scrolls them with
 * its own offset instead of LinearLayoutManager's positioning. onLayoutChildren measures item 0,
 * stores a rectangle per item and derives the largest offset from endRatio; scrollHorizontallyBy
 * clamps each scroll to between 0 and that offset and lays out the items overlapping the shifted
 * window. Offsets convert to times and back at itemWidth pixels per perItemTime ms, so
 * setPerItemTime and a layout pass must come before those conversions.
 */
package com.cydelor.edit.clip;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.common.utils.DensityUtils2;
import com.cydelor.common.utils.LogUtil;

public class WaveLayoutManager extends LinearLayoutManager {
    /**
     * Pixels scrolled from the start, kept between 0 and maxScrollOffset by scrollHorizontallyBy.
     */
    private int scrollOffset = 0;
    private int maxScrollOffset = 0;
    private int itemWidth = 0;

    /**
     * Largest scroll in item widths; maxScrollOffset is this times the measured width.
     */
    private float endRatio = 0;
    private int clipItemCount;
    private long perItemTime;

    private int startPadding = 0;

    /**
     * Content-space rectangle of each item position, rebuilt on each layout.
     */
    private SparseArray<Rect> itemRects;

    public WaveLayoutManager(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // Both start at 40 dp; layout replaces itemWidth with the measured width.
        startPadding = itemWidth = DensityUtils2.dp2px(context, 40f);
    }

    private int getContentWidth() {
        return getWidth() - getPaddingStart() - getPaddingEnd();
    }

    private int getContentHeight() {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    /**
     * Drops children outside the window from scrollOffset to scrollOffset plus content width and
     * adds a view for each item rectangle overlapping it, shifted left by scrollOffset; returns
     * early with no items or in pre-layout.
     */
    private void fillVisibleItems(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() <= 0 || state.isPreLayout()) {
            return;
        }
        Rect visibleRect = new Rect(scrollOffset, 0, getContentWidth() + scrollOffset, getContentHeight());
        Rect childRect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            childRect.set(getDecoratedLeft(child), getDecoratedTop(child),
                    getDecoratedRight(child), getDecoratedBottom(child));
            if (!Rect.intersects(visibleRect, childRect)) {
                removeAndRecycleView(child, recycler);
            }
        }
        for (int i = 0; i < getItemCount(); i++) {
            Rect itemRect = itemRects.get(i);
            if (Rect.intersects(visibleRect, itemRect)) {
                View scrap = recycler.getViewForPosition(i);
                addView(scrap);
                measureChildWithMargins(scrap, 0, 0);
                calculateItemDecorationsForChild(scrap, new Rect());
                layoutDecorated(scrap, itemRect.left - scrollOffset, itemRect.top,
                        itemRect.right - scrollOffset, itemRect.bottom);
            }
        }
    }

    public int getCurrentScrollX() {
        return -scrollOffset;
    }

    public int timeToOffset(long time) {
        // E.g. 120 px items of 3000 ms give 0.04 px per ms, so 1500 ms is 60 px, truncated to int.
        return (int) (itemWidth * 1.0f / perItemTime * time);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public Rect getClipRect() {
        // Area from the end of the clip window (start padding plus clipItemCount items) to the
        // right edge.
        int offset = (startPadding + getItemWidth() * clipItemCount) + getPaddingStart();
        return new Rect(offset, getPaddingTop(), getWidth(), getHeight() - getPaddingBottom());
    }

    public int getMaxScrollOffset() {
        return maxScrollOffset;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public Rect getHeadRect() {
        // Visible part of the start padding once scrolled, null when unscrolled: with padding
        // start 0, start padding 100 and offset 30 it spans 70 to 100; from offset 100 on it spans
        // 0 to 100.
        if (scrollOffset <= 0) {
            return null;
        }
        int left = startPadding - getPaddingStart() - scrollOffset;
        if (left < 0) {
            left = 0;
        }
        left += getPaddingStart();
        return new Rect(left, getPaddingTop(), startPadding, getHeight() - getPaddingBottom());
    }

    public long getCurrentTime() {
        // Inverse of timeToOffset: 60 px at 0.04 px per ms gives 1500 ms; offsets at or below 0
        // give 0.
        if (scrollOffset <= 0) {
            return 0;
        } else {
            return (long) (scrollOffset / (itemWidth * 1.0f / perItemTime));
        }
    }

    public void setClipItemCount(int itemCount) {
        this.clipItemCount = itemCount;
    }

    public void setScrollOffset(int offset) {
        this.scrollOffset = offset;
    }

    public void setEndRatio(float endRatio) {
        // Negative ratios are ignored and the previous value kept.
        if (endRatio < 0) {
            return;
        }
        this.endRatio = endRatio;
    }

    public void setPerItemTime(long perItemTime) {
        this.perItemTime = perItemTime;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        if (getItemCount() <= 0 || state.isPreLayout()) {
            return;
        }
        detachAndScrapAttachedViews(recycler);
        // Every item is assumed to be as wide as item 0; a zero width leaves maxScrollOffset
        // unchanged.
        View item = recycler.getViewForPosition(0);
        measureChildWithMargins(item, 0, 0);
        itemWidth = getDecoratedMeasuredWidth(item);
        int height = getDecoratedMeasuredHeight(item);
        if (itemWidth > 0) {
            maxScrollOffset = (int) (endRatio * itemWidth);
        }
        itemRects = new SparseArray<>();
        int left = startPadding + getPaddingStart(), right;
        for (int i = 0; i < getItemCount(); i++) {
            right = left + itemWidth;
            Rect rect = new Rect(left, getPaddingTop(), right, getPaddingTop() + height);
            itemRects.put(i, rect);
            left = right;
        }
        fillVisibleItems(recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Returns the amount actually consumed: at offset 50 with max 200, dx 180 becomes 150 and
        // dx -80 becomes -50; an empty adapter resets the offset and consumes nothing.
        detachAndScrapAttachedViews(recycler);
        if (getItemCount() == 0) {
            dx = 0;
            scrollOffset = 0;
        }
        if (dx < 0) {
            if (scrollOffset + dx < 0) {
                dx = -scrollOffset;
            }
        }
        if (dx > 0) {
            int absDx = scrollOffset - maxScrollOffset;
            LogUtil.info("WaveLayoutManager", "dx " + dx + " offset " + absDx + " mMaxHorizontalOffset:" + getMaxScrollOffset());
            if (scrollOffset + dx - maxScrollOffset > 0) {
                dx = -absDx;
            }
        }

        offsetChildrenHorizontal(-dx);

        scrollOffset += dx;

        fillVisibleItems(recycler, state);

        LogUtil.info("WaveLayoutManager", "dx " + dx + " mHorizontalOffset " + scrollOffset);
        return dx;
    }

    @Override
    public void setOrientation(int orientation) {
        // Ignores the argument so the layout always stays horizontal.
        super.setOrientation(HORIZONTAL);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        RecyclerView.SmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // 50 ms per inch of travel, converted to ms per pixel with the screen density.
                return 50f / (float) displayMetrics.densityDpi;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return WaveLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
