package com.calnonex.component.base

/**
 * Constants the screens outside the edit components read.
 */
object BaseConst {
    /** Host of the AIGC cloud service: the one the static-edit component was given. */
    @JvmStatic
    val AIGC_HOST: String
        get() = BaseGlobals.aigcHost
}
