package com.lanrovo.render.engine.component;

/**
 * The render components a surface can chain, in the order given to it.
 */
public enum ComponentType {
    /** Reads the loaded image (camera frames come as NV21). */
    NV21Convertor,
    /** The photo filter, mixed in by its strength. */
    Filter,
    /** Contrast, saturation, colour temperature, shadows, vignette and sharpness. */
    ColorAdjust,
    /** Brightness. */
    Brightness,
    /** A frame around the photo on a square canvas. */
    FrameEffect
}
