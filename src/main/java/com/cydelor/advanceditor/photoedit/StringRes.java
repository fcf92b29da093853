/*
 * Maps the string names of the photo edit panels to string ids.
 */
package com.cydelor.advanceditor.photoedit;

import videomaker.music.mv.R;

/**
 * Strings of the photo edit panels.
 */
public class StringRes {
    /**
     * These three names give the same message, so rewording it changes every place that warns
     * about the network.
     */
    public static final int network_unavailable = R.string.photo_edit_network_unavailable;
    public static final int networkUnavailable = R.string.photo_edit_network_unavailable;
    public static final int NEED_NETWORK = R.string.photo_edit_network_unavailable;
    public static final int fontDefaultText = R.string.photo_edit_font_default_text;
    public static final int save_failed = R.string.photo_edit_save_failed;
    public static final int filterTitle = R.string.photo_edit_filter_title;
    public static final int stamp_add_failed = R.string.photo_edit_stamp_add_failed;
    public static final int enhance_title = R.string.photo_edit_enhance_title;
    public static final int crop_too_small = R.string.photo_edit_crop_too_small;
}
