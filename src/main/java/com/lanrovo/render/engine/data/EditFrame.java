package com.lanrovo.render.engine.data;

import android.content.Context;

/**
 * A frame being edited in a frame editor.
 */
public class EditFrame extends Frame {

    public EditFrame(Context context, String path) {
        super(context, path);
    }
}
