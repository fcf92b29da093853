/*
 * Gives the photo edit panels drawable ids under several names each, with many names sharing one
 * drawable: the button background, the compare button's two states, item tags, frame thumbnails,
 * enabled and disabled icons, a placeholder and a selection border. Changing one drawable changes
 * every name that points at it.
 */
package com.cydelor.advanceditor.photoedit;

import videomaker.music.mv.R;

/**
 * Button backgrounds, tags and icons of the photo edit panels.
 */
public class ButtonIconIds {
    /**
     * All four background names point at btn_bg, so a change to it restyles every panel button at
     * once.
     */
    public static final int ripple_background = R.drawable.btn_bg;
    public static final int button_ripple = R.drawable.btn_bg;
    public static final int panel_button_bg = R.drawable.btn_bg;
    public static final int panelButtonBackground = R.drawable.btn_bg;
    /**
     * Five compare names, compare_active and compareEnabledBackground among them, give the normal
     * drawable; the three names below give the pressed one.
     */
    public static final int compare_off = R.drawable.compare_normal;
    public static final int compare_normal = R.drawable.compare_normal;
    public static final int compareNormalBackground = R.drawable.compare_normal;
    public static final int compareEnabledBackground = R.drawable.compare_normal;
    public static final int compare_active = R.drawable.compare_normal;
    public static final int compare_on = R.drawable.compare_pressed;
    public static final int compare_pressed = R.drawable.compare_pressed;
    public static final int compareOriginalBackground = R.drawable.compare_pressed;
    public static final int TAG_NEW = R.drawable.tag_new;
    public static final int tagNew = R.drawable.tag_new;
    public static final int TAG_HOT = R.drawable.tag_hot;
    public static final int tagHot = R.drawable.tag_hot;
    /**
     * The consume and limited tags reuse the hot tag's drawable.
     */
    public static final int TAG_CONSUME = R.drawable.tag_hot;
    public static final int tagLimited = R.drawable.tag_hot;
    /**
     * The lock, vip and video tags all show one drawable.
     */
    public static final int TAG_LOCK = R.drawable.tag_lock;
    public static final int tagVip = R.drawable.tag_lock;
    public static final int TAG_VIDEO = R.drawable.tag_lock;
    public static final int TAG_DEFAULT = R.drawable.tag_default;
    public static final int tagDefault = R.drawable.tag_default;
    public static final int tagFree = R.drawable.tag_default;
    /**
     * The five numbered frame slots share one thumbnail; the white frame has its own.
     */
    public static final int FRAME_FIRST = R.drawable.frame_thumb;
    public static final int FRAME_SECOND = R.drawable.frame_thumb;
    public static final int FRAME_THIRD = R.drawable.frame_thumb;
    public static final int FRAME_FOURTH = R.drawable.frame_thumb;
    public static final int FRAME_FIFTH = R.drawable.frame_thumb;
    public static final int FRAME_WHITE = R.drawable.frame_white;
    /**
     * Remove and revert share one enabled drawable and one disabled drawable.
     */
    public static final int REMOVE_ENABLED = R.drawable.icon_enabled;
    public static final int REVERT_ENABLED = R.drawable.icon_enabled;
    public static final int REMOVE_DISABLED = R.drawable.icon_disabled;
    public static final int REVERT_DISABLED = R.drawable.icon_disabled;
    public static final int placeholder = R.drawable.placeholder;
    public static final int selectedBorder = R.drawable.selected_border;
}
