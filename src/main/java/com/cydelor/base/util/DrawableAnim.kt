package com.cydelor.base.util

import android.graphics.drawable.Animatable
import android.widget.ImageView

/** Starts the image's drawable when it is an animated one (animated webp, gif, short video). */
fun ImageView.startDrawableAnim() {
    (drawable as? Animatable)?.start()
}

/** Stops the image's animated drawable; a still image is left as it is. */
fun ImageView.stopDrawableAnim() {
    (drawable as? Animatable)?.stop()
}
