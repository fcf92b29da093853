/*
 * Opens a video file with FFmpegMediaMetadataRetriever, reads its duration, rotation and size, and
 * extracts evenly spaced thumbnails on a background thread. extractFrames samples one frame every
 * FrameConfig.frameInterval milliseconds and rotates each by the stored rotation. It hands them to
 * a FrameBatchListener in batches while keeping them in its own list. release cancels and joins
 * the worker, then recycles every kept bitmap and releases the retriever, so delivered bitmaps
 * must not be used after it.
 */
package com.cydelor.edit.videocrop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.cydelor.codecsdk.util.GxMediaUtil;
import com.cydelor.common.utils.BitmapUtils;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.common.utils.ToastUtil;
import com.cydelor.edit.StringRes;

import java.util.ArrayList;
import java.util.List;

import wseemann.media.FFmpegMediaMetadataRetriever;

public final class VideoContainer {
    private Thread workerThread;
    /**
     * Volatile because release sets it on the caller's thread while the worker polls it.
     */
    private volatile boolean cancelled;
    private int videoWidth;
    private int videoHeight;
    private long duration;
    private int rotation;

    /**
     * Every delivered frame is kept here so release can recycle its bitmap.
     */
    private final List<ThumbnailFrame> frames = new ArrayList<>();
    private final FFmpegMediaMetadataRetriever metadataRetriever;
    private final String videoPath;
    private Context appContext;

    public VideoContainer(Activity activity, String videoPath) {
        this.videoPath = videoPath;
        metadataRetriever = new FFmpegMediaMetadataRetriever();
        appContext = activity.getApplicationContext();

        // An unreadable path finishes the host activity, and the constructor returns before
        // parsing, leaving size and duration at 0.
        try {
            metadataRetriever.setDataSource(videoPath);
        } catch (IllegalArgumentException e) {
            Log.e("VideoContainer", "VideoContainer IllegalArgumentException: " + e);

            ToastUtil.show(activity, StringRes.videoOpenFailed);
            metadataRetriever.release();
            activity.finish();
            return;
        }

        parseMetadata();
    }

    private static void recycleFrames(List<ThumbnailFrame> frames) {
        for (ThumbnailFrame frame : frames) {
            Bitmap bitmap = frame.getBitmap();

            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    private void parseMetadata() {
        String duration = metadataRetriever.extractMetadata("duration");
        // A missing or zero duration in milliseconds falls back to GxMediaUtil's media probe.
        if (TextUtils.isEmpty(duration) || Integer.parseInt(duration) == 0) {
            this.duration = GxMediaUtil.getMediaInfo(videoPath).getDuration();
        } else {
            this.duration = Integer.parseInt(duration);
        }

        // Rotation is in degrees as stored in the container metadata; an absent value means 0.
        String rotation = metadataRetriever.extractMetadata("rotate");
        if (TextUtils.isEmpty(rotation)) {
            this.rotation = 0;
        } else {
            this.rotation = Integer.parseInt(rotation);
        }

        videoWidth = Integer.parseInt(metadataRetriever.extractMetadata("video_width"));
        videoHeight = Integer.parseInt(metadataRetriever.extractMetadata("video_height"));

        LogUtil.log("VideoContainer", "Parsed. duration=" + this.duration + ", rotation=" + this.rotation +
                ", width=" + videoWidth + ", height=" + videoHeight);
    }

    boolean extractFrames(final FrameBatchListener listener) {
        // Returns false without starting work when there is no listener or release has already
        // cancelled.
        if (listener == null || cancelled) {
            return false;
        }

        if (metadataRetriever == null) {
            return false;
        }

        workerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.log("VideoContainer", "-----Start-----");
                int frameInterval = FrameConfig.frameInterval;
                List<ThumbnailFrame> tempFrames = new ArrayList<>();

                // The count rounds duration/interval to the nearest whole number: 10250 ms at 500
                // ms gives 20.5 + 0.5 = 21 frames, at 0, 500 … 10000 ms.
                int frames = (int) (1.0f * duration / frameInterval + 0.5f);
                LogUtil.log("VideoContainer", "-----Total count=" + frames + "-----, duration=" + duration);
                for (int i = 0; i < frames; i++) {
                    int millis = i * frameInterval;

                    LogUtil.log("VideoContainer", "-----Frame[" + i + "]=" + millis + "----");
                    Bitmap bitmap = metadataRetriever
                            .getScaledFrameAtTime(millis * 1000L, 200, (int) (200.0f * videoHeight / videoWidth));
                    if (bitmap == null) {
                        // Retries the same time with option value 3 when the first lookup returns
                        // no bitmap.
                        bitmap = metadataRetriever.getScaledFrameAtTime(millis * 1000L,
                                3, 200,
                                (int) (200.0f * videoHeight / videoWidth));
                        LogUtil.log("VideoContainer", "-----Frame[" + i + "] retry bmp = " + bitmap);
                    }

                    // Frames that still fail are skipped, so fewer thumbnails than the computed
                    // count can arrive.
                    if (bitmap == null) {
                        continue;
                    }

                    if (rotation != 0) {
                        bitmap = BitmapUtils.rotateBitmap(bitmap, rotation);
                    }

                    final ThumbnailFrame frame = ThumbnailFrame.ofBitmap(bitmap, millis, millis + frameInterval);
                    tempFrames.add(frame);
                    // Cancellation is checked after each frame; after a break, the pending batch
                    // is recycled below.
                    if (cancelled) {
                        break;
                    }

                    // A batch is flushed once it holds three frames. The listener receives the
                    // temp list itself, which is cleared right after the call, so it must copy
                    // what it keeps synchronously, as ThumbnailAdapter.addFrames does.
                    if (tempFrames.size() > 2) {
                        VideoContainer.this.frames.addAll(tempFrames);

                        listener.onFramesReady(tempFrames);
                        tempFrames.clear();
                    }
                }

                // Flushes the final partial batch, which may be empty.
                if (!cancelled) {
                    VideoContainer.this.frames.addAll(tempFrames);

                    listener.onFramesReady(tempFrames);
                    tempFrames.clear();
                } else {
                    // On cancel nothing more is delivered, and every bitmap is recycled, including
                    // those already passed on.
                    recycleFrames(tempFrames);
                    recycleFrames(VideoContainer.this.frames);
                    tempFrames.clear();

                    VideoContainer.this.frames.clear();
                }

                LogUtil.log("VideoContainer", "-----End-----");
            }
        });
        workerThread.start();

        return true;
    }

    public long getDuration() {
        return duration;
    }

    public int getHeight() {
        return videoHeight;
    }

    public int getRotation() {
        return rotation;
    }

    public int getWidth() {
        return videoWidth;
    }

    public void release() {
        // Joining the worker keeps it from producing or recycling frames while the list below is
        // being recycled.
        if (workerThread != null && workerThread.isAlive()) {
            try {
                cancelled = true;
                workerThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        recycleFrames(frames);
        metadataRetriever.release();
    }

    /**
     * Invoked on the worker thread, once per batch.
     */
    public interface FrameBatchListener {
        void onFramesReady(List<ThumbnailFrame> frames);
    }
}
