/*
 * Re-exports seven dimension ids from the home module's R as constants, in a general group and a
 * personal-page group. The private constructor keeps the class from being instantiated.
 */
package com.cydelor.home;

/* Dimension ids of the home module, as aliases of R. */
public final class HomeDimenRes {
    public static final int item_spacing = R.dimen.item_spacing;
    public static final int upgrade_dialog_width = R.dimen.upgrade_dialog_width;
    public static final int upgrade_space_height = R.dimen.upgrade_space_height;
    public static final int upgrade_text_margin = R.dimen.upgrade_text_margin;

    public static final int personalItemWidth = R.dimen.personalItemWidth;
    public static final int personalItemSpacing = R.dimen.personalItemSpacing;
    public static final int personalScrollAlphaDistance = R.dimen.personalScrollAlphaDistance;

    private HomeDimenRes() {
    }
}
