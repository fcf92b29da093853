package com.cydelor.plutussdk.channel

/**
 * The size a caller asks a banner or native ad in (option "ViewSize"), in dp; 0 = not given.
 */
sealed class ViewSize(private val width: Int, private val height: Int) {

    fun width(): Int = width

    fun height(): Int = height

    /** 300x250. */
    object MediumRectSize : ViewSize(300, 250)

    /** The screen's width, or the given width, with the height the network picks. */
    class AdaptiveSize(width: Int = 0) : ViewSize(width, 0)

    override fun toString(): String = "${javaClass.simpleName}(${width}x$height)"
}
