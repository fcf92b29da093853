/*
 * Gives the base views' dimension resource ids short names; each field holds the matching R.dimen
 * id.
 */
package com.cydelor.base;

import videomaker.music.mv.R;

/** Dimensions of the base views (aliases of R). */
public final class DimenIds {
    public static final int subtitleSize = R.dimen.subtitleSize;
    public static final int watermarkHeight = R.dimen.watermarkHeight;
    public static final int watermarkMarginHorizontal = R.dimen.watermarkMarginHorizontal;
    public static final int watermarkMarginBottom = R.dimen.watermarkMarginBottom;
}
