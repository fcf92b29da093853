/*
 * Declares what a detail-page host must provide: its cover, Lottie loading animation, ViewPager2,
 * ExoPlayer PlayerView and root ConstraintLayout, plus calls for template binding and the playback
 * lifecycle.
 */
package com.cydelor.home.detail

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.google.android.exoplayer2.ui.PlayerView
import com.cydelor.base.bean.TemplateItem

/**
 * Implementations supply the views and playback control for a detail page.
 */
interface DetailPlayerViewHost {
    val coverView: View

    val loadingView: LottieAnimationView

    val viewPager: ViewPager2

    val playerView: PlayerView

    val containerLayout: ConstraintLayout

    /**
     * The template here and both arguments of loadCover are nullable, so implementations must
     * accept null.
     */
    fun bindTemplate(item: TemplateItem?)

    fun startPlayback()

    fun stopPlayback()

    fun pausePlayer()

    fun resetPlayer()

    fun release()

    fun setScrollEnabled(enabled: Boolean, duration: Int)

    fun loadCover(cover: ImageView?, item: TemplateItem?)

    fun showNavigationHint()
}
