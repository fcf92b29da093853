/*
 * Collects the edit screens' drawable resource ids from R.drawable under short field names, one
 * holder per resource type as with the other Res classes of this package. Each value is an id that
 * a caller resolves, for example with ContextCompat.getDrawable; it is not a Drawable itself.
 */
package com.cydelor.edit;

// Drawable resource ids of the edit screens.
public final class DrawableRes {
    public static final int defaultCover = R.drawable.edit_default_cover;
    public static final int loadingPlaceholder = R.drawable.edit_loading_placeholder;
    public static final int placeholder = R.drawable.edit_placeholder;
    public static final int thumbnailPlaceholder = R.drawable.edit_thumb_placeholder;
    public static final int loading = R.drawable.edit_loading;
    public static final int loadingGif = R.drawable.edit_loading_gif;
    public static final int progressTrack = R.drawable.edit_progress_track;
    public static final int progressThumb = R.drawable.edit_progress_thumb;
    public static final int progressIndicator = R.drawable.edit_progress_indicator;
    public static final int headerIconPhotoMode = R.drawable.edit_header_photo;
    public static final int headerIconTextMode = R.drawable.edit_header_text;
    public static final int playIconOn = R.drawable.edit_play_on;
    public static final int playIconOff = R.drawable.edit_play_off;

    /**
     * Private constructor, because the class only holds constants.
     */
    private DrawableRes() {
    }
}
