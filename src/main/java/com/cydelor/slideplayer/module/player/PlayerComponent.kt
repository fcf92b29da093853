/*
 * Acts as the player component's factory, creating a new PlayerManager, or a new PlayerView for
 * the given context, on each call.
 */
package com.cydelor.slideplayer.module.player

import android.content.Context
import com.calnonex.component.base.component.player.IPlayerComponent
import com.calnonex.component.base.component.player.IPlayerManager
import com.calnonex.component.base.component.player.IPlayerView

class PlayerComponent: IPlayerComponent {

    override fun newPlayerManager(): IPlayerManager {
        return PlayerManager()
    }

    override fun newPlayerView(context: Context): IPlayerView? {
        return PlayerView(context)

    }
}
