/*
 * Writes a tiny video with the FFmpeg muxer, then checks that the decoder from
 * CodecFactory.createVideoDecoder hands on the right frame after each seek. madeVideo muxes five
 * uniform frames whose bytes encode their index. The test opens the file, waits for onDecodeStart,
 * and then seeks to three times in turn, waiting for exactly one more frame after each. The frame
 * listener's list is guarded by synchronizing on it, both where it is filled and where it is read.
 */
package com.cydelor.codecsdk.ffmpeg

import android.net.Uri
import android.os.Looper
import com.cydelor.codecsdk.base.asbtract.VideoDecoder
import com.cydelor.codecsdk.base.auto.CodecFactory
import com.cydelor.codecsdk.base.bean.Packet
import com.cydelor.codecsdk.base.bean.TrackInfo
import com.cydelor.codecsdk.base.common.CodecError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FfmpegVideoDecoderTest {

    private val app = RuntimeEnvironment.getApplication()

    /** Five 8x8 NV21 frames, 100 ms apart, each filled with its index x 10, muxed by the FFmpeg muxer. */
    private fun madeVideo(): File {
        val file = File(app.cacheDir, "made.mv")
        val muxer = CodecFactory.createMediaMuxer(app, 2)
        muxer.setOutput(Uri.fromFile(file))
        muxer.addTrack(TrackInfo(2).apply { width = 8; height = 8; frameRate = 10 })
        muxer.start()
        for (i in 0 until 5) {
            // 96 bytes is 8 x 8 x 1.5, one NV21 frame at 8x8.
            val packet = Packet(2, 96)
            packet.buffer.put(ByteArray(96) { (i * 10).toByte() })
            packet.setSize(96)
            // Timestamps are written in microseconds (i x 100000), while the decoded frames report
            // milliseconds, so frame i = 2 comes back as 200.
            packet.setPts(i * 100_000L)
            muxer.writeSample(packet)
        }
        muxer.stop()
        return file
    }

    /**
     * Unlike a silent loop, this fails with a message naming what it was waiting for.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    @Test
    fun theFactorysDecoderHandsOnTheFrameAtEachAskedTime() {
        val video = madeVideo()
        val decoder = CodecFactory.createVideoDecoder(app, 2, 0)
        var ready = false
        val frames = mutableListOf<Pair<Long, Int>>()
        decoder.setDecodeCallback(object : VideoDecoder.VideoDecoderCallback {
            override fun onDecodeStart(decoder: VideoDecoder) { ready = true }
            override fun onDecodeFps(decoder: VideoDecoder, fps: Float) {}
            override fun onDecodeError(decoder: VideoDecoder, error: CodecError) {}
            override fun onPtsChanged(controller: VideoDecoder, pts: Long) {}
        })
        decoder.setFrameListener { _, frame ->
            synchronized(frames) { frames += frame.getPTS() to frame.data[0].toInt() }
        }
        decoder.open(Uri.fromFile(video))
        // Seeking starts only after onDecodeStart has reported the file open.
        waitFor("the decoder to open") { ready }
        assertEquals(8, decoder.videoInfo.width)

        for (time in listOf(250L, 450L, 50L)) {
            decoder.seek(time)
            // Each seek must add exactly one frame: the expected count is the time's place in the
            // list plus one.
            waitFor("the frame at $time") { synchronized(frames) { frames.size } == listOf(250L, 450L, 50L).indexOf(time) + 1 }
        }
        // the frame shown at a time is the last one at or before it, forward and back
        assertEquals(listOf(200L to 20, 400L to 40, 0L to 0), frames)
        decoder.onStart()
    }
}
