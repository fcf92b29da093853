package com.calnonex.component.base.component.player

import android.view.ViewGroup

/**
 * The view a player manager shows the slide in.
 */
interface IPlayerView {
    fun getContainer(): ViewGroup
}
