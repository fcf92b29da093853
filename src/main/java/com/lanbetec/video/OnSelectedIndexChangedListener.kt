package com.lanbetec.video

/** Told when the selected slot changes; the strip's position changes are handed on here. */
interface OnSelectedIndexChangedListener : OnPositionChangeListener {
    fun onIndexChanged(oldIndex: Int, newIndex: Int)

    override fun onPositionChanged(oldIndex: Int, newIndex: Int) = onIndexChanged(oldIndex, newIndex)
}
