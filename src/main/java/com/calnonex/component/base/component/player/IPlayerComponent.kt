/*
 * Creates player managers and player views; both factory methods may return null.
 */
package com.calnonex.component.base.component.player

import com.calnonex.component.base.BitmapPoolHolder
import android.content.Context

interface IPlayerComponent : BitmapPoolHolder {
    fun newPlayerManager(): IPlayerManager?
    fun newPlayerView(context: Context): IPlayerView?
}
