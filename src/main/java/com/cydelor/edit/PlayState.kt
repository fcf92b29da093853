package com.cydelor.edit

/**
 * Play State
 */
enum class PlayState {
    /**
     * Declaration order fixes each constant's ordinal, so reordering changes ordinal values.
     */
    PAUSE, // pause
    RESUME, // resume
    START, // start play
    NONE, // none state
    RESTART
}
