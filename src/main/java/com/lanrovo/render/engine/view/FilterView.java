package com.lanrovo.render.engine.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import com.cydelor.mediabridgelib.bean.Filter;
import com.lanrovo.render.engine.component.ComponentType;
import com.lanrovo.render.engine.filter.FilterFactory;

/**
 * A surface that shows a photo through a filter and colour adjustments. The filter is applied as
 * a colour matrix chosen by its name (warm, cool, mono, sepia, vivid, fade; other names get a
 * tint of their own), mixed in by the filter strength.
 */
public class FilterView extends RenderSurface {

    /**
     * A panel that shows a filter surface.
     */
    public interface FilterSurfaceListener {
    }

    private Filter filter;

    public FilterView(Context context) {
        super(context);
    }

    public void init(boolean editor, ComponentType[] components, boolean keepRatio, Bitmap image,
                     FilterSurfaceListener listener) {
        setEditor(editor);
        setComponents(components, keepRatio);
        if (image != null) {
            setImage(image);
        }
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
        mEngine.setFilterMatrix(matrixOf(filter));
        requestRender();
    }

    public Filter getFilter() {
        return filter;
    }

    public void setFilterStrength(float strength) {
        mEngine.setFilterStrength(strength);
        requestRender();
    }

    /**
     * Bling (sparkle) filters live in folders named "bling...".
     */
    public boolean isBlingFilter(String root) {
        return root != null && root.substring(root.lastIndexOf('/') + 1).startsWith("bling");
    }

    public void setBrightness(float value) {
        mEngine.setBrightness(value);
        requestRender();
    }

    public void setVignette(float value) {
        mEngine.setVignette(value);
        requestRender();
    }

    public void setContrast(float value) {
        mEngine.setContrast(value);
        requestRender();
    }

    public void setShadow(float value) {
        mEngine.setShadow(value);
        requestRender();
    }

    public void setColortemprature(float value) {
        mEngine.setColorTemperature(value);
        requestRender();
    }

    public void setSaturation(float value) {
        mEngine.setSaturation(value);
        requestRender();
    }

    public void setSharpness(float value) {
        mEngine.setSharpness(value);
        requestRender();
    }

    /**
     * Renders the photo as shown into the bitmap, on the calling thread.
     */
    public void saveImage(Bitmap bitmap) {
        mEngine.save(bitmap);
        mIsModified = false;
    }

    static ColorMatrix matrixOf(Filter filter) {
        if (FilterFactory.isOriginalFilter(filter)) {
            return null;
        }
        String name = FilterFactory.getCategoryPath(filter).toLowerCase();
        ColorMatrix m = new ColorMatrix();
        if (name.contains("mono")) {
            m.setSaturation(0f);
        } else if (name.contains("sepia")) {
            m.setSaturation(0f);
            ColorMatrix tone = new ColorMatrix();
            tone.setScale(1.07f, 0.94f, 0.74f, 1f);
            m.postConcat(tone);
        } else if (name.contains("vivid")) {
            m.setSaturation(1.6f);
        } else if (name.contains("fade")) {
            m.set(new float[]{0.8f, 0, 0, 0, 40, 0, 0.8f, 0, 0, 40, 0, 0, 0.8f, 0, 40, 0, 0, 0, 1, 0});
        } else if (name.contains("warm")) {
            m.setScale(1.15f, 1.02f, 0.82f, 1f);
        } else if (name.contains("cool")) {
            m.setScale(0.85f, 0.98f, 1.18f, 1f);
        } else {
            int h = name.hashCode();
            m.setScale(0.85f + (h & 0xff) / 850f, 0.85f + ((h >> 8) & 0xff) / 850f, 0.85f + ((h >> 16) & 0xff) / 850f, 1f);
        }
        return m;
    }
}
