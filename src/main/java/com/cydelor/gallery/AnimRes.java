package com.cydelor.gallery;

/** Gallery activity transition ids, as aliases of R. */
public final class AnimRes {

    private AnimRes() {}

    public static final int enterAnim = R.anim.base_slide_in_bottom;
    public static final int exitAnim = R.anim.base_slide_out_bottom;
}
