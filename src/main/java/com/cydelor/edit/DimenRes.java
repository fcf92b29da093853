/*
 * Maps short field names to the edit screens' dimension resource ids from the generated R.dimen
 * class, so other code uses DimenRes fields instead of resource names. The values are ids, not
 * sizes. Callers turn them into pixels through Resources, for example with getDimensionPixelSize.
 */
package com.cydelor.edit;

// Dimension resource ids of the edit screens.
public final class DimenRes {
    public static final int timelineBorderWidth = R.dimen.edit_timeline_border_width;
    public static final int cropOverlayInset = R.dimen.edit_crop_overlay_inset;
    public static final int filterItemLeftMargin = R.dimen.edit_filter_item_left_margin;
    public static final int filterItemSideMargin = R.dimen.edit_filter_item_side_margin;
    public static final int adjustItemSpacing = R.dimen.edit_adjust_item_spacing;
    public static final int timelinePadding = R.dimen.edit_timeline_padding;
    public static final int timelineThumbWidth = R.dimen.edit_timeline_thumb_width;
    public static final int timelineIndicatorOverhang = R.dimen.edit_timeline_indicator_overhang;
    public static final int toastBottomOffset = R.dimen.edit_toast_bottom_offset;
    public static final int photoListEdgeSpacing = R.dimen.edit_photo_list_edge_spacing;
    public static final int photoListItemSpacing = R.dimen.edit_photo_list_item_spacing;

    /**
     * Private, so the class is never instantiated and only its static fields are used.
     */
    private DimenRes() {
    }
}
