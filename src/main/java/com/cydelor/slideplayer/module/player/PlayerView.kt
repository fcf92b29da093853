package com.cydelor.slideplayer.module.player

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.calnonex.component.base.component.player.IPlayerView

/**
 * The frame a player manager puts its slide view in (as the first child).
 */
class PlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), IPlayerView {

    override fun getContainer(): ViewGroup = this
}
