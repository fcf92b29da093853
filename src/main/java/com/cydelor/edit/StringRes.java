/*
 * Gathers the string resource ids of the edit screens from R.string, each under a shorter field
 * name. A value is only an id; the text comes from Context.getString or Resources.getString.
 */
package com.cydelor.edit;

// String resource ids of the edit screens.
public final class StringRes {
    /**
     * This field keeps snake_case like its resource, while the other fields use camel case.
     */
    public static final int play_video_failed = R.string.edit_play_video_failed;
    public static final int videoOpenFailed = R.string.edit_video_open_failed;
    public static final int fileInvalidTip = R.string.edit_file_invalid;
    public static final int adjustTitle = R.string.edit_adjust_title;
    public static final int filterTitle = R.string.edit_filter_title;
    public static final int loadError = R.string.edit_load_error;
    public static final int loadingText = R.string.edit_loading_text;
    public static final int downloadFailed = R.string.edit_download_failed;
    public static final int readDurationFailed = R.string.edit_read_duration_failed;
    public static final int clipDurationFormat = R.string.edit_clip_duration_format;
    public static final int headerTextPhotoMode = R.string.edit_header_photo_mode;
    public static final int headerTextTextMode = R.string.edit_header_text_mode;

    private StringRes() {
    }
}
