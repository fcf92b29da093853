package com.cydelor.base.view.aitask

/** What TaskStateAlterDialog tells the user about a background AI task. */
enum class DialogType {
    /** A task is still running: one button, "view". */
    Running,

    /** The user leaves while the task runs: "give up" (0) or "wait in the background" (1). */
    Retain,

    /** The task has finished: "later" (0) or "view" (1), with the result's preview image. */
    Success
}
