/*
 * Decodes frames of a video file into downsampled bitmaps on a dedicated HandlerThread. prepare
 * must run first: it reads the media info, fixes the output size, takes two bitmaps and a YUV
 * buffer from the FrameBufferPool, and derives the frame duration and frame count. Each
 * requestFrame posts DO_RUN; the handler loads the retriever on first use, fetches and converts
 * the frame at the current index, and hands the bitmap to the callback. clear marks the state
 * released and shuts the thread down, and the converting flag decides whether clear or
 * convertFrame frees the buffers.
 */
package com.cydelor.base.rcycleply.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.cydelor.codecsdk.GxVideoFrameRetriever;
import com.cydelor.codecsdk.bean.GxMediaInfo;
import com.cydelor.codecsdk.bean.GxMediaTrack;
import com.cydelor.codecsdk.bean.GxVideoFrame;
import com.cydelor.codecsdk.util.GxMediaUtil;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.imagetool.BitmapTool;
import com.cydelor.imagetool.ResizeTool;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class StandardShortVideoDecoder implements FrameDecoder, KeyedResource {

    /**
     * quit pending
     */
    private final static int DO_QUIT = 101;
    /**
     * run: load data、get current index bitmap
     */
    private final static int DO_RUN = 102;
    /**
     * Runs only on the decoder thread, because DecoderThread forwards its messages here. DO_QUIT
     * destroys the retriever and detaches the callback so later messages are ignored; DO_RUN
     * decodes one frame for the callback carried in msg.obj.
     */
    Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int msgWhat = msg.what;
            if (msgWhat == DO_QUIT) {
                if (frameRetriever != null) {
                    long startTime = System.currentTimeMillis();
                    LogUtil.debug(TAG, "xxxx destroy start :" + frameRetriever.hashCode());
                    frameRetriever.destroy();
                    LogUtil.debug(TAG, "xxxx destroy end: "
                            + (System.currentTimeMillis() - startTime) + " " + frameRetriever.hashCode());
                    frameRetriever = null;
                }
                if (decoderThread != null) {
                    decoderThread.clearCallback();
                    decoderThread = null;
                }
            } else if (msgWhat == DO_RUN) {
                // Throughout this class, compareAndSet with equal expected and new values acts as
                // an atomic equality test on state. The first DO_RUN creates and loads the
                // retriever, moving the state from NULL through LOAD_DATA to LOAD_FINISH on this
                // thread.
                if (state.compareAndSet(STATE_NULL, STATE_LOAD_DATA)) {
                    if (frameRetriever == null) {
                        frameRetriever = new GxVideoFrameRetriever(context, 1);
                        frameRetriever.load(videoPath);
                        state.compareAndSet(STATE_LOAD_DATA, STATE_LOAD_FINISH);
                        LogUtil.debug(TAG, "xxxx load finish :" + frameRetriever.hashCode());
                    }
                }
                FrameState.ResourceCallback cb = (FrameState.ResourceCallback) msg.obj;
                if (state.compareAndSet(STATE_LOAD_FINISH, STATE_LOAD_FINISH)) {
                    // The timestamp is the frame index times the per-frame duration: at 33 ms per
                    // frame, index 10 asks for the frame at 330 ms.
                    GxVideoFrame videoFrame = frameRetriever.getFrameAt(frameIndex * frameDurationMs);
                    Bitmap frame = convertFrame(videoFrame);
                    if (cb != null && frame != null) {
                        // The state is checked again after conversion because clear may run on
                        // another thread in the meantime; a released decoder delivers nothing.
                        if (state.compareAndSet(STATE_LOAD_FINISH, STATE_LOAD_FINISH)) {
                            cb.onResourceReady(frame, null);
                        }
                    }
                }
            }
            return true;
        }
    };
    private static final String TAG = "StandardShortVideoDecoder";
    /**
     * Lifecycle: NULL until the first frame request, LOAD_DATA while the retriever loads,
     * LOAD_FINISH while frames can be served, and RELEASED after clear, which no path leaves.
     */
    private final static int STATE_NULL = 0;
    private final static int STATE_LOAD_DATA = 1;
    private final static int STATE_LOAD_FINISH = 4;
    private final static int STATE_RELEASED = 5;
    private AtomicInteger state = new AtomicInteger(STATE_NULL);
    /**
     * True while convertFrame writes the shared buffers; clear then leaves the release to
     * convertFrame.
     */
    private volatile boolean converting = false;
    private String videoPath;
    private GxMediaInfo mediaInfo;
    private Context context;
    private int frameIndex;
    private int downsampledWidth;
    private int downsampledHeight;
    /**
     * Two output bitmaps used in turn; bitmapIndex selects the one written next.
     */
    private volatile Bitmap[] bitmapBuffers;
    private volatile int bitmapIndex = 0;
    private volatile byte[] yuvBuffer;
    private int frameDurationMs;
    private int frameCount;
    private FrameBufferPool bufferPool;
    private int defaultFps = 30;
    private Bitmap currentBitmap;
    GxVideoFrameRetriever frameRetriever;
    DecoderThread decoderThread;


    public StandardShortVideoDecoder(Context context, FrameBufferPool bufferPool) {
        this.context = context;
        this.bufferPool = bufferPool;
        mediaInfo = new GxMediaInfo();
    }

    public StandardShortVideoDecoder(Context context, FrameBufferPool bufferPool, String videoPath, int targetWidth, int targetHeight) {
        this(context, bufferPool);
        prepare(videoPath, targetWidth, targetHeight);
    }

    /**
     * Both bitmaps are ARGB_8888 at the downsampled size; only the first is erased to red before
     * any frame is written.
     */
    private void allocateBitmaps() {
        bitmapBuffers = new Bitmap[2];
        for (int i = 0; i < bitmapBuffers.length; i++) {
            bitmapBuffers[i] = bufferPool.obtainBitmap(downsampledWidth, downsampledHeight, Bitmap.Config.ARGB_8888);
        }
        bitmapBuffers[0].eraseColor(Color.RED);
    }

    /**
     * Returns the YUV buffer and both bitmaps to the pool and nulls the fields, so a second call
     * does nothing.
     */
    private void releaseBuffers() {
        if (yuvBuffer != null) {
            bufferPool.releaseByteArray(yuvBuffer);
            yuvBuffer = null;
        }
        if (bitmapBuffers != null) {
            for (Bitmap bitmap : bitmapBuffers) {
                bufferPool.releaseBitmap(bitmap);
            }
            bitmapBuffers = null;
        }
    }


    @Override
    public void setConfig(Bitmap.Config config) {
        // Only validates the config; the value is not stored, and the bitmaps stay ARGB_8888.
        if (config != Bitmap.Config.ARGB_8888 && config != Bitmap.Config.RGB_565) {
            throw new IllegalArgumentException("Unsupported format: " + config + ", must be one of " + Bitmap.Config.ARGB_8888 + " or " + Bitmap.Config.RGB_565);
        }
    }

    @Override
    public int getFrameIndex() {
        return frameIndex;
    }

    @Override
    public int getFileSize() {
        File f = new File(videoPath);
        return (int) f.length();
    }

    @Override
    public void clear() {
        LogUtil.info(TAG, "clear step2 start recy:");
        // Once the state is RELEASED, repeated calls return here.
        if (state.compareAndSet(STATE_RELEASED, STATE_RELEASED)) {
            return;
        }
        state.getAndSet(STATE_RELEASED);
        mediaInfo = null;
        // If a conversion is running on the decoder thread, the buffers are left for convertFrame,
        // which frees them when it sees RELEASED.
        if (!converting) {
            releaseBuffers();
        }
        currentBitmap = null;
        if (decoderThread != null) {
            // Shutdown drops queued frame requests and queues DO_QUIT, which destroys the
            // retriever on the decoder thread.
            decoderThread.shutdown();
        }
        LogUtil.info(TAG, "clear step2 end");
    }

    @Override
    public Bitmap getFrame() {
        return null;
    }

    @Override
    public void advance() {
        // Wraps to 0 after the last frame: with 303 frames, index 302 advances to 0.
        frameIndex = (frameIndex + 1) % frameCount;
    }

    @Override
    public int getSize() {
        // Returns the duration in ms of the current frame, or 0 until prepare has set a positive
        // frame count.
        if (frameCount > 0 && frameIndex >= 0) {
            return frameDurationFor(frameIndex);
        }
        return 0;
    }


    @Override
    public void requestFrame(final FrameState.ResourceCallback cb) {
        // Requests after clear are dropped; the thread is created only on the first request.
        if (state.compareAndSet(STATE_RELEASED, STATE_RELEASED)) {
            return;
        }

        if (decoderThread == null) {
            decoderThread = DecoderThread.create(callback);
        }
        Message msg = Message.obtain();
        msg.obj = cb;
        msg.what = DO_RUN;
        // Decoding and delivery both happen on the decoder thread, so the callback runs there, not
        // on the caller's thread.
        decoderThread.handler.sendMessage(msg);
    }

    @Override
    public void setCurrentBitmap(Bitmap bitmap) {
        currentBitmap = bitmap;
    }

    @Override
    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    @Override
    public int getKey() {
        return hashCode();
    }

    public Bitmap convertFrame(GxVideoFrame frame) {
        // Returns null if the decoder is released or no frame was fetched; otherwise it resizes
        // the frame's YUV data to the downsampled size and writes it into the next of the two
        // bitmaps.
        if (state.compareAndSet(STATE_RELEASED, STATE_RELEASED)) {
            return null;
        }
        if (frame == null) {
            return null;
        }
        converting = true;

        if (yuvBuffer != null && frame != null) {
            ResizeTool.resizeYuv(frame.getData(), frame.getWidth(),
                    frame.getHeight(), yuvBuffer,
                    downsampledWidth, downsampledHeight);
        }

        // alternate between the two preallocated bitmaps
        bitmapIndex = (bitmapIndex + 1) % 2;
        // Because the index flips before this check, the bitmap returned by the previous call is
        // left untouched. If clear ran meanwhile and skipped the release while converting was set,
        // the buffers are freed here.
        if (!state.compareAndSet(STATE_LOAD_FINISH, STATE_LOAD_FINISH)) {
            if (state.compareAndSet(STATE_RELEASED, STATE_RELEASED)) {
                releaseBuffers();
            }
            converting = false;
            return null;
        }
        Bitmap bitmap = bitmapBuffers == null ? null : bitmapBuffers[bitmapIndex];
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                // Pixel writes are skipped once the state leaves LOAD_FINISH. Any exception from
                // the write is only printed, and the bitmap keeps its earlier contents.
                if (yuvBuffer != null) {
                    if (state.compareAndSet(STATE_LOAD_FINISH, STATE_LOAD_FINISH)) {
                        BitmapTool.setYuvPixels(bitmap, yuvBuffer);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        converting = false;
        // A release during the pixel write is handled here as well: the buffers are freed and null
        // is returned instead of a bitmap that is being released.
        if (!state.compareAndSet(STATE_RELEASED, STATE_RELEASED)) {
            return bitmap;
        } else {
            releaseBuffers();
            return null;
        }

    }

    public int frameDurationFor(int index) {
        return frameDurationMs;
    }

    public long getDurationMs() {
        return mediaInfo.getDuration();
    }

    public void prepare(String path, int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("TargetView size must be >=0, not: " + width + "x" + height);
        }
        // If the media info has no track for key 2, prepare returns before storing the path or
        // allocating anything, and the decoder stays unprepared.
        mediaInfo = GxMediaUtil.getMediaInfo(path);
        GxMediaTrack track = mediaInfo.getTrack(2);
        if (track == null) {
            return;
        }

        videoPath = path;
        // Sizes are rounded down to multiples of 4: a 1081x725 target becomes 1080x724.
        downsampledWidth = width / 4 * 4;
        downsampledHeight = height / 4 * 4;

        allocateBitmaps();
        // The buffer holds a full-size luma plane plus half as much chroma, so 720x1280 needs
        // 1,382,400 bytes. A buffer that already has the right length is kept; one with the wrong
        // length is released first.
        if (yuvBuffer == null
                || yuvBuffer.length != (downsampledWidth * downsampledHeight * 3 / 2)) {
            if (yuvBuffer != null) {
                bufferPool.releaseByteArray(yuvBuffer);
            }
            yuvBuffer = bufferPool.obtainByteArray(downsampledWidth * downsampledHeight * 3 / 2);
        }

        LogUtil.info(TAG, "downsampledSize=" + downsampledWidth + "x" + downsampledHeight);

        int fps = track.getFrameRate();
        // The duration is truncated to whole ms, and a zero or negative rate falls back to
        // defaultFps: 30 fps and 0 both give 33 ms, and 24 fps gives 41 ms. A 10,000 ms video then
        // has 10000 / 33 = 303 frames.
        frameDurationMs = (int) (1000.0 / (fps > 0 ? fps : defaultFps));
        frameCount = (int) (getDurationMs() / frameDurationMs);
    }

    /**
     * Owns the HandlerThread that frames are decoded on and forwards its messages to the decoder's
     * callback until clearCallback detaches it.
     */
    public static class DecoderThread {
        HandlerThread thread;
        Handler handler;
        private Handler.Callback callback;

        public DecoderThread(Handler.Callback callback) {
            this.callback = callback;
            thread = new HandlerThread("StandardShortVideoDecoderThread", -10);
            thread.start();
            handler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    DecoderThread.this.dispatchMessage(msg);
                }
            };
        }

        private void dispatchMessage(Message msg) {
            if (callback != null) {
                callback.handleMessage(msg);
            }
        }

        public static DecoderThread create(Handler.Callback callback) {
            return new DecoderThread(callback);
        }

        public void clearCallback() {
            callback = null;
        }

        public void shutdown() {
            handler.removeMessages(DO_RUN);
            handler.sendEmptyMessage(DO_QUIT);
            // quitSafely lets messages that are already due, including the DO_QUIT just queued,
            // run before the looper stops.
            thread.quitSafely();
        }
    }
}
