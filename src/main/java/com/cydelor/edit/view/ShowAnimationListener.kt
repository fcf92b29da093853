/*
 * Logs when the music panel's slide-in ends, and ignores start, cancel and repeat.
 */
package com.cydelor.edit.view

import android.animation.Animator
import com.cydelor.common.utils.LogUtil

class ShowAnimationListener : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {}
    override fun onAnimationEnd(animator: Animator) {
        LogUtil.d(MusicPanel.TAG, "Music panel show done!")
    }

    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}
}
