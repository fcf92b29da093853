/*
 * Supplies frame effects: a lazily built, shared list of asset-based frames, and single-color
 * frames built from inline shaders. A color frame's fill comes from a JSON uniform description
 * whose name must match the uniform that the fragment shader declares.
 */
package com.cydelor.advanceditor.filter.frame;

import android.content.Context;
import android.graphics.Color;

import com.lanrovo.render.engine.data.Frame;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrameLibrary {

    /**
     * Static cache reused by every getFrames call; it is rebuilt only while null or empty, so the
     * frames are built with the context of the call that builds the list.
     */
    private static List<Frame> frames;

    public static List<Frame> getFrames(Context context) {
        if (frames == null || frames.size() == 0) {
            frames = new ArrayList<>();

            Frame blurFrame = new Frame(context,
                    "frame/blur");
            // Only the blur frame's loop count is set here.
            blurFrame.setLoopNum(6);
            frames.add(blurFrame);

            Frame waveFrame = new Frame(context,
                    "frame/wave");
            frames.add(waveFrame);

            Frame gridFrame = new Frame(context,
                    "frame/grid");
            frames.add(gridFrame);

            Frame dotFrame = new Frame(context,
                    "frame/dot");
            frames.add(dotFrame);

            Frame glassFrame = new Frame(context,
                    "frame/glass");
            frames.add(glassFrame);
        }

        // Returns the cached list itself, so changes a caller makes to it show up in later calls.
        return frames;
    }

    public static Frame createColorFrame(Context context, String color) {
        String vs = "attribute vec4 aPosition;" +
                "attribute vec2 aTextureCoord;" +
                "varying vec2 vTextureCoord;" +
                "void main() {" +
                "    gl_Position = aPosition;" +
                "    vTextureCoord = aTextureCoord;" +
                "}";
        // Paints every fragment with the rgbColor uniform at full alpha, ignoring the texture
        // coordinate.
        String fs = "precision mediump float; " +
                "\nvarying highp vec2 vTextureCoord; " +
                "\nuniform vec3 rgbColor; " +
                "\nvoid main() { " +
                "\n    gl_FragColor = vec4(rgbColor, 1); " +
                "\n}";

        Frame frame = new Frame(context, vs, fs, FrameLibrary.createColorArray(color));
        frame.setName(color, "ColorFrame");
        return frame;
    }

    private static JSONArray createColorArray(String color) {
        // parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
        // strings it cannot parse.
        int c = Color.parseColor(color);
        JSONArray arr = new JSONArray();
        try {
            // Each channel is divided by 256: for "#FF8000", 255, 128 and 0 become about 0.996,
            // 0.5 and 0.
            arr.put(Color.red(c) * 1.0f / 256);
            arr.put(Color.green(c) * 1.0f / 256);
            arr.put(Color.blue(c) * 1.0f / 256);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "vec3");
            obj.put("name", "rgbColor");
            obj.put("value", arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray result = new JSONArray();
        result.put(obj);
        return result;
    }
}
