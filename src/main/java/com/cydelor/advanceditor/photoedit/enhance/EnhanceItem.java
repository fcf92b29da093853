package com.cydelor.advanceditor.photoedit.enhance;

/**
 * An adjustment of the enhance panel: 1 brightness, 2 vignette, 3 contrast, 4 shadow,
 * 5 colour temperature, 6 saturation, 7 sharpness.
 */
public class EnhanceItem {
    private final int type;
    private final String englishName;

    public EnhanceItem(int type, String englishName) {
        this.type = type;
        this.englishName = englishName;
    }

    public int getType() {
        return type;
    }

    public String getEnglishName() {
        return englishName;
    }
}
