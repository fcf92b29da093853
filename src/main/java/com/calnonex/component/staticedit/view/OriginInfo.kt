package com.calnonex.component.staticedit.view

/**
 * Immutable record of a view's original translation X/Y and scale, exposed only through plain
 * getters. As a data class it also gets value equality and copy.
 */
data class OriginInfo(
    private val originViewTranslateX: Float,
    private val originViewTranslateY: Float,
    private val originViewScale: Float,
) {
    fun getOriginViewTranslateX(): Float {
        return originViewTranslateX
    }

    fun getOriginViewTranslateY(): Float {
        return originViewTranslateY
    }

    fun getOriginViewScale(): Float {
        return originViewScale
    }
}
