/*
 * Builds the frame list. A white color frame always comes first, followed by library frames paired
 * in order with five icon ids.
 */
package com.cydelor.advanceditor.photoedit.frame;

import android.content.Context;

import com.lanrovo.render.engine.data.Frame;
import com.cydelor.advanceditor.filter.frame.FrameLibrary;
import com.cydelor.advanceditor.photoedit.ButtonIconIds;

import java.util.ArrayList;
import java.util.List;

public class FrameLoader {
    private static int[] frameIds = new int[] {
            ButtonIconIds.FRAME_FIRST, ButtonIconIds.FRAME_SECOND, ButtonIconIds.FRAME_THIRD, ButtonIconIds.FRAME_FOURTH, ButtonIconIds.FRAME_FIFTH
    };

    public static List<FrameItem> loadFrames(Context context) {
        List<FrameItem> items = new ArrayList<FrameItem>();

        // First frame item uses white as frame color.
        Frame frame = FrameLibrary.createColorFrame(context, "#ffffff");
        items.add(new FrameItem(ButtonIconIds.FRAME_WHITE, frame));

        List<Frame> frames = FrameLibrary.getFrames(context);
        // Library frames are added only when their count matches the icon ids exactly. For
        // example, if 4 frames come back, the result holds only the white frame, so icons and
        // frames can never be mismatched.
        if (frames == null || frames.size() != frameIds.length) {
            return items;
        }

        for (int n = 0; n < frameIds.length; n++) {
            items.add(new FrameItem(frameIds[n], frames.get(n)));
        }
        return items;
    }
}
