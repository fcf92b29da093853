package com.cydelor.base;

import videomaker.music.mv.R;

/** Dimensions of the ad slide-in (aliases of R). */
public final class Dimens {
    public static final int slideInDistance = R.dimen.slideInDistance;
}
