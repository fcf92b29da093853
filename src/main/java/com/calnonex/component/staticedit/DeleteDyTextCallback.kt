package com.calnonex.component.staticedit

// Result of deleting a dynamic text is ignored.
object DeleteDyTextCallback : (Boolean) -> Unit {
    /**
     * Stateless, so one shared instance serves every caller.
     */
    override fun invoke(x: Boolean) {

    }

}
