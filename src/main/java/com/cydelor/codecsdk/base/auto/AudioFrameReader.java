/*
 * Reads decoded audio from a URI over a time range, optionally looping it, using two HandlerQueue
 * threads. setDataSource opens a muted decoder and sets up a pooled producer queue and a private
 * consumer queue; applyRange clamps the range and posts the work, and start starts the decoder.
 * The producer thread keeps the decoder preparing data and performs seeks. The consumer reads
 * fixed-size frames, stamps each PTS from the bytes already emitted, flags the last frame EOF and
 * hands every frame to frameCallback. The volatile flags and the lock monitor coordinate the two
 * threads.
 */
package com.cydelor.codecsdk.base.auto;

import android.content.Context;
import android.net.Uri;
import android.os.Message;

import com.cydelor.codecsdk.base.asbtract.AudioDecoder;
import com.cydelor.codecsdk.base.asbtract.AudioExtractor;
import com.cydelor.codecsdk.base.bean.AudioFrame;
import com.cydelor.codecsdk.base.bean.AudioInfo;
import com.cydelor.codecsdk.base.pool.threadpool.handlerqueuepool.HandlerQueue;
import com.cydelor.codecsdk.base.pool.threadpool.handlerqueuepool.HandlerQueuePool;
import com.cydelor.codecsdk.base.util.ThreadUtils;
import com.cydelor.common.utils.LogUtil;

import java.lang.ref.WeakReference;

@Deprecated
final class AudioFrameReader extends AudioExtractor {
    private HandlerQueue producerQueue;
    private HandlerQueue consumerQueue;
    private AudioDecoder decoder;
    private Uri sourceUri;
    private int frameSize;
    private volatile boolean stopped;
    private volatile boolean seeking;
    /**
     * Monitor for the consumer-to-producer seek hand-off, and for release to wake a consumer
     * blocked in it.
     */
    private final byte[] lock = new byte[0];


    public AudioFrameReader(Context context, int codecType) {
        super(context);
    }

    @Override
    public void setDataSource(Uri uri) {
        sourceUri = uri;
        open();
    }

    /**
     * The decoder must be open before getAudioInfo, and frameSize depends on that info; both queue
     * handlers hold this reader only weakly.
     */
    private void open() {
        resetState();
        createDecoder(context);
        decoder.open(sourceUri);
        audioInfo = decoder.getAudioInfo();
        // 1024 samples per channel at 2 bytes each (4096 bytes for stereo), matching the divisor
        // used for frame duration in consumeFrames.
        frameSize = audioInfo.channels * 1024 * 2;
        producerQueue = HandlerQueuePool.getInstance().obtain("AudioFrameReader producer");
        consumerQueue = new HandlerQueue("AudioFrameReader consumer");
        producerQueue.setCallback(new ReaderMessageHandler(1, new WeakReference<AudioFrameReader>(this)));
        consumerQueue.setCallback(new ReaderMessageHandler(2, new WeakReference<AudioFrameReader>(this)));
    }

    @Override
    public void applyRange(long start, long end, long loopCycle) {
        setRange(start, end, loopCycle);
        scheduleTasks();
    }

    @Override
    public void start() {
        decoder.start();
    }

    /**
     * The producer gets an optional seek ahead of its decode loop, while the consumer starts
     * reading at the same time on its own thread.
     */
    private void scheduleTasks() {
        // setRange sets -1 for an invalid range, and then nothing is scheduled.
        if (startTime == -1 || endTime == -1) {
            return;
        }

        LogUtil.info("AudioFrameReaderAuto", "start time: " + startTime + " end time: " + endTime + ", totalTime: " + seekPosition);
        // 1. 读取第一帧时，seek到ss位置，启动解码线程
        if (startTime > 0) {
            producerQueue.sendEmptyMessage(PROVIDER_SEEK);
        }

        producerQueue.sendEmptyMessage(PROVIDER_DECODE);
        // 3.启动输出线程
        consumerQueue.sendEmptyMessage(CONSUMER_DECODE);
    }

    private void resetState() {
        stopped = false;
        seeking = false;
        paused = false;
    }

    /**
     * Validity is judged on the unclamped arguments, so end ≤ start sets both to -1. Otherwise
     * both are clamped to [0, duration], which can leave an empty range: start 9000 and end 12000
     * with duration 8000 both become 8000.
     */
    private void setRange(long start, long end, long loopCycle) {
        AudioInfo info = decoder.getAudioInfo();
        long duration = info.duration;
        long clampedStart = Math.max(0, Math.min(start, duration));
        long clampedEnd = Math.max(0, Math.min(end, duration));

        // 当传入时间不合法时
        if (end <= start) {
            startTime = -1;
            endTime = -1;
        } else { // 合法的情况
            startTime = clampedStart;
            endTime = clampedEnd;
        }

        // seekPosition keeps the total looped output length. Looping needs that length to cover at
        // least one span: with range 1000–5000 (span 4001), loopCycle 12000 gives 12000/4001 = 2
        // and loops, while 3000 gives 0 and plays once.
        seekPosition = loopCycle;
        looping = loopCycle > 0 && (loopCycle / (endTime - startTime + 1)) > 0;
    }


    //队列核心代码
    private void release() {
        // The flags are set first so the producer loop breaks; the notify then wakes a consumer
        // blocked in a looping seek before the queues shut down.
        seeking = true;
        stopped = true;
        eof = false;
        LogUtil.warn("AudioFrameReaderAuto", "<shift> destroyInner");

        synchronized (lock) {
            ThreadUtils.notifyLock(lock);
        }

        if (decoder != null) {
            decoder.stop();
        }

        if (consumerQueue != null) {
            consumerQueue.quit();
        }

        if (producerQueue != null) {
            producerQueue.release();
        }
        if (decoder != null) {
            decoder.stop();
            decoder = null;
        }
    }


    //消费帧放入frameCallback
    private void consumeFrames() {

        // startPts counts microseconds of output and durationSeek counts microseconds since the
        // last rewind; totalTime is the range length in milliseconds.
        int channels = audioInfo.channels;
        int sampleRate = audioInfo.sampleRate;

        long startPts = 0;
        long durationSeek = 0;
        long totalTime = endTime - startTime;
        boolean finished = false;
        boolean needSeek = false;
        while (!stopped) {
            if (paused) {
                LogUtil.warn("AudioFrameReaderAuto", "<shift> consumer cancel");
                return;
            }

            if (eof) {
                continue;
            }
            AudioFrame frame = decoder.readFrame(frameSize);

            if (frame == null) {
                continue;
            }

            // The PTS is the output time before this frame, in milliseconds, so the first frame is
            // stamped 0 whatever startTime is.
            frame.setPTS(startPts / 1000);

            // Frame length in microseconds from its byte count; 4096 bytes at 44100 Hz stereo is
            // 23.22 ms, truncated to 23219 µs.
            long seconds = (long) ((frame.buffer.length * 1000d / sampleRate / channels / 2) * 1000);
            durationSeek += seconds;
            startPts += seconds;

            // Non-looping output ends once it covers the range. Looping output ends at
            // seekPosition and rewinds to startTime each time another range length has been
            // emitted; a 4000 ms range with seekPosition 12000 rewinds near 4000 and 8000 ms and
            // ends at 12000.
            needSeek = durationSeek / 1000 >= totalTime;
            if (!looping) {
                finished = startPts / 1000 >= totalTime;
            } else {
                finished = startPts / 1000 >= seekPosition;
                if (!finished) {
                    // Clears the frame's EOF flag so the end check below cannot stop a loop that
                    // has not yet reached seekPosition.
                    frame.setEof(false);

                    if (needSeek) {
                        Message msg = producerQueue.obtainMessage();
                        msg.what = PROVIDER_SEEK;
                        msg.obj = new Runnable() {
                            @Override
                            public void run() {
                                synchronized (lock) {
                                    ThreadUtils.notifyLock(lock);
                                }
                            }
                        };

                        // seeking makes the producer's decode loop break, so the seek message
                        // queued behind it on the same thread can run.
                        seeking = true;

                        // The message is sent while this thread holds the monitor, and the
                        // producer's Runnable must take the same monitor before notifying, so it
                        // cannot run ahead of the wait.
                        synchronized (lock) {
                            producerQueue.sendMessage(msg);
                            ThreadUtils.waitLock(lock, -1);
                        }

                        seeking = false;
                        // Decoding must be restarted because the earlier decode loop exited on
                        // seeking; durationSeek then counts the new pass from zero.
                        producerQueue.sendEmptyMessage(PROVIDER_DECODE);
                        durationSeek = 0;
                    }
                }
            }

            if (finished) {
                frame.setEof(true);
            }

            if (frameCallback != null) {
                frameCallback.onFrame(this, frame);
            }

            if (finished || frame.isEof()) {
                LogUtil.warn("AudioFrameReaderAuto", "<shift> consumer finish");
                return;
            }
        }
        LogUtil.warn("AudioFrameReaderAuto", "<shift> consumer exit");
    }


    // 1. 读取第一帧时，seek到ss位置，启动解码线程    2. 持续解码到EOF结束
    private void produceFrames(Message msg) {
        // Loops until paused, stopped, seeking or decoder end; if prepare returns false before the
        // end, it waits 10 ms before trying again.
        if (msg.what == PROVIDER_DECODE) {
            while (!paused) {
                if (stopped || seeking) {
                    LogUtil.debug("AudioFrameReaderAuto", "producer decode exit");
                    break;
                }
                if (decoder != null) {
                    if (decoder.isEnd()) {
                        LogUtil.debug("AudioFrameReaderAuto", "producer decode EOF");
                        break;
                    }
                    if (!decoder.prepare()) {
                        if (decoder != null && !decoder.isEnd()) {
                            LogUtil.debug("AudioFrameReaderAuto", "decode wait");
                            ThreadUtils.sleep(10);
                        }
                    }
                }
            }
        } else if (msg.what == PROVIDER_SEEK) {
            // Always seeks to startTime, both for the first read and for each loop rewind, then
            // runs the attached Runnable to wake the waiting consumer.
            LogUtil.debug("AudioFrameReaderAuto", "producer decode seek");
            if (decoder != null) {
                decoder.seekTo(startTime);
            }
            if (msg.obj != null) {
                Runnable callback = (Runnable) msg.obj;
                callback.run();
            }
        }
    }


    //消费者
    private static final int CONSUMER_DECODE = 30;
    private static final int PROVIDER_SEEK = 10;
    private static final int PROVIDER_DECODE = 20;

    /**
     * Role 1 runs produceFrames for the message; any other role runs consumeFrames whatever the
     * message code. The weak reference lets the reader be collected while a queue still holds the
     * handler, after which messages are dropped.
     */
    private static final class ReaderMessageHandler implements HandlerQueue.HandlerCallback {
        private final WeakReference<AudioFrameReader> reader;
        private final int role;

        public ReaderMessageHandler(int role, WeakReference<AudioFrameReader> audioFrameReader) {
            this.reader = audioFrameReader;
            this.role = role;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            if (reader.get() == null) {
                return;
            }
            //生产者功能
            if (role == 1) {
                reader.get().produceFrames(msg);
            } else {
                //消费者功能
                reader.get().consumeFrames();
            }
        }
    }


    /**
     * Always builds a codec type 2 audio decoder from this.context, muted, with a listener that
     * overrides nothing.
     */
    private void createDecoder(Context context) {
        decoder = CodecFactory.createAudioDecoder(this.context, 2);
        decoder.setMuted(true);
        decoder.setListener(new AudioDecoder.AudioDecoderListener() {
        });
    }
}
