/*
 * Draws a row of pageSize dots, each centred in a cell one normal slider width wide, using the
 * selected colour for the current page and the normal colour for the rest. The constructor sets
 * default colours and a 16 dp cell before reading the layout attributes, so attributes override
 * the defaults. setPageSize triggers a new layout because the width depends on the page count;
 * setCurrentPage only redraws.
 */
package com.cydelor.edit.save.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cydelor.edit.save.view.indicator.option.IndicatorOptions;
import com.cydelor.edit.save.view.indicator.option.IndicatorStyleReader;

/**
 * A page indicator: one dot per page in a row, the current page's dot in the selected colour.
 * Its look comes from the layout attributes (IndicatorStyleReader).
 */
public class IndicatorView extends View {
    private final IndicatorOptions options = new IndicatorOptions();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageSize;
    private int currentPage;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        options.setNormalColor(0xFF6C6D72);
        options.setSelectedColor(0x8C18171C);
        // 8 dp doubled gives a 16 dp cell for both slider widths.
        float space = 8 * getResources().getDisplayMetrics().density;
        options.setSliderWidth(2 * space, 2 * space);
        IndicatorStyleReader.applyStyleAttributes(context, attrs, options);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        requestLayout();
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = options.getNormalSliderWidth();
        // The width is the page count times the cell and the height is half a cell; e.g. 5 pages
        // of 16 dp measure 80 by 8 dp before resolveSize applies the parent's limits.
        int measuredWidth = (int) (pageSize * width);
        setMeasuredDimension(resolveSize(measuredWidth, widthMeasureSpec),
                resolveSize((int) (width / 2), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = options.getNormalSliderWidth();
        // The radius is a quarter of the cell, capped at half the height, so a 16 dp cell draws 4
        // dp dots; a currentPage outside 0..pageSize-1 colours no dot as selected.
        float radius = Math.min(width / 4, getHeight() / 2F);
        for (int i = 0; i < pageSize; i++) {
            paint.setColor(i == currentPage ? options.getSelectedColor() : options.getNormalColor());
            canvas.drawCircle(i * width + width / 2, getHeight() / 2F, radius, paint);
        }
    }
}
