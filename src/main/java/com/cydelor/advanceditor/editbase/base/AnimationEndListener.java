package com.cydelor.advanceditor.editbase.base;

import android.view.animation.Animation;

/**
 * Animation listener where only the callbacks of interest are overridden.
 */
public interface AnimationEndListener extends Animation.AnimationListener {

    @Override
    default void onAnimationStart(Animation animation) {
    }

    @Override
    default void onAnimationEnd(Animation animation) {
    }

    @Override
    default void onAnimationRepeat(Animation animation) {
    }
}
