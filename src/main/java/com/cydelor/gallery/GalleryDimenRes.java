/*
 * Re-exports the gallery's dimension resource ids as static constants, each equal to the R.dimen
 * entry of the same name, so other code can name them through this class.
 */
package com.cydelor.gallery;

/** Gallery dimension ids, as aliases of R. */
public final class GalleryDimenRes {

    /**
     * There are no instances; the class only carries static ids.
     */
    private GalleryDimenRes() {}

    /**
     * These are resource ids, not sizes. Turn one into pixels with getDimensionPixelSize or
     * getDimension on a Context's resources.
     */
    public static final int display_margin_width = R.dimen.display_margin_width;
    public static final int galleryItemSpacing = R.dimen.galleryItemSpacing;
    public static final int galleryLastRowBottom = R.dimen.galleryLastRowBottom;
    public static final int galleryListPadding = R.dimen.galleryListPadding;
    public static final int hintCollapsedHeight = R.dimen.hintCollapsedHeight;
    public static final int hintFullHeight = R.dimen.hintFullHeight;
    public static final int itemCornerRadius = R.dimen.itemCornerRadius;
    public static final int itemMarginRes = R.dimen.itemMarginRes;
    public static final int item_interval = R.dimen.item_interval;
    public static final int labelBottomPadding = R.dimen.labelBottomPadding;
    public static final int labelTextSize = R.dimen.labelTextSize;
    public static final int mainItemMargin = R.dimen.mainItemMargin;
    public static final int mainItemViewRoundedCorner = R.dimen.mainItemViewRoundedCorner;
    /**
     * Each right side must name an existing R.dimen entry or the class does not compile, so
     * renaming or removing a dimension means editing this list.
     */
    public static final int passwordDotMargin = R.dimen.passwordDotMargin;
    public static final int passwordDotSize = R.dimen.passwordDotSize;
    public static final int popupItemWidth = R.dimen.popupItemWidth;
    public static final int popupMargin = R.dimen.popupMargin;
    public static final int popupOffsetY = R.dimen.popupOffsetY;
    public static final int popupPadding = R.dimen.popupPadding;
    public static final int recentItemMargin = R.dimen.recentItemMargin;
    public static final int recentItemViewRoundedCorner = R.dimen.recentItemViewRoundedCorner;
    public static final int recentItemViewWidth = R.dimen.recentItemViewWidth;
    public static final int select_photo_list_start_space = R.dimen.select_photo_list_start_space;
    public static final int spaceNormal = R.dimen.spaceNormal;
    public static final int spaceProButton = R.dimen.spaceProButton;
    /**
     * Entries are in ASCII order of resource name, upper case before lower, so a new id has one
     * place to go.
     */
    public static final int top_margin_height = R.dimen.top_margin_height;
}
