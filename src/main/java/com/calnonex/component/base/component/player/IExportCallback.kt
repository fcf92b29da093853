/*
 * Receives the stages of a slide export started through IPlayerManager.startExport.
 */
package com.calnonex.component.base.component.player

import com.cydelor.slideplayersdk.interfaces.SlideExportError

/**
 * States of a slide export. progress runs from 0 to 1.
 */
interface IExportCallback {
    fun onExportStart()

    fun onExportProgress(progress: Float)

    fun onExportFinish(success: Boolean, statusCode: Int)

    fun onExportCancel()

    /**
     * Both error reports carry the SDK's SlideExportError and a status code; this one adds an
     * optional message.
     */
    fun onSlideExportErrorInfo(error: SlideExportError, statusCode: Int, msg: String?)

    fun onSlideExportFailure(error: SlideExportError, statusCode: Int)
}
