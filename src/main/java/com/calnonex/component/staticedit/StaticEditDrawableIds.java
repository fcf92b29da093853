/*
 * Holds three fixed int constants, assigned once in a static initializer, for code in this package
 * to reference.
 */
package com.calnonex.component.staticedit;

public final class StaticEditDrawableIds {
    public static final int iconDrawable;
    public static final int deleteDrawable;
    public static final int flipDrawable;

    static {
        iconDrawable = 0x7f0802f9;
        deleteDrawable = 0x7f080306;
        flipDrawable = 0x7f080395;
    }
}
