/*
 * Remuxes one audio track of param.inputPath into param.outputPath, keeping the samples from
 * startTime on and shifting them so the cut starts at 0. clip runs the copy inline after
 * setSync(true), else on a new thread, and the listener is called on that same thread. cancel and
 * destroy only set a flag the copy loop checks before each sample.
 */
package com.cydelor.codecsdk.base.auto;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.cydelor.codecsdk.base.asbtract.IAudioTranscoder;
import com.cydelor.codecsdk.base.bean.CodecResult;
import com.cydelor.codecsdk.base.param.ClipParam;
import com.cydelor.codecsdk.base.util.TrackUtils;

import java.nio.ByteBuffer;

/**
 * Cuts the audio track between startTime and startTime + duration (ms; duration 0 or less: to the
 * end) into an mp4 of its own, carrying the coded samples over as they are. On the caller's thread
 * in sync mode, else on a thread of its own.
 */
final class AudioClipTranscoder implements IAudioTranscoder {
    private volatile boolean sync;
    private volatile boolean cancelled;

    @Override
    public void setSync(boolean sync) {
        this.sync = sync;
    }

    @Override
    public void clip(ClipParam param, OnAudioTranscodeListener listener) {
        // Cleared at every call, so an earlier cancel does not stop a new clip.
        cancelled = false;
        if (sync) {
            run(param, listener);
        } else {
            new Thread(() -> run(param, listener), "AudioClipTranscoder").start();
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void destroy() {
        cancelled = true;
    }

    @SuppressLint("WrongConstant")
    private void run(ClipParam param, OnAudioTranscodeListener listener) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(param.inputPath);
            int track = TrackUtils.findAudioTrack(extractor);
            // No audio track is reported as a failed result, not through onTranscodeCancel.
            if (track < 0) {
                listener.onTranscodeFinished(new CodecResult(CodecResult.STATUS_FAILED, "no audio track"));
                return;
            }
            extractor.selectTrack(track);
            MediaFormat format = extractor.getTrackFormat(track);
            muxer = new MediaMuxer(param.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int out = muxer.addTrack(format);
            muxer.start();
            // Milliseconds to microseconds: startTime 2000 and duration 3000 give
            // 2,000,000..5,000,000, and a sample at 3,500,000 reports progress 0.5 (progress runs
            // 0..1). With no duration the end is open and spanUs is the track duration minus the
            // start, at least 1.
            long startUs = param.startTime * 1000;
            long endUs = param.duration > 0 ? startUs + param.duration * 1000 : Long.MAX_VALUE;
            long spanUs = param.duration > 0 ? param.duration * 1000
                    : Math.max(1, (format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 1) - startUs);
            // The seek lands on a sync sample near startUs; samples before startUs are read but
            // not written.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(256 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int size;
            while (!cancelled && (size = extractor.readSampleData(buffer, 0)) >= 0) {
                long time = extractor.getSampleTime();
                if (time > endUs) {
                    break;
                }
                if (time >= startUs) {
                    info.set(0, size, time - startUs, extractor.getSampleFlags());
                    muxer.writeSampleData(out, buffer, info);
                    listener.onTranscodeProgress(Math.min(1f, (time - startUs) / (float) spanUs));
                }
                if (!extractor.advance()) {
                    break;
                }
            }
            muxer.stop();
            if (cancelled) {
                listener.onTranscodeCancel();
            } else {
                listener.onTranscodeFinished(new CodecResult(CodecResult.STATUS_SUCCESS, null));
            }
        } catch (Exception e) {
            // Any exception, including an unreadable input path, ends as STATUS_FAILED with the
            // exception text.
            listener.onTranscodeFinished(new CodecResult(CodecResult.STATUS_FAILED, e.toString()));
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
