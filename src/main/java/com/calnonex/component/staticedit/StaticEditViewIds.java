/*
 * Exposes one fixed int constant for code in this package to reference.
 */
package com.calnonex.component.staticedit;

public final class StaticEditViewIds {
    public static final int targetViewId = 0x7f0a0999;
}
