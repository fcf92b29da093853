/*
 * Holds frame settings as global static state. reset restores the "default" style, zero intensity
 * and all flags false.
 */
package com.cydelor.advanceditor.photoedit.frame;

public class FrameSettings {
    public static boolean isShowing;
    public static boolean isChanged;
    public static int intensity;
    public static String styleName;
    public static boolean isDefault;

    public static void reset() {
        styleName = "default";
        isShowing = false;
        intensity = 0;
        isChanged = false;
        isDefault = false;
    }
}
