package com.calnonex.component.base.component.player

import com.cydelor.slideplayersdk.view.SlideView

/**
 * States of the slide preview. The ready, progress, render and error reports are optional.
 */
interface IPreviewCallback {
    fun onSlideLoadResReady()

    fun onSlidePlay()

    fun onSlidePause()

    fun onSlideResume()

    fun onSlideStop()

    fun onSlideReady() {
    }

    fun onSlidePlayProgress(position: Long) {
    }

    fun glOnSlidePrepareRender(timeMS: Long) {
    }

    fun onSlideError(flipPageViewer: SlideView?, errType: Int, errInfo: String?) {
    }
}
