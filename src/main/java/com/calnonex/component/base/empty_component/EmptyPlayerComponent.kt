/*
 * Provides a player component whose factory methods both return null, so callers must be ready to
 * receive no view and no manager.
 */
package com.calnonex.component.base.empty_component

import android.content.Context
import com.calnonex.component.base.bmppool.BitmapPool
import com.calnonex.component.base.component.player.IPlayerComponent
import com.calnonex.component.base.component.player.IPlayerManager
import com.calnonex.component.base.component.player.IPlayerView

class EmptyPlayerComponent : IPlayerComponent {

    override fun newPlayerView(context: Context): IPlayerView? {
        return null
    }

    override fun newPlayerManager(): IPlayerManager? {
        return null
    }

    override fun getBmpPool(): BitmapPool = super.getBmpPool()

    override fun setBmpPool(bmpPool: BitmapPool?) {
        super.setBmpPool(bmpPool)
    }
}
