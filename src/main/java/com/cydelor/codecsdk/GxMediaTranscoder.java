/*
 * Remuxes the wanted tracks of one source into an mp4 on a single worker thread, optionally
 * keeping only clip ranges joined end to end. start launches run once; pause, resume, cancel and
 * release just set volatile flags that the copy loop checks before each sample. Every outcome goes
 * through post to the main thread, where a released instance drops it. A run starts with onStart
 * and ends in onFinish, onCancel or onError.
 */
package com.cydelor.codecsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.util.Range;

import com.cydelor.codecsdk.bean.GxMediaTrack;
import com.cydelor.codecsdk.bean.GxWatermark;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Writes the media of srcPath into an mp4 at dstPath on a worker thread: the tracks asked for (the
 * source's own with useSrcTrack, else those of videoTrack / audioTrack), limited to the clip
 * ranges (microseconds) when given. The samples are carried over as they are (remuxed), so the
 * output keeps the source's coding. Events reach the listener and the callback on the main
 * thread; progress is in percent (0..100).
 */
public class GxMediaTranscoder {
    /**
     * Codes given to onError: a missing or unreadable source, no track selected, and no output
     * path or a failure while writing.
     */
    public static final int ERROR_SOURCE = 1001;
    public static final int ERROR_NO_TRACK = 1002;
    public static final int ERROR_MUX = 1003;

    public static class Config {
        public String srcPath;
        public String dstPath;
        /**
         * run reads only whether videoTrack or audioTrack is non-null, to choose which source
         * tracks to copy; samples and formats always come from srcPath.
         */
        public GxMediaTrack videoTrack;
        public GxMediaTrack audioTrack;
        public GxWatermark watermark;
        public boolean useSrcTrack;
        /** The parts to keep, in milliseconds (MusicComponent passes the clip view's times). */
        public Range<Long>[] clip;
    }

    public interface Callback {
        void onStart(GxMediaTranscoder transcoder);

        void onProgress(GxMediaTranscoder transcoder, float progress);

        void onFinish(GxMediaTranscoder transcoder);

        void onCancel(GxMediaTranscoder transcoder);

        void onError(GxMediaTranscoder transcoder, int error, String msg);
    }

    public interface Listener extends Callback {
    }

    private final Context context;
    private final Config config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Object pauseLock = new Object();
    private volatile Listener listener;
    private volatile Callback callback;
    private volatile boolean cancelled;
    private volatile boolean paused;
    private volatile boolean released;
    private Thread worker;

    public GxMediaTranscoder(Context context, Config config) {
        this.context = context.getApplicationContext();
        this.config = config;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Synchronized so racing calls create one worker; later calls, and calls after release, do
     * nothing, so an instance runs at most once.
     */
    public synchronized void start() {
        if (worker != null || released) {
            return;
        }
        worker = new Thread(this::run, "GxMediaTranscoder");
        worker.start();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
    }

    /**
     * Resumes too, so a worker parked in waitWhilePaused wakes, sees cancelled and leaves the
     * loop; it then stops the muxer and posts onCancel.
     */
    public void cancel() {
        cancelled = true;
        resume();
    }

    /** Stops the work without reporting anything more. */
    public void release() {
        // Set before cancel, so post drops the onCancel that follows.
        released = true;
        cancel();
    }

    public void destroy() {
        release();
    }

    @SuppressLint("WrongConstant")
    private void run() {
        // Posted before any check, so even a failing run gets onStart first.
        post(c -> c.onStart(this));
        if (config == null || config.srcPath == null || !new File(config.srcPath).isFile()) {
            post(c -> c.onError(this, ERROR_SOURCE, "source not found: " + (config == null ? null : config.srcPath)));
            return;
        }
        if (config.dstPath == null) {
            post(c -> c.onError(this, ERROR_MUX, "no output path"));
            return;
        }
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean muxerStarted = false;
        try {
            try {
                extractor.setDataSource(config.srcPath);
            } catch (Exception e) {
                post(c -> c.onError(this, ERROR_SOURCE, "unreadable source: " + e.getMessage()));
                return;
            }
            int count = extractor.getTrackCount();
            int[] outIndex = new int[count];
            long durationUs = 0;
            int selected = 0;
            File dst = new File(config.dstPath);
            if (dst.getParentFile() != null) {
                dst.getParentFile().mkdirs();
            }
            muxer = new MediaMuxer(config.dstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            for (int i = 0; i < count; i++) {
                outIndex[i] = -1;
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                boolean video = mime != null && mime.startsWith("video/");
                boolean audio = mime != null && mime.startsWith("audio/");
                boolean wanted = (video && (config.useSrcTrack || config.videoTrack != null))
                        || (audio && (config.useSrcTrack || config.audioTrack != null));
                if (!wanted) {
                    continue;
                }
                extractor.selectTrack(i);
                outIndex[i] = muxer.addTrack(format);
                selected++;
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    // The longest selected track sets the length that progress and clip ends are
                    // measured against.
                    durationUs = Math.max(durationUs, format.getLong(MediaFormat.KEY_DURATION));
                }
            }
            if (selected == 0) {
                post(c -> c.onError(this, ERROR_NO_TRACK, "no track to write"));
                return;
            }
            // Without clips the span is the whole duration, or Long.MAX_VALUE when none is known,
            // which keeps progress near 0 until the final 100.
            long startUs = 0, endUs = Long.MAX_VALUE;
            long spanUs = Math.max(1, Math.min(endUs, durationUs > 0 ? durationUs : endUs) - startUs);
            int clipIndex = 0;
            long baseUs = 0;
            // Clip bounds are milliseconds, made microseconds here; spanUs sums the kept lengths,
            // each end capped at the duration: clips 0..2000 and 5000..8000 on a 10 s source give
            // 2,000,000 + 3,000,000 = 5,000,000.
            if (config.clip != null && config.clip.length > 0 && config.clip[0] != null) {
                spanUs = 0;
                for (Range<Long> range : config.clip) {
                    long upperUs = range.getUpper() * 1000;
                    spanUs += Math.min(upperUs, durationUs > 0 ? durationUs : upperUs) - range.getLower() * 1000;
                }
                spanUs = Math.max(1, spanUs);
                startUs = seekClip(extractor, config.clip[0].getLower() * 1000);
                endUs = config.clip[0].getUpper() * 1000;
            }
            muxer.start();
            muxerStarted = true;
            ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            float lastProgress = -1;
            while (!cancelled) {
                waitWhilePaused();
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                long time = extractor.getSampleTime();
                // Past this clip's end: add its length to baseUs so the next clip follows without
                // a gap, seek to it and read again without advancing; after the last clip the copy
                // ends.
                if (time > endUs) {
                    if (config.clip != null && clipIndex + 1 < config.clip.length) {
                        baseUs += endUs - startUs;
                        clipIndex++;
                        startUs = seekClip(extractor, config.clip[clipIndex].getLower() * 1000);
                        endUs = config.clip[clipIndex].getUpper() * 1000;
                        continue;
                    }
                    break;
                }
                int track = extractor.getSampleTrackIndex();
                // Unselected tracks and samples before the clip start are skipped. Output time is
                // baseUs + time - startUs: after a first clip 0..2,000,000 and a second from
                // 5,000,000, a sample at 5,500,000 is written at 2,500,000.
                if (track >= 0 && track < count && outIndex[track] >= 0 && time >= startUs) {
                    info.set(0, size, baseUs + time - startUs, extractor.getSampleFlags());
                    muxer.writeSampleData(outIndex[track], buffer, info);
                }
                float progress = Math.min(100f, (baseUs + time - startUs) * 100f / spanUs);
                // Reported only when progress has grown by a point or more; lastProgress of -1
                // lets the first sample report.
                if (progress - lastProgress >= 1f) {
                    lastProgress = progress;
                    post(c -> c.onProgress(this, progress));
                }
                if (!extractor.advance()) {
                    break;
                }
            }
            muxer.stop();
            // Cleared so the finally block does not stop the muxer a second time.
            muxerStarted = false;
            if (cancelled) {
                post(c -> c.onCancel(this));
            } else {
                post(c -> c.onProgress(this, 100f));
                post(c -> c.onFinish(this));
            }
        } catch (Exception e) {
            post(c -> c.onError(this, ERROR_MUX, "write failed: " + e.getMessage()));
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    if (muxerStarted) {
                        muxer.stop();
                    }
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** Seeks to the sync sample at or before timeUs and returns where the samples now start. */
    private static long seekClip(MediaExtractor extractor, long timeUs) {
        extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        long sampleUs = extractor.getSampleTime();
        // SEEK_TO_PREVIOUS_SYNC can land before timeUs, and that earlier time becomes the clip
        // start so writing begins on the sync sample: a clip from 5,000,000 with a sync at
        // 4,800,000 starts at 4,800,000. With no sample there, timeUs is kept.
        return sampleUs >= 0 ? Math.min(timeUs, sampleUs) : timeUs;
    }

    private void waitWhilePaused() {
        synchronized (pauseLock) {
            // Loops against spurious wakeups; cancel ends the wait, and an interrupt returns at
            // once while paused stays set.
            while (paused && !cancelled) {
                try {
                    pauseLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private interface Event {
        void deliver(Callback to);
    }

    /** Delivers an event on the main thread to the listener and the callback; none once released. */
    private void post(Event event) {
        mainHandler.post(() -> {
            // Checked when the event runs on the main thread, so release also drops events already
            // queued.
            if (released) {
                return;
            }
            Listener l = listener;
            Callback c = callback;
            if (l != null) {
                event.deliver(l);
            }
            // One object set as both listener and callback gets each event once.
            if (c != null && c != l) {
                event.deliver(c);
            }
        });
    }
}
