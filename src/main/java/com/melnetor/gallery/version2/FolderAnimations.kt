package com.melnetor.gallery.version2

import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

private const val FOLDER_ANIM_DURATION = 250L

/** The folder list drops in from above its own top edge. */
internal fun IGalleryLayout.createAnimIn(): Animation {
    return TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f
    ).apply { duration = FOLDER_ANIM_DURATION }
}

/**
 * The folder list slides back up; when the animation ends, the hide is posted on [anchorView] so
 * that the folder layout is gone after the last frame.
 */
internal fun IGalleryLayout.createAnimOut(anchorView: View = getFolderLayout()): Animation {
    return TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f
    ).apply {
        duration = FOLDER_ANIM_DURATION
        setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                anchorView.post { getFolderLayout().visibility = View.GONE }
            }
        })
    }
}
