/*
 * Holds style resource ids: two hex literals, four consecutive mbridge literals from 0x7f130521 to
 * 0x7f130524, and one alias read from R.style.
 */
package com.cydelor.other;

public final class StyleIds {

    public static final int styleIdA = 0x7f130166;
    public static final int styleIdB = 0x7f13035f;

    public static final int mbridge_common_activity_style = 0x7f130521;
    public static final int mbridge_reward_theme = 0x7f130522;
    public static final int mbridge_transparent_common_activity_style = 0x7f130523;
    public static final int mbridge_transparent_theme = 0x7f130524;

    // Styles of the other module's dialogs, as aliases of R.
    public static final int commonDialog = R.style.OtherCommonDialog;
}
