/*
 * Re-exposes RectView's styleable array and its attribute indices, so code can read the rect's
 * position, size and border from a TypedArray obtained with that array.
 */
package com.calnonex.component.staticedit;

/**
 * The attributes RectView reads (res/values/attrs_static_edit.xml).
 */
public final class StaticEditStyleable {
    public static final int[] RectView = R.styleable.RectView;
    public static final int left = R.styleable.RectView_rect_left;
    public static final int top = R.styleable.RectView_rect_top;
    public static final int width = R.styleable.RectView_rect_width;
    public static final int height = R.styleable.RectView_rect_height;
    public static final int borderColor = R.styleable.RectView_rect_border_color;
    public static final int borderWidth = R.styleable.RectView_rect_border_width;
}
