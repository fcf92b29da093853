package com.lanbetec.video

/** Told when the selected slot of the photo strip moves. */
interface OnPositionChangeListener {
    fun onPositionChanged(oldIndex: Int, newIndex: Int)
}
