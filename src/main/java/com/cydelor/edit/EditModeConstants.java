/*
 * Mode codes 0, 1 and 5, set in a static block, so they are not compile-time constants.
 */
package com.cydelor.edit;

/**
 * 编辑模块常量集合
 */
public class EditModeConstants {
    public static final int MODE_NONE;
    public static final int MODE_PREVIEW;
    public static final int MODE_EDIT;

    static {
        MODE_NONE = 0;
        MODE_PREVIEW = 1;
        MODE_EDIT = 5;
    }
}
