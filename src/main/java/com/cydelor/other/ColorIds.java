package com.cydelor.other;

/* Colour ids of the feedback screen, as aliases of R. */
public final class ColorIds {
    public static final int dividerFocused = R.color.other_divider_focused;
    public static final int dividerNormal = R.color.other_divider_normal;
    public static final int policyLinkColor = R.color.other_policy_link;

    private ColorIds() {
    }
}
