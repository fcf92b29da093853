package com.calnonex.component.base.component.makeup

import com.calnonex.component.base.BitmapPoolHolder

/**
 * The makeup effect component (no module ships it).
 */
interface IMakeupComponent : BitmapPoolHolder
