package com.cydelor.render.source;

import android.graphics.Point;

/**
 * The picture the render engine works on: a GL texture (type 1) or NV21 pixel data (type 3), with
 * its size. updateFlag is 1 after new data was put in, until the engine has taken it.
 */
public class ResSource {
    public static final int TYPE_TEXTURE = 1;
    public static final int TYPE_NV21 = 3;

    public final int type;
    public final Point size = new Point();
    public int textureId = 0;
    public byte[] data;
    public int updateFlag = 0;

    public ResSource(int type) {
        this.type = type;
    }

    public boolean isValid() {
        if (type == TYPE_TEXTURE) {
            return textureId != 0;
        }
        return data != null && size.x > 0 && size.y > 0 && data.length >= size.x * size.y * 3 / 2;
    }
}
