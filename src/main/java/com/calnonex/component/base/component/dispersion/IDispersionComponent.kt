package com.calnonex.component.base.component.dispersion

import com.calnonex.component.base.BitmapPoolHolder

/**
 * The dispersion effect component (no module ships it).
 */
interface IDispersionComponent : BitmapPoolHolder
