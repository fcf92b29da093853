package com.calnonex.component.base.component.retro

import com.calnonex.component.base.BitmapPoolHolder

/**
 * The retro effect component (no module ships it).
 */
interface IRetroComponent : BitmapPoolHolder
