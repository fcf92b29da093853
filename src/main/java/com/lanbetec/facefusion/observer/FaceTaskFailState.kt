package com.lanbetec.facefusion.observer

/**
 * Reason passed to FaceTaskCallback.onFail. Each observer picks one per failure path.
 */
enum class FaceTaskFailState {
    FromDialogFail, FinishActivity, ExportFail
}
