package com.cydelor.base

/** The slide-in / slide-out animations of a screen opened from the bottom. */
object TransitionAnim {
    @JvmField
    val ENTER: Int = videomaker.music.mv.R.anim.base_slide_in_bottom

    @JvmField
    val EXIT: Int = videomaker.music.mv.R.anim.base_slide_out_bottom
}
