/*
 * Repeats the view ids of the editor layout from the app's R class as static constants, so the
 * edit base views can look up their widgets through one class. If an id is removed from the
 * layout, this file stops compiling.
 */
package com.cydelor.advanceditor.editbase;

import videomaker.music.mv.R;

/**
 * View ids of the editor layout.
 */
public class ViewIds {
    public static final int displayView = R.id.displayView;
    public static final int cancelButton = R.id.cancelButton;
    public static final int bottomPanel = R.id.bottomPanel;
    public static final int originalPanel = R.id.originalPanel;
    public static final int controlsLayout = R.id.controlsLayout;
    public static final int strengthBar = R.id.strengthBar;
    public static final int originalLabel = R.id.originalLabel;
    public static final int confirmIcon = R.id.confirmIcon;
    public static final int cancelIcon = R.id.cancelIcon;
    public static final int compareButton = R.id.compareButton;
    public static final int originalOverlay = R.id.originalOverlay;
}
