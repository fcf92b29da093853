/*
 * Holds one runtime-assigned int, NONE, which the static initializer sets to 0.
 */
package com.cydelor.home;

public class ZeroIds {
    public static final int NONE;

    static {
        NONE = 0;
    }
}
