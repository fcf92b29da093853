/*
 * Gives the base custom views' styleable arrays and attribute indices short names. The int[]
 * fields go to obtainStyledAttributes.
 */
package com.cydelor.base;

import videomaker.music.mv.R;

/** Styleables of the base views (aliases of R). */
public final class StyleableIds {
    public static final int[] CircleRingView = R.styleable.CircleRingView;
    /**
     * Each int below an array is an index into that array's TypedArray; for example,
     * getColor(crStrokeColor, fallback) reads the ring's stroke colour.
     */
    public static final int crStrokeColor = R.styleable.CircleRingView_crStrokeColor;
    public static final int crSolidColor = R.styleable.CircleRingView_crSolidColor;
    public static final int crStrokeWidth = R.styleable.CircleRingView_crStrokeWidth;
    public static final int crRadius = R.styleable.CircleRingView_crRadius;
    public static final int[] StrokeTextView = R.styleable.StrokeTextView;
    public static final int strokeColor = R.styleable.StrokeTextView_strokeColor;
    public static final int strokeWidth = R.styleable.StrokeTextView_strokeWidth;
}
