package com.lanrovo.render.engine.data;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A photo frame: either one of the frames under an asset folder ("frame/blur", ...), or a frame
 * given by its shaders and uniforms (the colour frame, uniform "rgbColor").
 */
public class Frame {
    private final String path;
    private final String vertexShader;
    private final String fragmentShader;
    private final JSONArray uniforms;
    private String name;
    private String englishName;
    private int loopNum = 1;

    public Frame(Context context, String path) {
        this.path = path;
        this.vertexShader = null;
        this.fragmentShader = null;
        this.uniforms = null;
        this.name = path.substring(path.lastIndexOf('/') + 1);
        this.englishName = name;
    }

    public Frame(Context context, String vertexShader, String fragmentShader, JSONArray uniforms) {
        this.path = null;
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
        this.uniforms = uniforms;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setName(String name, String englishName) {
        this.name = name;
        this.englishName = englishName;
    }

    public void setLoopNum(int loopNum) {
        this.loopNum = loopNum;
    }

    public int getLoopNum() {
        return loopNum;
    }

    /**
     * How the photo sits in the frame: asset frames fill the square, colour frames fit inside.
     */
    public String getScaleType() {
        return path != null ? "fill" : "fit";
    }

    public boolean isOnlyForCrop() {
        return false;
    }

    public String getFragmentShader() {
        return fragmentShader;
    }

    /**
     * The value of a vec3 uniform as 0..1 floats, or null.
     */
    public float[] getVec3Uniform(String uniformName) {
        if (uniforms == null) {
            return null;
        }
        for (int i = 0; i < uniforms.length(); i++) {
            JSONObject obj = uniforms.optJSONObject(i);
            if (obj != null && uniformName.equals(obj.optString("name"))) {
                JSONArray value = obj.optJSONArray("value");
                if (value != null && value.length() == 3) {
                    return new float[]{(float) value.optDouble(0), (float) value.optDouble(1), (float) value.optDouble(2)};
                }
            }
        }
        return null;
    }
}
