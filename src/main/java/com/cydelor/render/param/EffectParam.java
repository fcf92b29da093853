package com.cydelor.render.param;

import java.util.HashMap;
import java.util.Map;

/**
 * A filter or effect resource (a folder or file path) applied at a strength, with the named
 * extra values it takes (bitmaps such as "texture1", float arrays such as "mat").
 * <p>
 * Setting resChanged, pathChanged or changed to true marks the resource for reloading. The values
 * in {@link #params} are handed to the effect on the next render ({@link #takeExtraRes()}).
 */
public class EffectParam extends BaseParam {
    public String path = "";
    public boolean encrypt = false;
    /** 0..1 */
    public float strength = 1f;
    public Map<String, Object> params = null;
    /** Values being handed to the effect in this render; the processor clears it. */
    public Map<String, Object> extraRes = null;
    public float[] sketchMatrixValues = null;

    @Override
    public boolean isEmpty() {
        return path == null || path.isEmpty();
    }

    public String getFilterPath() {
        return path;
    }

    public void setFilterPath(String filterPath) {
        path = filterPath == null ? "" : filterPath;
    }

    public boolean getNeedDecrypt() {
        return encrypt;
    }

    public void setNeedDecrypt(boolean needDecrypt) {
        encrypt = needDecrypt;
    }

    public boolean getResChanged() {
        return dirty;
    }

    public void setResChanged(boolean changed) {
        if (changed) {
            dirty = true;
        }
    }

    public boolean getPathChanged() {
        return dirty;
    }

    public void setPathChanged(boolean changed) {
        setResChanged(changed);
    }

    public boolean getChanged() {
        return dirty;
    }

    public void setChanged(boolean changed) {
        setResChanged(changed);
    }

    /**
     * Moves the named values into extraRes for the effect: bitmaps and float arrays as they are, a
     * single number as a one-element array, null values left out. Returns false when there are
     * none.
     */
    public boolean takeExtraRes() {
        if (params == null || params.isEmpty()) {
            return false;
        }
        Map<String, Object> values = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Number) {
                values.put(entry.getKey(), new float[]{((Number) value).floatValue()});
            } else if (value != null) {
                values.put(entry.getKey(), value);
            }
        }
        extraRes = values;
        return !values.isEmpty();
    }

    @Override
    public String toString() {
        return "EffectParam{path=" + path + ", encrypt=" + encrypt + ", strength=" + strength
                + ", params=" + (params == null ? null : params.keySet()) + "}";
    }
}
