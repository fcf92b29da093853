/*
 * Names the edit screens' layout resource ids from R.layout under short fields. A caller inflates
 * a layout by passing its id to LayoutInflater.inflate or setContentView. Most fields give an
 * edit_-prefixed resource a shorter camel-case name, so the field name and the resource name
 * usually differ.
 */
package com.cydelor.edit;

// Layout resource ids of the edit screens.
public final class LayoutRes {
    /**
     * This field keeps the resource's own name, which lacks the edit_ prefix that the other
     * layouts here carry.
     */
    public static final int activity_mv_filter = R.layout.activity_mv_filter;
    public static final int cloudMusic = R.layout.edit_cloud_music;
    /**
     * The resource name here is the field name with edit_ put in front, which gives
     * edit_edit_bottom_control.
     */
    public static final int edit_bottom_control = R.layout.edit_edit_bottom_control;
    public static final int filterSeekBar = R.layout.edit_filter_seek_bar;
    public static final int guideDialog = R.layout.edit_guide_dialog;
    public static final int imageOverlay = R.layout.edit_image_overlay;
    public static final int indicatorPlayer = R.layout.edit_indicator_player;
    public static final int inputText = R.layout.edit_input_text;
    public static final int loadingDialog = R.layout.edit_loading_dialog;
    public static final int lottieItem = R.layout.edit_lottie_item;
    public static final int overlayItem = R.layout.edit_overlay_item;
    public static final int photoProgressItem = R.layout.edit_photo_progress_item;
    public static final int progressPanel = R.layout.edit_progress_panel;
    public static final int recyclerLayout = R.layout.edit_recycler_layout;
    public static final int recyclerList = R.layout.edit_recycler_list;
    public static final int roundProgress = R.layout.edit_round_progress;
    public static final int roundedImageProgress = R.layout.edit_rounded_image_progress;
    public static final int seekBarPanel = R.layout.edit_seek_bar_panel;
    public static final int shareVideo = R.layout.edit_share_video;
    public static final int textFrame = R.layout.edit_text_frame;
    public static final int thumbnailItem = R.layout.edit_thumbnail_item;
    public static final int titleIcon = R.layout.edit_title_icon;
    public static final int titleItem = R.layout.edit_title_item;
    public static final int unlockConfirmDialog = R.layout.edit_unlock_confirm_dialog;
    public static final int videoCrop = R.layout.edit_video_crop;

    /**
     * Private, so no instance is ever made and the fields are reached statically.
     */
    private LayoutRes() {
    }
}
