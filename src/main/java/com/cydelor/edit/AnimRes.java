/*
 * Holds animation resource ids for edit transitions; exitLeave and closeEnter share the stay
 * animation, and closeLeave and closeExit share the close-leave one.
 */
package com.cydelor.edit;

// Animation resource ids of the edit screens' transitions.
public final class AnimRes {
    public static final int exitEnter = R.anim.edit_exit_enter;
    public static final int exitLeave = R.anim.edit_stay;
    public static final int closeEnter = R.anim.edit_stay;
    public static final int closeLeave = R.anim.edit_close_leave;
    public static final int closeExit = R.anim.edit_close_leave;

    private AnimRes() {
    }
}
