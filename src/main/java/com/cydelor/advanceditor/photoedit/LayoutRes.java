/*
 * Maps the layout names used by the photo edit panels and their list items to layout ids.
 * fontEditor, frame_edit_view and photo_edit_view all inflate the same editor layout; each other
 * name has a layout of its own.
 */
package com.cydelor.advanceditor.photoedit;

import videomaker.music.mv.R;

/**
 * Layouts of the photo edit panels and their list items.
 */
public class LayoutRes {
    public static final int FONT_ITEM = R.layout.font_item;
    public static final int FRAME_ITEM = R.layout.frame_item;
    public static final int blur_bottom_panel = R.layout.blur_bottom_panel;
    public static final int crop_bottom_panel = R.layout.crop_bottom_panel;
    public static final int enhance_bottom_panel = R.layout.enhance_bottom_panel;
    public static final int filterPanel = R.layout.filter_panel;
    public static final int filterTip = R.layout.filter_tip;
    public static final int fontEditor = R.layout.editor_layout;
    public static final int fontPanel = R.layout.font_panel;
    public static final int frame_bottom_panel = R.layout.frame_bottom_panel;
    /**
     * Shares editor_layout with fontEditor and photo_edit_view, so an edit to that layout reaches
     * all three views.
     */
    public static final int frame_edit_view = R.layout.editor_layout;
    public static final int graffitiItem = R.layout.graffiti_item;
    public static final int graffiti_bottom_panel = R.layout.graffiti_bottom_panel;
    public static final int graffiti_canvas_layout = R.layout.graffiti_canvas_layout;
    public static final int particle_bottom_layout = R.layout.particle_bottom_layout;
    public static final int particle_edit_layout = R.layout.particle_edit_layout;
    public static final int photo_edit_view = R.layout.editor_layout;
    public static final int rotate_bottom_layout = R.layout.rotate_bottom_layout;
    public static final int stampItem = R.layout.stamp_item;
    public static final int stamp_view = R.layout.stamp_view;
    public static final int stamp_bottom_panel = R.layout.stamp_bottom_panel;
}
