/*
 * Holds style ids as int constants: literals that callers compile in, plus one value copied from
 * R.style.
 */
package com.cydelor.edit;

// Generated style resource values.
public final class EditStyles {

    public static final int editStyleA = 2131951937;

    public static final int editStyleB = 2131952479;

    public static final int editStyleC = 2131952481;

    public static final int editStyleD = 2131952925;

    public static final int mbridge_common_activity_style = 2131952929;

    public static final int mbridge_reward_theme = 2131952930;

    public static final int mbridge_transparent_common_activity_style = 2131952931;

    public static final int mbridge_transparent_theme = 2131952932;

    /**
     * The field name differs from the R.style name it copies, so searching for EditInputDialog
     * will not find this field.
     */
    public static final int inputDialog = R.style.EditInputDialog;
}
