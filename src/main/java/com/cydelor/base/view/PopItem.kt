package com.cydelor.base.view

/**
 * One entry of a pop-up window: its id says which entry it is (1 camera, 2 gallery, 3 remove
 * background, 4 gradient, 5 filter, 6 advanced edit), the listener (a View.OnClickListener) runs
 * when it is tapped.
 */
open class PopItem(private val itemId: Int, private val listener: Any?) {
    fun getItemId(): Int = itemId

    fun getListener(): Any? = listener
}

/** The factory's name for a pop-up entry. */
typealias PopType = PopItem
