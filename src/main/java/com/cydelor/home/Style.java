/*
 * Holds int style and theme resource ids for the home module: the literal ones are inlined into
 * readers as compile-time constants, while upgrade_dialog is copied from R when the class
 * initializes and so follows regenerated resources.
 */
package com.cydelor.home;

/* Style ids of the home module's resources. */
public final class Style {
    public static final int style_7f130141 = 2131951937;
    public static final int style_7f130166 = 2131951974;
    public static final int style_7f130360 = 2131952480;
    public static final int style_7f130526 = 2131952934;
    public static final int mbridge_common_activity_style = 2131952929;
    public static final int mbridge_reward_theme = 2131952930;
    public static final int mbridge_transparent_common_activity_style = 2131952931;
    public static final int mbridge_transparent_theme = 2131952932;
    public static final int upgrade_dialog = R.style.upgrade_dialog;
}
