/*
 * Decodes video frames for a media URI on a pooled handler queue. open() fills videoInfo, starts
 * an FfmpegDecodeCore and posts an init event, while seek() and onPts() post decode and seek
 * events that handleDecodeMessage handles one message at a time. For each event, frameRateStrategy
 * is given the core's cache window and picks seek, wait or decode, retrying with sleeps until a
 * frame for the precise pts is found or the retries run out. Found frames are copied from the
 * FrameReceiver into one reused VideoFrame and dispatched. Work only happens while stopped is
 * true, which is set once opening succeeds, and released is false while a message is being handled
 * so callers can wait for it.
 */
package com.cydelor.codecsdk.ffmpeg.decode;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.cydelor.codecsdk.base.asbtract.VideoDecoder;
import com.cydelor.codecsdk.base.bean.VideoFrame;
import com.cydelor.codecsdk.base.common.CodecErrors;
import com.cydelor.codecsdk.base.event.DecodeEvent;
import com.cydelor.codecsdk.base.pool.threadpool.handlerqueuepool.HandlerQueue;
import com.cydelor.codecsdk.base.pool.threadpool.handlerqueuepool.HandlerQueuePool;
import com.cydelor.codecsdk.base.strategy.CacheStrategy;
import com.cydelor.codecsdk.base.strategy.DecodeStrategy;
import com.cydelor.codecsdk.base.util.MediaInfoWriter;
import com.cydelor.codecsdk.base.util.ThreadUtils;
import com.cydelor.codecsdk.base.util.UriUtils;
import com.cydelor.common.utils.LogUtil;

import java.lang.ref.WeakReference;

/**
 * video decode
 */
@Deprecated
public class FfmpegVideoDecoder extends VideoDecoder {
    private static final String TAG = "VideoDecoderFF2";
    /**
     * Retry count for seek events, also used as their retry interval, and halved to 15 as the
     * smallest pts change onPts acts on.
     */
    private final static int MAX_DECODE_RETRY_TIME = 30; // 重试次数
    private final static int WAIT_DECODE_RETRY_TIME = 20;
    /**
     * Used as the retry interval for init and looping decode events.
     */
    protected int fastPathCount = MAX_DECODE_RETRY_TIME;
    /**
     * Used as the retry interval for non-looping decode events.
     */
    protected int slowPathCount = WAIT_DECODE_RETRY_TIME;
    private FrameReceiver frameReceiver;
    /**
     * Created and started by openVideo; it stays null until then, which supportsSeek and the null
     * checks in onStart allow for.
     */
    private FfmpegDecodeCore demuxer;
    /**
     * One frame object is reused for every readFrame result; it is created on first update with
     * the receiver's size.
     */
    private VideoFrame videoFrame;
    /**
     * Precise pts of the last event that found a frame; it stays -1 until a frame is found.
     */
    private long lastDecodedPts = -1;

    public FfmpegVideoDecoder(Context context) {
        super(context);
        setMode(1);

        // The queue is bound here, so events posted by open, seek and onPts always have a
        // consumer.
        initHandlerThread();
    }

    /**
     * 消息处理
     */
    private void handleDecodeMessage(Message msg) {

        // Runs on the handler queue. While stopped is false nothing is decoded; unless ended is
        // set, event code 1 is posted instead.
        if (!this.stopped) {
            LogUtil.error(TAG, "handleDecodeMessage flagDecodeExit true decode exit!!!");
            if (!ended) {
                postEvent(TAG, 1, 0);
            }
            return;
        }
        // Marks the queue busy, so waitLastEvent keeps spinning until this handler reaches its
        // end.
        this.released = false;

        DecodeEvent event = (DecodeEvent) msg.obj;
        if (event == null) {
            this.released = true;
            return;
        }

        // Init marks the decoder ready (ended true, state 1) and still decodes the frame at time 0
        // below, but does not dispatch it.
        if (event.type == DecodeEvent.EVENT_INIT) {
            LogUtil.info(TAG, "event, decoder init");
            this.ended = true;
            state = 1;
        }

        // Wait-last events come from setMirror(false) when mode is not 0 and only report the
        // strategy's current pts.
        if (event.type == DecodeEvent.EVENT_WAIT_LAST) {
            LogUtil.error(TAG, "wait Last Event Finish async, cost: " + (System.currentTimeMillis() - event.createTime) + "ms");
            dispatchPts(frameRateStrategy.getCurrentPts());
            return;
        }

        long startTime = event.time;
        // The event time is turned into the precise pts that the strategy and the core work in.
        long pts = ptsInfo.getPrecisePts(event.time);
        int retryCount = event.retryCount;
        int retryInterval = event.retryInterval;
        boolean findBuffer = false;
        boolean needReadFrame = event.type == DecodeEvent.EVENT_INIT || event.type == DecodeEvent.EVENT_DECODE || event.type == DecodeEvent.EVENT_SEEK;
        // the same pts was already decoded, so the current frame can be reused
        boolean samePts = lastDecodedPts == pts;
        // A repeat request for the last found pts skips decoding; for example, two seek() calls
        // whose times map to the same precise pts decode once, and the second only reads the frame
        // again.
        boolean isNeedDecode = needReadFrame && !samePts;
        int reTry;

        if (isNeedDecode) {
            LogUtil.debug(TAG, "decode event, time: " + startTime);
            frameRateStrategy.setTargetTime(startTime);
            // Each attempt refreshes the strategy with the core's current cache range, acts on its
            // verdict, then sleeps retryInterval. The loop ends early on a hit or once stopped
            // turns false, as onStart does.
            for (reTry = 0; reTry < retryCount; ++reTry) {
                if (stopped) {
                    long left = demuxer.getCacheStart();
                    long right = demuxer.getCacheEnd();
                    CacheStrategy window = new CacheStrategy(left, right);
                    frameRateStrategy.updateCacheRange(window);

                    int strategyState = frameRateStrategy.computeAction(pts);
                    // SEEK moves the core to the strategy's key pts plus 5 and flushes, so later
                    // attempts decode forward from there.
                    if (strategyState == DecodeStrategy.Action.SEEK) {
                        long keyPts = frameRateStrategy.getKeyPts();
                        LogUtil.info(TAG, "decode strategy seek, precisePts: " + pts + ", keyPts: " + keyPts);
                        demuxer.seekTo(keyPts + 5);
                        demuxer.flush();
                    }

                    // WAIT only flushes and lets the next attempt check the cache window again.
                    if (strategyState == DecodeStrategy.Action.WAIT) {
                        LogUtil.info(TAG, "decode strategy wait, targetTime: " + startTime + " left: " + left + " right: " + right);
                        demuxer.flush();
                    }
                    if (strategyState == DecodeStrategy.Action.IDLE) {
                        LogUtil.info(TAG, " decode strategy idle, targetTime: " + startTime);
                        // IDLE decodes toward pts, bounded by the strategy's max decode count; a
                        // miss flushes before the next attempt.
                        int maxDecodeCount = frameRateStrategy.getMaxDecodeCount();
                        boolean decode = demuxer.decode(pts, maxDecodeCount);
                        if (decode) {
                            LogUtil.debug(TAG, "decode find ! targetTime: " + startTime + ", precisePts: " + pts + ", retry count: " + reTry);
                            findBuffer = true;
                            break;
                        }
                        LogUtil.debug(TAG, "decode not find , retry count: " + reTry);
                        demuxer.flush();
                    }
                    ThreadUtils.sleep(retryInterval);
                } else {
                    break;
                }
            }
            // reTry reaches retryCount only when every attempt ran without a hit or an early stop.
            if (reTry >= retryCount) {
                LogUtil.debug(TAG, "not find buffer, precise pts: " + pts);
            }
            // This is recorded only when a frame was found, so a later event with the same
            // pts skips decoding and goes straight to readFrame.
            if (findBuffer) {
                lastDecodedPts = pts;
            }
        }

        // Every event other than init dispatches something, the current frame or null, so the
        // caller always gets an answer.
        if (event.type != DecodeEvent.EVENT_INIT) { // 非init 事件，都需在decodeVideo 将获得的 frame 返回给外部
            if (findBuffer || samePts) { // 找到buffer 或者本身无需Decode，都需要调用readFrame，将帧数据返回道外部。（seekTo 可能的）
                dispatchFrame(readFrame());
            } else {
                LogUtil.debug(TAG, "decode finally not find buffer!, targetTime: " + startTime);
                dispatchFrame(null);
            }
        }

        // Init reports code 1; a seek reports code 7 with the current pts only when a frame is
        // available; other decode events set state 8.
        if (event.type == DecodeEvent.EVENT_INIT) {
            handleEvent(TAG, 1, 0);
        } else if (event.type == DecodeEvent.EVENT_SEEK) {
            if (findBuffer || samePts) { // 找到数据 或者未发生Decode
                handleEvent(TAG, 7, frameRateStrategy.getCurrentPts());
            }
        } else {
            state = 8;
        }

        this.released = true;
    }

    /**
     * 打开文件
     */
    private void openVideo(String filePath) {
        // An empty path leaves stopped false, so every later event is ignored and no error is
        // dispatched.
        if (TextUtils.isEmpty(filePath)) {
            LogUtil.error(TAG, "video res path is null! init Native engine error");
            return;
        }
        // The receiver is attached before start(), so frames decoded by the core land in it.
        frameReceiver = new FrameReceiver();

        demuxer = new FfmpegDecodeCore(context, 2);
        demuxer.setFrameReceiver(frameReceiver);
        demuxer.setQueueDepth(queueDepth);
        demuxer.setBufferCount(bufferCount);

        if (!demuxer.open(filePath)) {
            dispatchError(CodecErrors.INIT_ERROR);
            return;
        }
        // If only one of width and height is 0, nothing is copied and the size check below fails.
        if (videoInfo.width == 0 && videoInfo.height == 0) { // 不为0 的话就是用户主动设置的width height，这里就不覆盖了
            videoInfo.width = demuxer.getWidth();
            videoInfo.height = demuxer.getHeight();
            videoInfo.frameRate = demuxer.getFrameRate();
            videoInfo.duration = demuxer.getDuration();
            videoInfo.bitrate = demuxer.getBitrate();
        }

        int width = videoInfo.width;
        int height = videoInfo.height;

        if (width == 0 || height == 0) {
            dispatchError(CodecErrors.INIT_ERROR);
            return;
        }

        // Width is rounded down to a multiple of 4 for the NV21 buffer; for example, 1922 becomes
        // 1920, and height is kept.
        frameReceiver.initNv21Frame(width / 4 * 4, height);

        int ret = demuxer.start();

        if (ret < 0) {
            dispatchError(CodecErrors.INIT_ERROR);
            return;
        }

        // Bitrate is read again after start(), even when the caller set the size.
        videoInfo.bitrate = demuxer.getBitrate();
        ptsInfo.setDuration(videoInfo.duration);

        // Only a core that has opened and started enables event handling, readFrame and seeks.
        stopped = true;
    }

    /**
     * 获取帧数据
     */
    private void updateVideoFrame() {
        if (frameReceiver == null) {
            return;
        }
        if (videoFrame == null) {
            videoFrame = new VideoFrame(frameReceiver.getWidth(), frameReceiver.getHeight());
            videoFrame.setRotate(videoInfo.rotation);
        }

        // The frame keeps its first size and rotation; later calls refresh only data, pts, color
        // space and validity, and leave the old contents when the receiver has no buffer.
        if (frameReceiver != null && frameReceiver.hasBuffer()) {
            videoFrame.updateData(frameReceiver.getCurrentFrontBuffer());
            videoFrame.setPTS(demuxer.getPts());
            videoFrame.setColorSpace(demuxer.getColorSpace());
            videoFrame.setValid(true);
        }
    }

    @Override
    public void setMirror(boolean mirror) {
        // true sets prepared, which makes seek() drop requests. false reports the current pts,
        // either after blocking in waitLastEvent when mode is 0 or through a queued
        // EVENT_WAIT_LAST, and clears prepared right away.
        if (!stopped) return;
        LogUtil.warn(TAG, "hold seek: " + mirror);
        if (mirror) {
            prepared = true;
        } else {
            long currentPts = frameRateStrategy.getCurrentPts();
            if (mode == 0) {
                waitLastEvent(-1);
                dispatchPts(currentPts); // 同步等待readFrame完成，dispatchPts currentPts
            } else {
                DecodeEvent lastEvent = DecodeEvent.obtain();
                lastEvent.type = DecodeEvent.EVENT_WAIT_LAST;
                lastEvent.createTime = System.currentTimeMillis();
                sendEvent(lastEvent);
            }
            prepared = false;
        }
    }

    @Override
    public boolean supportsSeek() {
        // Returns false before openVideo has created the core.
        if (demuxer != null) {
            return demuxer.isSeekable();
        }
        return false;
    }

    @Override
    public void open(Uri videoUri) {
        // videoInfo is handed to MediaInfoWriter before openVideo checks its width and height.
        MediaInfoWriter.write(context, videoUri, videoInfo);

        String path = UriUtils.getPath(context, videoUri);
        openVideo(path);

        // Non-looping playback decodes the first frame through an init event with 15 retries;
        // looping marks the decoder ready at once without decoding.
        if (!looping) {
            DecodeEvent startEvent = DecodeEvent.obtain();
            startEvent.type = DecodeEvent.EVENT_INIT;
            startEvent.time = 0;
            startEvent.retryCount = 15;
            startEvent.retryInterval = fastPathCount;
            sendEvent(startEvent);
        } else {
            this.ended = true;
            state = 1;
        }
    }

    @Override
    public void onPts(long targetTime) {
        // Ignored until opened and for times outside 0..duration.
        if (!stopped) return;
        if (targetTime < 0 || targetTime > videoInfo.duration) return;

        // The time is clamped to 10 before the end, and changes within 15 of the current pts are
        // skipped; for example, with current pts 1000, a target of 1012 is ignored and 1020 seeks.
        long clampedTime = Math.min(targetTime, videoInfo.duration - 10);
        if (Math.abs(clampedTime - frameRateStrategy.getCurrentPts()) <= MAX_DECODE_RETRY_TIME / 2) {
            return;
        }
        LogUtil.info(TAG, "seekTo: " + clampedTime);

        // Queued decode, seek and wait-last events are dropped, so only the newest seek runs.
        clearPendingEvents();

        DecodeEvent startEvent = DecodeEvent.obtain();
        startEvent.type = DecodeEvent.EVENT_SEEK;
        startEvent.time = targetTime;
        startEvent.retryCount = MAX_DECODE_RETRY_TIME;
        startEvent.retryInterval = MAX_DECODE_RETRY_TIME;
        sendEvent(startEvent);
    }

    protected void initHandlerThread() {
        // The key includes hashCode, so each decoder gets its own queue from the pool; the
        // callback holds the decoder only weakly.
        String key = "Decode-FFmpeg-" + this.hashCode();
        handlerQueue = HandlerQueuePool.getInstance().obtain(key);

        HandlerQueue.CallBack callback = new DecoderMessageHandler(new WeakReference<>(this));
        handlerQueue.setCallBack(callback);
    }

    /**
     * 停止任务
     */
    protected void clearPendingEvents() {
        // Removal is by message what, which sendEvent sets to the event type; init events are left
        // queued.
        handlerQueue.removeMessages(DecodeEvent.EVENT_DECODE);
        handlerQueue.removeMessages(DecodeEvent.EVENT_SEEK);
        handlerQueue.removeMessages(DecodeEvent.EVENT_WAIT_LAST);
    }

    /**
     * 发送事件
     */
    protected void sendEvent(DecodeEvent event) {
        Message message = Message.obtain();
        message.obj = event;
        // what mirrors the event type, so clearPendingEvents can remove queued events by type.
        message.what = event.type;
        handlerQueue.sendMessage(message);
    }

    /**
     * 等待最后一个Event
     */
    protected void waitLastEvent(int timeout) {
        // Busy-waits in single sleeps until the handler sets released, state becomes 6, or timeout
        // sleeps pass. A timeout of 0 or less, such as the -1 used by seek and setMirror, waits
        // without limit; value counts the sleeps for the log.
        if (!this.released && released == false) {
            long value = 0;
            boolean execute = !this.released;
            while (execute) {
                if (state == 6) {
                    LogUtil.info(TAG, "wait decodeEnd Destroyed");
                    break;
                } else {
                    execute = !this.released;
                    ThreadUtils.sleep(1);
                    ++value;

                    if (timeout > 0 && value >= timeout) {
                        execute = false;
                    }
                }
            }

            LogUtil.error(TAG, "wait Last Event Finish sync, cost: " + value + "ms");
        }
    }

    @Override
    public void seek(long targetTime) {
        // Dropped while setMirror(true) holds prepared, or before opening.
        if (prepared || !stopped) {
            LogUtil.verbose(TAG, "decodeVideo return, isSeeking: " + prepared + ", mStatus: " + state);
            return;
        }
        // In looping mode decoding is synchronous. released is cleared before posting, so the wait
        // below cannot return before the handler takes the event; it then blocks until the
        // 50-retry decode finishes.
        if (looping) {
            this.released = false;

            DecodeEvent event = DecodeEvent.obtain();
            event.type = DecodeEvent.EVENT_DECODE;
            event.time = targetTime;
            event.retryCount = 50;
            event.retryInterval = fastPathCount;
            sendEvent(event);

            waitLastEvent(-1);
            return;
        }

        // Otherwise pending events are replaced by one decode with 10 retries at slowPathCount
        // intervals, and the call returns without waiting.
        clearPendingEvents();

        DecodeEvent seekEvent = DecodeEvent.obtain();

        seekEvent.type = DecodeEvent.EVENT_DECODE;
        seekEvent.time = targetTime;

        seekEvent.retryInterval = slowPathCount;
        seekEvent.retryCount = 10;
        sendEvent(seekEvent);
    }

    @Override
    public void onStart() {
        LogUtil.verbose(TAG, "lifecycle-operation-destroy, self: " + this.hashCode());
        // Teardown runs once; state 6 makes repeated calls return and also ends any waitLastEvent
        // spin.
        if (state == 6) {
            return;
        }
        this.ended = false;
        // Clearing stopped first makes a running retry loop break and later messages get ignored.
        this.stopped = false;
        state = 6;

        clearPendingEvents();

        // released true lets waitLastEvent callers return; the core is flushed before the queue
        // quits and released after it.
        released = true;

        if (demuxer != null) {
            demuxer.flush();
        }

        if (handlerQueue != null) {
            handlerQueue.quit(0);
        }
        if (demuxer != null) {
            demuxer.release();
        }
        if (frameReceiver != null) {
            frameReceiver.destroy();
        }

        clearListeners();
        releaseResources();
        renderer = null;
    }

    @Override
    public VideoFrame readFrame() {
        // Returns the shared videoFrame, so its contents change on the next read. It returns null
        // before opening, after onStart, or while the receiver has no buffer.
        if (stopped && frameReceiver != null && frameReceiver.hasBuffer()) {
            updateVideoFrame();
            return videoFrame;
        }
        return null;
    }

    /**
     * 消息Handler
     */
    private static final class DecoderMessageHandler implements HandlerQueue.CallBack {

        /**
         * Weak reference, so the pooled queue's callback does not keep the decoder reachable.
         */
        private WeakReference<FfmpegVideoDecoder> decoderRef;

        public DecoderMessageHandler(WeakReference<FfmpegVideoDecoder> ref) {
            decoderRef = ref;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) return;

            FfmpegVideoDecoder decoder = decoderRef.get();
            if (decoder == null) return;
            decoder.handleDecodeMessage(msg);
        }
    }
}
