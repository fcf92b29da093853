/*
 * Pairs an icon resource id, shown in the frame list, with the render Frame it applies.
 */
package com.cydelor.advanceditor.photoedit.frame;

import com.lanrovo.render.engine.data.Frame;

public class FrameItem {
    private int id;
    private Frame frame;

    public FrameItem(int id, Frame frame) {
        this.id = id;
        this.frame = frame;
    }

    public Frame getFrame() {
        return this.frame;
    }

    public int getId() {
        return this.id;
    }
}
