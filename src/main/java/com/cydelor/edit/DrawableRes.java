package com.cydelor.edit;

// Drawable resource ids of the edit screens.
public final class DrawableRes {
    public static final int defaultCover = R.drawable.edit_default_cover_p11;
    public static final int loadingPlaceholder = R.drawable.edit_loading_placeholder_p11;
    public static final int placeholder = R.drawable.edit_placeholder_p11;
    public static final int thumbnailPlaceholder = R.drawable.edit_thumb_placeholder_p11;
    public static final int loading = R.drawable.edit_loading_p11;
    public static final int loadingGif = R.drawable.edit_loading_gif_p11;
    public static final int progressTrack = R.drawable.edit_progress_track_p11;
    public static final int progressThumb = R.drawable.edit_progress_thumb_p11;
    public static final int progressIndicator = R.drawable.edit_progress_indicator_p11;
    public static final int headerIconPhotoMode = R.drawable.edit_header_photo_p11;
    public static final int headerIconTextMode = R.drawable.edit_header_text_p11;
    public static final int playIconOn = R.drawable.edit_play_on_p11;
    public static final int playIconOff = R.drawable.edit_play_off_p11;

    private DrawableRes() {
    }
}
