package com.cydelor.other;

/* Dimension ids of the other module's screens, as aliases of R. */
public final class DimenIds {
    public static final int clearCacheDialogHeight = R.dimen.other_clear_cache_dialog_height;
    public static final int clearCacheDialogWidth = R.dimen.other_clear_cache_dialog_width;
    public static final int dimenEleven = R.dimen.other_scan_image_top;
    public static final int dimenFifteen = R.dimen.other_nothing_image_top;
    public static final int dimenFive = R.dimen.other_nothing_image_top_land;
    public static final int dimenSixteen = R.dimen.other_scanning_top_land;
    public static final int dimenThirteen = R.dimen.other_scanning_top;
    public static final int dimenTwelve = R.dimen.other_scan_image_top_land;
    public static final int itemBottomMargin = R.dimen.other_story_item_bottom_margin;
    public static final int lastItemBottomMargin = R.dimen.other_story_last_item_bottom_margin;
    public static final int settingWatermarkTopMargin = R.dimen.other_setting_watermark_top_margin;

    private DimenIds() {
    }
}
