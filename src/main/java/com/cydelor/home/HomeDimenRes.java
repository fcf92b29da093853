package com.cydelor.home;

/* Dimension ids of the home module, as aliases of R. */
public final class HomeDimenRes {
    public static final int item_spacing = R.dimen.item_spacing;

    private HomeDimenRes() {
    }
}
