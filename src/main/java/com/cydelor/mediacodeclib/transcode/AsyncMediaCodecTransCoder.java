/*
 * Transcodes a video file to an H.264 MP4 by decoding with MediaCodec in asynchronous callback
 * mode, redrawing each decoded frame with OpenGL onto the encoder's input surface, and writing the
 * encoded output to a MediaMuxer. After the video finishes, the audio track's samples are copied
 * into the muxer without re-encoding. transcode hands its parameters to transcodeFile, which
 * checks the input, derives the output size, rotation and bit rate, and opens the extractors and
 * muxer. setupCodecs then creates each codec on its own HandlerThread through CodecHandler. The
 * decoder and encoder callbacks then run the pipeline, while the calling thread blocks in
 * waitForFinish until a callback sets finished under the monitor on this.
 */
package com.cydelor.mediacodeclib.transcode;

import android.annotation.TargetApi;
import android.graphics.RectF;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.mediacodeclib.bean.TranscodeParams;
import com.cydelor.mediacodeclib.listener.TranscodeListener;
import com.cydelor.mediacodeclib.opengl.EglRenderer;
import com.cydelor.mediacodeclib.opengl.ImageTexture;
import com.cydelor.mediacodeclib.opengl.InputSurface;
import com.cydelor.mediacodeclib.opengl.TextureFilter;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Description: 异步编解码完成转码
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AsyncMediaCodecTransCoder {
    private static final String TAG = "ASyncMediaCodecTransCoder";

    /**
     * Each codec is created on its own handler thread, so its callbacks run on that thread and not
     * on the thread calling transcode.
     */
    private MediaCodec decoder, encoder;
    private MediaMuxer muxer;
    /**
     * Stays -1 until the encoder reports its output format, which adds the track; muxEncodedBuffer
     * writes to this index.
     */
    private int muxVideoTrack = -1;
    private MediaExtractor videoExtractor = null;
    private MediaExtractor audioExtractor = null;
    private InputSurface inputSurface = null;
    private ImageTexture imageTexture = null;
    private String inputPath = null;
    private String outputPath = null;
    private int sourceWidth, sourceHeight;
    private int outputWidth = -1;
    private int outputHeight = -1;
    private int bitRate = -1;
    private int frameRate;
    /**
     * One frame's duration in microseconds, 1,000,000 / frameRate; at 30 fps this is 33,333.
     * muxEncodedBuffer uses it to end one frame before videoEndTimeUs.
     */
    private int frameIntervalUs = 0;
    private int rotationDegrees = 0;
    /**
     * While true, requestKeyframeIfNeeded requests sync frames only on its every-25-frames
     * cadence, and only when frameRate is above 25.
     */
    private boolean keyframeAlways = true;
    /**
     * A trim window applies only when endTimeUs > 0 and endTimeUs > startTimeUs. With endTimeUs
     * below zero, every encoded buffer is muxed and progress is measured against durationUs.
     */
    private long startTimeUs = -1, endTimeUs = -1;
    private long durationUs;
    /**
     * Set on the decoder thread once the extractor cannot advance. Every input buffer offered
     * after that gets only the end-of-stream flag.
     */
    private boolean extractorEos = false;
    private int videoMaxInputSize, audioMaxInputSize;
    private int sourceRotation;
    private int outputRotation;
    private int audioTrack = -1;
    /**
     * Written by codec callback threads inside synchronized(this) and read by waitForFinish;
     * volatile keeps the write visible across those threads.
     */
    private volatile boolean finished = false;
    private TranscodeListener transcodeListener;
    private EglRenderer renderer;
    private TextureFilter filter;
    /**
     * The fraction of reported progress given to video when an audio track exists; the audio copy
     * reports the rest starting from this value.
     */
    private float progressBase = 0.9f;
    private HandlerThread decoderThread, encoderThread;
    private CodecHandler decoderHandler, encoderHandler;
    private RectF cropRect;
    /**
     * Holds Long.MAX_VALUE until the extractor's last sample is read, then holds that sample's
     * time. This keeps the early-stop test in muxEncodedBuffer false until then.
     */
    private long videoEndTimeUs = Long.MAX_VALUE;
    /**
     * Counts waitForFinish passes made after videoEos became true.
     */
    private int eosWaitCount = 0;
    private volatile boolean videoEos = false;

    /**
     * Blocks the caller in 100 ms timed waits until finished is set. The timeout lets videoEos be
     * rechecked, since nothing notifies when it changes. Once videoEos is seen, the count goes 1,
     * 2, 3, 4 with a wait after each, and the loop breaks when it reaches 5. That gives about 400
     * ms of grace before returning without finished.
     */
    private void waitForFinish() {
        synchronized (this) {
            while (!finished) {
                if (videoEos) {
                    ++eosWaitCount;
                }
                // The counter rises by exactly one per pass, so the equality test is reached.
                if (eosWaitCount == 5) {
                    // 视频已读到结尾但编码仍未结束，等待多次后强制返回
                    break;
                }
                try {
                    // wait releases the monitor, which lets the callback threads enter
                    // synchronized(this) to set finished and notify.
                    this.wait(100);
                } catch (InterruptedException e) {
                    LogUtil.error(TAG, "InterruptedException");
                }
            }
        }
    }

    private boolean isInvalidSize(int width, int height) {
        return width <= 0 || height <= 0;
    }

    /**
     * Builds both codecs from the selected track's format through setupCodecs; only the track
     * index and extractor are read here.
     */
    private boolean setupTrack(MediaExtractor extractor, int trackIndex, long inputStartTime, long inputEndTime) {
        return setupCodecs(extractor.getTrackFormat(trackIndex));
    }

    /**
     * Runs on the encoder thread for each encoded output buffer. It writes the buffer to the
     * muxer, releases it, and sets finished once the stream ends. The end is reached either on the
     * end-of-stream flag or when the timestamp gets within one frame of videoEndTimeUs. For
     * example, with videoEndTimeUs 10,000,000 and frameIntervalUs 33,333, the stop comes at a
     * timestamp of 9,966,667 or later.
     */
    private void muxEncodedBuffer(int index, MediaCodec.BufferInfo bufferInfo) {
        // INFO_TRY_AGAIN_LATER is a negative status value with no buffer behind it, so there is
        // nothing to fetch or release.
        if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
            LogUtil.error(TAG, "trackindex == -1");
            return;
        }
        try {
            ByteBuffer data = encoder.getOutputBuffer(index);
            // Codec config data reaches the muxer through the format passed to addTrack, so these
            // buffers are only released.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                LogUtil.debug(TAG, "Simply ignore codec config buffers");
                encoder.releaseOutputBuffer(index, false);
                return;
            }
            // Without a trim window every buffer passes; with one, only timestamps in
            // [startTimeUs, endTimeUs] are written.
            if (endTimeUs < 0 || (endTimeUs > startTimeUs && endTimeUs > 0
                            && bufferInfo.presentationTimeUs <= endTimeUs && bufferInfo.presentationTimeUs >= startTimeUs)) {
                if (bufferInfo.size != 0 && data != null) {
                    // Called once per written frame, so frameCounter counts muxed video frames.
                    requestKeyframeIfNeeded();
                    muxer.writeSampleData(muxVideoTrack, data, bufferInfo);
                }

            }
            // Released whether or not it was written, so the encoder can reuse the buffer.
            encoder.releaseOutputBuffer(index, false);
            // The timestamp test lets the run finish on the final frame even before the encoder
            // emits its end-of-stream buffer.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 || bufferInfo.presentationTimeUs >= videoEndTimeUs - frameIntervalUs) {
                LogUtil.debug(TAG, "muxVideo: EOS");
                encoder.stop();
                // Uses the same monitor waitForFinish waits on, so the notify wakes it at once
                // instead of after its 100 ms timeout.
                synchronized (this) {
                    finished = true;
                    this.notifyAll();
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "mux err:" + e.toString());
        }
        // A buffer past the trim end also stops the encoder and ends the wait; this check sits
        // outside the try so it runs even after a mux error.
        if (endTimeUs > startTimeUs && endTimeUs > 0 && bufferInfo.presentationTimeUs > endTimeUs) {
            try {
                LogUtil.debug(TAG, "stop encoder");
                encoder.stop();
            } catch (Exception e) {
                LogUtil.error(TAG, "stop encoder callback err" + e.toString());
            }
            synchronized (this) {
                finished = true;
                this.notifyAll();
            }
        }
    }

    /**
     * Sets up the encoder first, because its input surface must exist and be current before the
     * ImageTexture is created in that GL context. The decoder is then configured to render into
     * the ImageTexture's surface and started. Finally the context is released from this thread so
     * the decoder thread can bind it. Each failure reports onFail when a listener is set and
     * returns false.
     */
    private boolean setupCodecs(MediaFormat videoDecoderInputFormat) {
        MediaFormat videoEncoderFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
                outputWidth, outputHeight);
        // The surface color format makes the encoder take frames from its input surface instead of
        // from byte buffers.
        videoEncoderFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        videoEncoderFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        videoEncoderFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // Asks for a key frame at least every second.
        videoEncoderFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        LogUtil.debug(TAG, "videoEncoderFormat: " + videoEncoderFormat);

        // 异步编解码
        try {

            // Encoder callbacks; onOutputBufferAvailable does all the muxing work.
            MediaCodec.Callback callback = new MediaCodec.Callback() {
                @Override
                public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
                    LogUtil.error(TAG, "video encoder error() ");
                }

                @Override
                public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
                    // Input comes through the surface, so input buffer slots need no handling
                    // here.
                    LogUtil.debug(TAG, "encode onInputBufferAvailable");
                }

                @Override
                public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
                    LogUtil.debug(TAG, "video encoder: onOutputBufferAvailable()" + Thread.currentThread().getName());
                    muxEncodedBuffer(index, info);
                }

                @Override
                public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
                    LogUtil.debug(TAG, "video encoder: onOutputFormatChanged()");
                    // The muxer must have all tracks added before start. The audio track was added
                    // earlier in transcodeFile, so the video track completes the set, and the -1
                    // check keeps a second format change from adding or starting again.
                    MediaFormat newFormat = encoder.getOutputFormat();
                    if (muxVideoTrack == -1) {
                        muxVideoTrack = muxer.addTrack(newFormat);
                        muxer.start();
                    }
                }
            };

            encoderThread = new HandlerThread("EncoderThread");
            encoderThread.start();
            encoderHandler = new CodecHandler(encoderThread.getLooper());
            // Blocks until the handler thread has created the codec and attached the callback, so
            // getCodec sees the result.
            encoderHandler.createCodec(true, MediaFormat.MIMETYPE_VIDEO_AVC, callback);
            encoder = encoderHandler.getCodec();
            if (encoder == null) {
                if (transcodeListener != null) {
                    transcodeListener.onFail("create encoder error: ");
                }
                return false;
            } else {
                LogUtil.debug(TAG, "create encode success");
            }

            encoder.configure(videoEncoderFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // createInputSurface has to come after configure and before start.
            inputSurface = new InputSurface(encoder.createInputSurface());
            // Makes this surface's GL context current, so the GL objects created next belong to
            // it.
            inputSurface.makeCurrent();

            encoder.start();
        } catch (Exception e) {
            LogUtil.error(TAG, "MediaCode configure Encoder err:" + e.toString());
            if (transcodeListener != null) {
                transcodeListener.onFail("configure encoder error: " + e.toString());
            }
            return false;
        }

        // Created while the encoder surface's context is current on this thread.
        imageTexture = new ImageTexture();

        LogUtil.debug(TAG, "videoDecoderInputFormat: " + videoDecoderInputFormat);
        try {
            decoderThread = new HandlerThread("DecoderThread");
            decoderThread.start();
            decoderHandler = new CodecHandler(decoderThread.getLooper());
            // Decoder callbacks: input pulls samples from videoExtractor, and output draws each
            // frame onto the encoder surface.
            MediaCodec.Callback callback = new MediaCodec.Callback() {
                @Override
                public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
                    LogUtil.error(TAG, "video decoder error() ");
                    synchronized (AsyncMediaCodecTransCoder.this) {
                        finished = true;
                        AsyncMediaCodecTransCoder.this.notifyAll();
                    }
                }

                @Override
                public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
                    // Each call fills one input buffer with the next sample. The loop repeats only
                    // while readSampleData returns a negative size and the stream has not ended,
                    // so a slot is never returned to the codec empty without an end-of-stream
                    // flag, except when reading throws.
                    LogUtil.debug(TAG, "decode onInputBufferAvailable" + Thread.currentThread().getName());
                    try {
                        ByteBuffer inputData = codec.getInputBuffer(index);
                        int size;
                        // 读取到的数据为空时继续读取，直到读到数据或提取结束
                        do {
                            // Once the end was reached on an earlier call, this slot carries only
                            // the end-of-stream flag.
                            if (extractorEos) {
                                codec.queueInputBuffer(index, 0, 0, 0,
                                        MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                break;
                            }
                            try {
                                size = videoExtractor.readSampleData(inputData, 0);
                            } catch (Exception e) {
                                LogUtil.error(TAG, "decode onInputBufferAvailable err:" + e.toString());
                                break;
                            }
                            try {
                                long presentationTime = videoExtractor.getSampleTime();
                                // A non-negative size means a sample was read; it is queued with
                                // the extractor's own timestamp and flags.
                                if (size >= 0) {
                                    codec.queueInputBuffer(index, 0, size,
                                            presentationTime, videoExtractor.getSampleFlags());
                                }
                                LogUtil.debug(TAG, "decode presentationTime:" + presentationTime + " size:" + size);
                                // advance returning false means no further sample remains.
                                extractorEos = !videoExtractor.advance();
                                if (extractorEos) {
                                    // Records the last sample's time for the early stop in
                                    // muxEncodedBuffer, and lets waitForFinish start counting.
                                    videoEndTimeUs = presentationTime;
                                    videoEos = true;
                                    LogUtil.debug(TAG, "video extractor: EOS");
                                    // When the last read returned no data, the end-of-stream
                                    // flag goes into this buffer. If the last read carried data,
                                    // that buffer was already queued and the flag goes into the
                                    // next available input buffer.
                                    if (size < 0) {
                                        codec.queueInputBuffer(index, 0, 0, 0,
                                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                LogUtil.error(TAG, "decode onInputBufferAvailable err:" + e.toString());
                            }
                        } while (size < 0);
                    } catch (Exception e) {
                        LogUtil.error(TAG, "decode onInputBufferAvailable err" + e.toString());
                    }
                }

                @Override
                public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
                    LogUtil.debug(TAG, "decode onOutputBufferAvailable" + info.presentationTimeUs);
                    // Config output carries no picture, so it is released without rendering.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        LogUtil.debug(TAG, "video decoder: codec config buffer");
                        try {
                            codec.releaseOutputBuffer(index, false);
                        } catch (Exception e) {
                            LogUtil.error(TAG, "decode releaseOutputBuffer err:" + e.toString());
                        }
                        return;
                    }
                    try {
                        // Releasing with render true sends the frame to the ImageTexture's
                        // surface; a zero-size buffer, such as a bare end-of-stream buffer, is not
                        // drawn.
                        boolean doRender = (info.size != 0);
                        codec.releaseOutputBuffer(index, doRender);
                        if (doRender) {
                            // The encoder surface's context is current on no thread after
                            // setupCodecs, so this decoder thread binds it before each frame.
                            inputSurface.makeCurrent();
                            boolean errored = false;
                            try {
                                // Waits for the frame just released to reach the texture; if that
                                // fails, the frame is neither drawn nor swapped to the encoder.
                                imageTexture.awaitNewImage();
                            } catch (Exception e) {
                                errored = true;
                                LogUtil.error(TAG, "awaitNewImage" + e.getMessage());
                            }
                            if (!errored) {
                                if (transcodeListener != null || rotationDegrees != 0 || cropRect != null) {
                                    // When a listener is set, or a rotation or crop is requested,
                                    // the frame is first drawn into an offscreen texture that is
                                    // handed to onTextureRendered if there is a listener. Then
                                    // the filter draws that texture onto the encoder surface,
                                    // applying rotationDegrees and cropRect. Otherwise the frame
                                    // is drawn straight to the encoder surface.
                                    if (renderer == null) {
                                        // Created lazily on the decoder thread while its context
                                        // is current, then reused for every frame until
                                        // releaseCodecs releases it.
                                        renderer = new EglRenderer(outputWidth, outputHeight);
                                    }
                                    // The offscreen target is sized to the output, so the viewport
                                    // must match before drawing into it.
                                    GLES20.glViewport(0, 0, outputWidth, outputHeight);
                                    renderer.bind();
                                    imageTexture.drawImage(false);
                                    renderer.unbind();
                                    int textureId = renderer.getTextureId();
                                    if (transcodeListener != null) {
                                        transcodeListener.onTextureRendered(textureId, outputWidth, outputHeight);
                                    }
                                    if (filter == null) {
                                        // Built once with the rotation and crop in effect for this
                                        // run; releaseCodecs clears it so the next run builds a
                                        // new one.
                                        filter = new TextureFilter(rotationDegrees, false, false);
                                        filter.setCropRect(cropRect);
                                    }
                                    filter.draw(textureId);
                                } else {
                                    imageTexture.drawImage(false);
                                }
                                // EGL takes nanoseconds and the codec uses microseconds; 40,000 µs
                                // becomes 40,000,000 ns. It is set before swapBuffers so the
                                // encoder stamps the frame with it.
                                inputSurface.setPresentationTime(info.presentationTimeUs * 1000);
                                if (transcodeListener != null) {
                                    // With no trim window, a frame at 5,000,000 µs of a 10,000,000
                                    // µs file gives 0.5, or 0.45 with audio present and
                                    // progressBase 0.9. With a window of 2 s to 6 s, a frame at 4
                                    // s gives 0.5, and frames before the start report 0.
                                    float progress = (info.presentationTimeUs / (float) durationUs);
                                    if (endTimeUs > startTimeUs && endTimeUs > 0) {
                                        progress = (info.presentationTimeUs - startTimeUs) / (float) (endTimeUs - startTimeUs);
                                        if (info.presentationTimeUs < startTimeUs) {
                                            progress = 0;
                                        }
                                    }
                                    if (audioTrack >= 0) {
                                        progress *= progressBase;
                                    }
                                    // Only the upper bound is clamped.
                                    progress = (progress > 1.0f ? 1.0f : progress);
                                    transcodeListener.onProgress(progress);
                                }
                                // swapBuffers submits the frame to the encoder; releasing the
                                // context afterwards leaves it free for the next callback.
                                inputSurface.swapBuffers();
                                inputSurface.releaseCurrent();
                            }
                        }
                        // Passing the decoder's end on to the encoder makes it emit the
                        // end-of-stream buffer that muxEncodedBuffer waits for.
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            LogUtil.error(TAG, "decoder stream end");
                            encoder.signalEndOfInputStream();
                        }
                    } catch (Exception e) {
                        LogUtil.error(TAG, "onOutPutBufferAvailable err:" + e.toString());
                    }
                    // Past the trim end, the decoder is stopped so no more frames are produced.
                    if (endTimeUs > startTimeUs && endTimeUs > 0 && info.presentationTimeUs > endTimeUs) {
                        try {
                            if (decoder != null) {
                                decoder.stop();
                            }
                        } catch (Exception e) {
                            LogUtil.error(TAG, "stop decode callback err" + e.toString());
                        }
                    }
                }

                @Override
                public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {

                }

            };
            // The decoder is chosen by the source track's MIME type.
            decoderHandler.createCodec(false, videoDecoderInputFormat.getString(MediaFormat.KEY_MIME), callback);
            decoder = decoderHandler.getCodec();
            if (decoder == null) {
                if (transcodeListener != null) {
                    transcodeListener.onFail("create decoder error: ");
                }
                return false;
            }
            // Output goes to the ImageTexture's surface, so decoded frames arrive as GL textures
            // instead of byte buffers.
            decoder.configure(videoDecoderInputFormat, imageTexture.getSurface(), null, 0);
            decoder.start();

            // Frees the context from this thread so the decoder thread's makeCurrent can bind it.
            inputSurface.releaseCurrent();
        } catch (Exception e) {
            LogUtil.error(TAG, "MediaCode configure Decoder err:" + e.toString());
            if (transcodeListener != null) {
                transcodeListener.onFail("configure decoder error: " + e.toString());
            }
            return false;
        }
        muxVideoTrack = -1;
        return true;
    }

    /**
     * Frees the GL helpers first, then stops and releases the codecs, the surfaces and the muxer,
     * and finally quits both handler threads. The codec, surface and muxer steps share one try, so
     * the first exception skips every later step in it; the thread quits still run.
     */
    private void releaseCodecs() {
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        if (filter != null) {
            filter.release();
            filter = null;
        }
        try {
            if (encoder != null) {
                encoder.stop();
                encoder.release();
                encoder = null;
            }
            if (decoder != null) {
                decoder.stop();
                decoder.release();
                decoder = null;
            }

            if (inputSurface != null) {
                inputSurface.release();
                inputSurface = null;
            }
            if (imageTexture != null) {
                imageTexture.release();
                imageTexture = null;
            }
            if (muxer != null) {
                // Stopping the muxer completes the MP4 output file.
                muxer.stop();
                muxer.release();
                muxer = null;
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "releasecodec exception:" + e.toString());
        }

        if (decoderThread != null) {
            // quitSafely lets messages already queued on the looper run before it stops.
            decoderThread.quitSafely();
            decoderThread = null;
        }
        if (encoderThread != null) {
            encoderThread.quitSafely();
            encoderThread = null;
        }
    }

    /**
     * Reset at the start of each transcodeFile and raised on each call to requestKeyframeIfNeeded.
     */
    private int frameCounter = 0;

    /**
     * At 30 fps with keyframeAlways, a request goes out at counts 0, 25, 50 and so on. At 25 fps
     * or below with keyframeAlways, none is sent. Without keyframeAlways, a 24 fps stream also
     * requests at nonzero multiples of frameRate, such as 24 and 48. The counter rises on every
     * path.
     */
    private void requestKeyframeIfNeeded() {
        // 帧率高于 25 时每 25 帧请求一次关键帧
        boolean update = ((frameRate > 25) && (frameCounter % 25 == 0));
        if (!update) {
            if (keyframeAlways) {
                ++frameCounter;
                return;
            }
            if (frameCounter == 0 || frameCounter % frameRate != 0) {
                ++frameCounter;
                return;
            }
        }
        // PARAMETER_KEY_REQUEST_SYNC_FRAME needs API level 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Bundle b = new Bundle();
                b.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                // Asks the running encoder to make an upcoming frame a sync frame.
                encoder.setParameters(b);
            } catch (Exception e) {
                LogUtil.error(TAG, "requestKeyframe err:" + e.toString());
            }
        }
        ++frameCounter;
    }

    /**
     * Runs a whole transcode on the calling thread and returns only after the video wait, the
     * audio copy and the release are done. It returns true and calls onSuccess only when the
     * codecs were set up and no exception escaped; each early failure calls onFail and returns
     * false. The output size, rotation and bit rate are derived here and stored in fields before
     * setupCodecs reads them.
     */
    private boolean transcodeFile(String inputPath, String outputPath,
                                 int outputWidth, int outputHeight, int bitRate, RectF cropRect, int extraRotateDegrees,
                                 boolean addSourceRotation, boolean videoOnly, TranscodeListener listener) {
        eosWaitCount = 0;
        frameCounter = 0;
        // videoOnly gives video the whole progress range, since no audio copy follows.
        progressBase = (videoOnly ? 1.0f : progressBase);
        this.cropRect = cropRect;
        this.inputPath = inputPath;
        this.outputPath = outputPath;

        // Folds the rotation into the non-negative range: -90 becomes -90 + 360 × 1 = 270, and 450
        // becomes 450 - 360 = 90.
        if (extraRotateDegrees < 0) {
            this.rotationDegrees = extraRotateDegrees + 360 * (Math.abs(extraRotateDegrees) / 360 + 1);
        } else {
            this.rotationDegrees = extraRotateDegrees - 360 * (extraRotateDegrees / 360);
        }
        // Values that are not right angles, such as 45, fall back to 0; -360 folds to 360 and so
        // also becomes 0.
        if (!(this.rotationDegrees == 90 || this.rotationDegrees == 270 || this.rotationDegrees == 180 || this.rotationDegrees == 0)) {
            this.rotationDegrees = 0;
        }
        transcodeListener = listener;
        boolean success = false;

        File f = new File(inputPath);
        if (!f.exists()) {
            if (transcodeListener != null) {
                transcodeListener.onFail("file not exist");
            }
            return false;
        }
        if (!f.canRead()) {
            if (transcodeListener != null) {
                transcodeListener.onFail("file can not read");
            }
            return false;
        }

        // Zero or negative dimensions are rejected here, before any metadata is read.
        if (isInvalidSize(outputWidth, outputHeight)) {
            if (transcodeListener != null) {
                transcodeListener.onFail("invalid transcode params");
            }
            return false;
        }

        //read source video metadata
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(inputPath);
        String width = mediaMetadataRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = mediaMetadataRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String duration = mediaMetadataRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        String rotation = mediaMetadataRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        if (width != null) {
            sourceWidth = Integer.parseInt(width);
        }
        if (height != null) {
            sourceHeight = Integer.parseInt(height);
        }
        if (duration != null) {
            // The duration metadata is in milliseconds; 12,345 becomes 12,345,000 µs.
            durationUs = Long.parseLong(duration) * 1000L;
        }
        if (rotation != null) {
            sourceRotation = Integer.parseInt(rotation);
        }
        this.bitRate = bitRate;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        if (outputWidth < 0) {
            this.outputWidth = sourceWidth;
        }
        if (outputHeight < 0) {
            this.outputHeight = sourceHeight;
        }

        // Java's % keeps the sign, so -90 stays -90 and is then moved up to 270.
        sourceRotation = sourceRotation % 360;
        if (sourceRotation < 0) {
            sourceRotation += 360;
        }
        this.outputRotation = (addSourceRotation ? (this.rotationDegrees + sourceRotation) : this.rotationDegrees);
        this.outputRotation = this.outputRotation % 360;
        if (this.outputRotation < 0) {
            this.outputRotation += 360;
        }

        // A quarter turn swaps the output sides; a requested 1280x720 becomes 720x1280.
        if (this.outputRotation == 90 || this.outputRotation == 270) {
            int temp = this.outputWidth;
            this.outputWidth = this.outputHeight;
            this.outputHeight = temp;
        }
        // If the request is larger than the source on either side, the source size is used in the
        // request's orientation. A 1920x1080 request on a 1280x720 source becomes 1280x720.
        if (Math.max(sourceWidth, sourceHeight) < Math.max(this.outputWidth, this.outputHeight)
                || Math.min(sourceWidth, sourceHeight) < Math.min(this.outputWidth, this.outputHeight)) {
            if (this.outputWidth > this.outputHeight) {
                this.outputWidth = Math.max(sourceWidth, sourceHeight);
                this.outputHeight = Math.min(sourceWidth, sourceHeight);
            } else {
                this.outputHeight = Math.max(sourceWidth, sourceHeight);
                this.outputWidth = Math.min(sourceWidth, sourceHeight);
            }
        }
        // The height is recomputed from the width to keep the source aspect ratio. For a 1920x1080
        // source the ratio is 1.777…, so a landscape width of 1280 gives 720, and a portrait width
        // of 720 gives 1280.
        float sourceRatio = Math.max(sourceWidth, sourceHeight) / (float) Math.min(sourceWidth, sourceHeight);
        int width1 = this.outputWidth;
        int height1 = this.outputHeight;
        if (this.outputWidth > this.outputHeight) {
            height1 = (int) (width1 / sourceRatio + 0.5);
        } else {
            height1 = (int) (width1 * sourceRatio + 0.5);
        }
        // 宽高按 16 对齐
        width1 = width1 / 16 * 16;
        // Integer division rounds down, so a height of 1080 becomes 1072 while 720 stays 720.
        height1 = height1 / 16 * 16;
        this.outputWidth = width1;
        this.outputHeight = height1;
        // A negative bit rate means one is estimated from the aligned size, at multiplier 1.0.
        if (this.bitRate < 0) {
            this.bitRate = (int) estimateBitRate(width1, height1, 1.0f);
        }

        //create extractor and muxer, select video/audio track
        try {
            // Separate extractors let the video track be read on the decoder thread and the audio
            // track be read later, each from its own position.
            videoExtractor = createExtractor();
            int videoTrackIndex = selectTrack(videoExtractor, true);
            audioExtractor = createExtractor();
            int audioTrackIndex = selectTrack(audioExtractor, false);
            muxer = new MediaMuxer(this.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            if (videoTrackIndex != -1) {
                MediaFormat videoMediaFormat = videoExtractor.getTrackFormat(videoTrackIndex);
                try {
                    // MediaFormat.getInteger throws NullPointerException when the key is absent,
                    // hence the catch with a 1 << 20 (1,048,576 byte) default.
                    videoMaxInputSize = videoMediaFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                } catch (NullPointerException e) {
                    LogUtil.error(TAG, "video fmt max_input_size null");
                    videoMaxInputSize = 1 << 20;
                }
                videoMaxInputSize = (videoMaxInputSize > 0 ? videoMaxInputSize : (1 << 20));
                try {
                    // A missing frame rate falls back to 30.
                    frameRate = videoMediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
                } catch (NullPointerException e) {
                    frameRate = 30;
                    LogUtil.error(TAG, "KEY_FRAME_RATE not exits use default 30");
                }
            }
            // At 30 fps this gives 33,333 µs.
            frameIntervalUs = 1000000 / frameRate;

            long starUs = 0;
            if (audioTrackIndex >= 0) {
                // Positions audio reading at the sync sample at or before time 0.
                audioExtractor.seekTo(starUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                MediaFormat audioMediaFormat = audioExtractor.getTrackFormat(audioTrackIndex);

                try {
                    audioMaxInputSize = audioMediaFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                } catch (NullPointerException e) {
                    // 1 << 13 is 8,192 bytes; this sizes the buffer copySamples allocates for
                    // audio.
                    audioMaxInputSize = (1 << 13);
                }
                audioMaxInputSize = (audioMaxInputSize > 0 ? audioMaxInputSize : (1 << 13));
                // The audio track must be added now, because the muxer is started later from the
                // encoder's format callback and no tracks can be added after that.
                audioTrack = muxer.addTrack(audioMediaFormat);
            }

            // On setup failure success stays false; setupCodecs has already reported onFail.
            if (setupTrack(videoExtractor,
                        videoTrackIndex, -1, -1)) {
                waitForFinish();
                if (!videoOnly) {
                    copySamples(audioExtractor, audioTrack, audioMaxInputSize,
                            false);
                }
                success = true;
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "transcode exception:" + e.toString());
            e.printStackTrace();
            if (transcodeListener != null) {
                transcodeListener.onFail("transcode exception:" + e.toString());
            }
        } finally {
            // The extractors are released on every path, before releaseCodecs runs.
            if (videoExtractor != null) {
                videoExtractor.release();
                videoExtractor = null;
            }
            if (audioExtractor != null) {
                audioExtractor.release();
                audioExtractor = null;
            }
        }

        //release resource
        releaseCodecs();
        if (success) {
            if (transcodeListener != null) {
                transcodeListener.onSuccess();
            }
        }
        return success;
    }


    /**
     * Copies samples from an extractor straight into the muxer through one reused heap buffer of
     * maxSize bytes, keeping each sample's flags. Audio keeps the extractor's timestamps. The
     * video branch builds timestamps by adding one frame interval per sample, so at 30 fps they
     * run 33,333, 66,666 and so on. Progress starts from progressBase; with base 0.9, startTimeUs
     * 0 and durationUs 10,000,000, a sample at 50,000 µs reports 0.905.
     */
    private void copySamples(MediaExtractor extractor, int trackIndex, int maxSize, boolean isVideo) {
        if (trackIndex == -1) {
            return;
        }
        boolean sawEOS = false;
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        bufferInfo.presentationTimeUs = 0;
        ByteBuffer buf = ByteBuffer.allocate(maxSize);
        while (!sawEOS) {
            int len = extractor.readSampleData(buf, 0);
            // A negative length means no sample is left; the loop ends without another advance.
            if (len < 0) {
                return;
            }
            bufferInfo.offset = 0;
            bufferInfo.size = len;
            bufferInfo.flags = extractor.getSampleFlags();

            if (isVideo) {
                bufferInfo.presentationTimeUs = bufferInfo.presentationTimeUs + 1000000 / frameRate;
                LogUtil.debug(TAG, "video pts:" + bufferInfo.presentationTimeUs);
                requestKeyframeIfNeeded();
            } else {
                bufferInfo.presentationTimeUs = extractor.getSampleTime();
            }
            muxer.writeSampleData(trackIndex, buf, bufferInfo);
            if (transcodeListener != null) {
                float progress = progressBase + (bufferInfo.presentationTimeUs - startTimeUs) / (float) durationUs;
                progress = (progress > 1.0f ? 1.0f : progress);
                transcodeListener.onProgress(progress);
            }
            // advance returning false ends the copy after this sample.
            sawEOS = !extractor.advance();
        }
    }

    /**
     * Reads the inputPath field, so transcodeFile must set that field first.
     */
    public MediaExtractor createExtractor() throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(inputPath);
        return extractor;
    }


    /**
     * Selects the first track whose MIME type has the wanted prefix and returns its index, or -1
     * if there is none. Selecting it makes readSampleData return only that track's samples.
     */
    public int selectTrack(@NonNull MediaExtractor extractor, boolean video) {
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            LogUtil.debug(TAG, "getAndSelectTrackIndex  index = " + i);
            if (video) {
                if (isVideoFormat(format)) {
                    extractor.selectTrack(i);
                    return i;
                }
            } else {
                if (isAudioFormat(format)) {
                    extractor.selectTrack(i);
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Picks a base value from the longer side, multiplies it by 1000 and by the third argument,
     * and uses 3.5 when that argument is zero or negative. For 1280x720 at multiplier 1.0, 1280 ≥
     * 1080 gives 4992, so the result is 4,992,000. Sides under 240 keep the initial 2496.
     */
    public long estimateBitRate(int width, int height, float bitRate) {
        int maxWidth = Math.max(width, height);
        int bitrate = 2496;
        if (maxWidth >= 1920) {
            bitrate = 7552;
        } else if (maxWidth >= 1080) {
            bitrate = 4992;
        } else if (maxWidth >= 720) {
            bitrate = 2496;
        } else if (maxWidth >= 576) {
            bitrate = 1856;
        } else if (maxWidth >= 480) {
            bitrate = 1216;
        } else if (maxWidth >= 432) {
            bitrate = 1088;
        } else if (maxWidth >= 360) {
            bitrate = 896;
        } else if (maxWidth >= 240) {
            bitrate = 576;
        }
        return (long) (bitrate * 1000 * (bitRate <= 0 ? 3.5f : bitRate));
    }

    /**
     * A null format is treated as not audio.
     */
    public boolean isAudioFormat(MediaFormat format) {
        if (format != null) {
            String mime = format.getString(MediaFormat.KEY_MIME);
            return mime.startsWith("audio/");
        }
        return false;
    }

    /**
     * A null format is treated as not video.
     */
    public boolean isVideoFormat(MediaFormat format) {
        if (format != null) {
            String mime = format.getString(MediaFormat.KEY_MIME);
            return mime.startsWith("video/");
        }
        return false;
    }

    /**
     * Unpacks the parameter object into transcodeFile and returns its result on the calling
     * thread.
     */
    public boolean transcode(TranscodeParams params, TranscodeListener listener) {
        return transcodeFile(params.inputPath, params.outputPath,
                params.width, params.height, params.bitRate,
                params.cropRect, params.rotation, params.addSourceRotation, params.videoOnly,
                listener);
    }

    /**
     * Creates a MediaCodec on the thread that owns this handler's looper, so that codec's
     * callbacks are delivered on that thread. createCodec blocks its caller until the creation
     * message has been handled.
     */
    static class CodecHandler extends Handler {
        private String mimeType;
        private MediaCodec codec;
        private boolean encoderMode;
        private MediaCodec.Callback callback;
        /**
         * Reset to true by each createCodec and cleared only when creation throws.
         */
        private boolean success = true;
        private boolean created;

        CodecHandler(@NonNull Looper looper) {
            super(looper);
        }

        /**
         * Must be called from a thread other than this handler's own; otherwise the wait below
         * would block the looper that has to handle the message.
         */
        void createCodec(boolean encode, String mimeType, MediaCodec.Callback callback) {
            success = true;
            encoderMode = encode;
            this.mimeType = mimeType;
            this.callback = callback;
            created = false;
            sendEmptyMessage(0);
            synchronized (this) {
                // Loops on created to guard against spurious wakeups; an interrupt is logged and
                // the wait continues.
                while (!created) {
                    try {
                        this.wait();
                    } catch (InterruptedException e) {
                        LogUtil.debug(TAG, "create codec InterruptedException");
                    }
                }
            }
        }

        @Nullable
        MediaCodec getCodec() {
            // Returns null after a failed creation, which callers check before configuring.
            return (success ? codec : null);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                try {
                    if (encoderMode) {
                        codec = MediaCodec.createEncoderByType(mimeType);
                    } else {
                        codec = MediaCodec.createDecoderByType(mimeType);
                    }
                } catch (Exception e) {
                    success = false;
                    if (codec != null) {
                        codec.release();
                        codec = null;
                    }
                }
                if (codec != null) {
                    // The callback must be set before configure for the codec to run in
                    // asynchronous mode.
                    codec.setCallback(callback);
                }
                // Sets created and notifies under the same monitor createCodec waits on, so the
                // waiting caller then sees codec and success.
                synchronized (this) {
                    created = true;
                    this.notifyAll();
                }
            }
        }
    }

}
