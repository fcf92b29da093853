/*
 * Encodes eleven small video frames and eleven audio blocks through the controller that
 * CodecFactory.createEncodeController builds, and checks the progress it reports. The callback
 * records the pts of each onProgress call. The test calls start with the EncodeParam, then
 * startAudio, then adds the frames alternately, and calls release before checking the list.
 */
package com.cydelor.codecsdk.base.asbtract

import com.cydelor.codecsdk.base.auto.CodecFactory
import com.cydelor.codecsdk.base.bean.AudioFrame
import com.cydelor.codecsdk.base.bean.VideoFrame
import com.cydelor.codecsdk.base.common.CodecError
import com.cydelor.codecsdk.base.param.EncodeParam
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EncodeControllerTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun progressOfAnAudioAndVideoEncodeIsTheStreamPosition() {
        val controller = CodecFactory.createEncodeController(app, 2)
        val progress = mutableListOf<Long>()
        controller.setCallback(object : EncodeController.EncodeControllerCallback {
            override fun onError(controller: EncodeController, error: CodecError) {}
            override fun onStart(controller: EncodeController) {}
            override fun onFinished(controller: EncodeController) {}
            override fun onProgress(controller: EncodeController, pts: Long) { progress += pts }
        })
        controller.start(EncodeParam().apply {
            // 16x16 video at 10 frames per second, so video frames are 100 ms apart.
            videoParam.width = 16; videoParam.height = 16; videoParam.frameRate = 10
            audioParam.enabled = true
            outputPath = File(app.cacheDir, "encoded.mv").path
        })
        controller.startAudio()
        // video frames and 100 ms blocks of 44.1 kHz stereo 16-bit PCM, neither stream past 1000 ms
        for (i in 0..10) {
            // 384 bytes is 16 x 16 x 1.5, the size of one 4:2:0 YUV frame at 16x16.
            controller.addFrame(VideoFrame(16, 16).apply { updateData(ByteArray(384)); setPTS(i * 100L) })
            // 17640 bytes is 44100 samples/s x 0.1 s x 2 channels x 2 bytes, one 100 ms block.
            controller.addFrame(AudioFrame(ByteArray(17640), i * 100L))
        }
        controller.release()
        // i runs from 0 to 10, so 11 video plus 11 audio frames give 22 progress reports, one per
        // added frame.
        assertEquals(22, progress.size)
        // The last frames carry pts 10 x 100 = 1000 ms.
        assertEquals(1000L, progress.last())
    }
}
