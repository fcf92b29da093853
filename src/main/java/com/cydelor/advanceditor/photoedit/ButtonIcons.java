package com.cydelor.advanceditor.photoedit;

import videomaker.music.mv.R;

/**
 * Button background and undo / redo icons of the graffiti panel.
 */
public class ButtonIcons {
    public static final int button_background = R.drawable.btn_bg;
    public static final int undo_enabled = R.drawable.icon_enabled;
    public static final int undo_disabled = R.drawable.icon_disabled;
    public static final int redo_enabled = R.drawable.icon_enabled;
    public static final int redo_disabled = R.drawable.icon_disabled;
}
