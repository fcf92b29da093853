package com.cydelor.base.manager

/** The editing flow: its mode, whether an editor is open, whether an exit waits. */
object FlowManager {
    private var mode = 0

    @JvmStatic
    fun setMode(value: Int) {
        mode = value
    }

    @JvmStatic
    fun getMode(): Int = mode
    private var editorOpened = false
    private var pendingExit = false

    @JvmStatic
    fun isEditorOpened(): Boolean = editorOpened

    @JvmStatic
    fun setEditorOpened(opened: Boolean) {
        editorOpened = opened
    }

    @JvmStatic
    fun isPendingExit(): Boolean = pendingExit

    @JvmStatic
    fun setPendingExit(pending: Boolean) {
        pendingExit = pending
    }
}
