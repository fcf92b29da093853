package com.cydelor.advanceditor.photoedit.enhance;

/**
 * Converts the strength bar's progress (0..100) to each adjustment's engine value. Centred
 * adjustments are neutral at 50, one-sided ones at 0.
 */
public class EnhanceValueConverter {

    /** 0..1, neutral 0.5. */
    public static float toBrightness(int progress) {
        return progress / 100f;
    }

    /** 0..1, neutral 0. */
    public static float toVignette(int progress) {
        return progress / 100f;
    }

    /** 0.5..1.5, neutral 1. */
    public static float toContrast(int progress) {
        return 0.5f + progress / 100f;
    }

    /** 0..1, neutral 0. */
    public static float toShadow(int progress) {
        return progress / 100f;
    }

    /** 3600..9600 K, neutral 6600. */
    public static float toColorTemperature(int progress) {
        return 6600f + (progress - 50) * 60f;
    }

    /** 0..2, neutral 1. */
    public static float toSaturation(int progress) {
        return progress / 50f;
    }

    /** 0..1, neutral 0. */
    public static float toSharpness(int progress) {
        return progress / 100f;
    }
}
