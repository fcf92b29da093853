/*
 * Exposes one fixed int constant for code in this package to reference.
 */
package com.calnonex.component.staticedit;

public final class StaticEditColorIds {
    public static final int colorId = 0x7f060094;
}
