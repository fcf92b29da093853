package com.cydelor.advanceditor.editbase;

import videomaker.music.mv.R;

/**
 * Layout ids used by the edit base views.
 */
public class LayoutRes {
    public static final int editorLayout = R.layout.editor_layout;
}
