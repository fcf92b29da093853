/*
 * Holds decoded MediaCodec output frames in arrival order so that a consumer can pick the frame
 * for a target time. The codec's output callback calls onOutputBuffer, which converts the
 * timestamp to milliseconds, records end of stream and queues non-empty frames. Consumers on
 * another thread use waitBuffer, removeNearest or poll. Every list access goes through the shared
 * lock. After each change, updatePtsRange rewrites the CacheStrategy range to the head and tail
 * pts, and waitBuffer reads that range to decide whether to drop stale frames.
 */
package com.cydelor.codecsdk.mediacodec.decode.core.queue;

import android.media.MediaCodec;

import com.cydelor.codecsdk.base.concurrent.SyncLock;
import com.cydelor.codecsdk.base.concurrent.SyncLockImpl;
import com.cydelor.codecsdk.base.strategy.CacheStrategy;
import com.cydelor.codecsdk.base.util.ThreadUtils;
import com.cydelor.common.utils.LogUtils;

import java.util.ArrayList;

/**
 * 通过 MediaCodec 解码输出视频帧，对视频帧进行排队消费
 */
@Deprecated
public final class BufferDequeuer {

    /**
     * Set from the output buffer flags and by setEndOfStream; once it is true and the queue is
     * drained, the tracked range collapses to lastPts.
     */
    private volatile boolean endOfStream = false;

    /**
     * Pts in milliseconds of the last output that was not end of stream; it stays -1 until the
     * first such output arrives.
     */
    private volatile long lastPts = -1;

    /**
     * Range of queued pts in milliseconds; callers get it through getTimeTracker and read it
     * without the lock.
     */
    private final CacheStrategy timeTracker = new CacheStrategy();

    SyncLock lock = new SyncLockImpl();

    // 解码输出队列
    private final ArrayList<OutputBuffer> buffers = new ArrayList<>(1000);

    // 更新输出范围
    private void updatePtsRange() {

        // Must be called with the lock held. An empty queue keeps the previous range unless the
        // stream has ended; for example, a last frame at 5000 ms followed by end of stream gives
        // the range 5000..5000.
        if (buffers.isEmpty()) {
            if (endOfStream) {
                timeTracker.setRange(lastPts, lastPts);
            }
            LogUtils.verbose("BufferDequeuerMC", "Buffer empty, pts: " + timeTracker.toString() + ", EOS: " + endOfStream);
            return;
        }

        final int size = buffers.size();
        // Start and end are the head and tail entries in arrival order, not the minimum and
        // maximum over the whole list.
        final long start = buffers.get(0).pts;
        final long end = buffers.get(size - 1).pts;
        timeTracker.setRange(start, end);

        LogUtils.verbose("BufferDequeuerMC", "Buffer pts: " + timeTracker.toString());
    }

    public void clear() {
        try {
            lock.lock();

            // Each codec buffer goes back to MediaCodec without rendering before the list is
            // emptied, so the decoder can reuse its output slots.
            for (OutputBuffer buffer : buffers) {
                buffer.release(false);
            }

            LogUtils.debug("BufferDequeuerMC", "Buffer clear");
            buffers.clear();
            updatePtsRange();
        } finally {
            lock.release();
        }
    }

    /**
     * 从队列头部拿帧数据
     */
    public OutputBuffer poll() {
        OutputBuffer buffer = null;
        try {
            lock.lock();

            // An empty queue returns null; otherwise the caller takes over releasing the returned
            // buffer.
            if (!buffers.isEmpty()) {
                buffer = buffers.remove(0);
                updatePtsRange();
            }
        } finally {
            lock.release();
        }
        return buffer;
    }

    public void reset() {
        flush();
    }

    /**
     * 入队
     * <p>
     * 入队由 {@link #onOutputBuffer} 回调触发
     */
    void enqueue(OutputBuffer buffer) {
        try {
            lock.lock();
            buffers.add(buffer);
            LogUtils.verbose("BufferDequeuerMC", "size: " + buffers.size());

            updatePtsRange();
        } finally {
            lock.release();
        }
    }

    /**
     * 按照参考时间 {@code outTime} 拿队列中容差范围内的帧
     */
    public OutputBuffer removeNearest(long outTime, int tolerance) {
        OutputBuffer buffer = null;
        try {
            lock.lock();

            int selected = -1;
            final int size = buffers.size();

            for (int i = 0; i < size; i++) {
                long currentPts = buffers.get(i).pts;
                long delta = Math.abs(outTime - currentPts);
                // Returns the first frame in queue order whose pts lies within |tolerance| ms,
                // which is not necessarily the closest one: with outTime 100, tolerance 20 and a
                // queue of 70, 85, 100, the deltas are 30 and then 15, so 85 is selected.
                if (delta <= Math.abs(tolerance)) {
                    selected = i;
                    break;
                }
            }

            if (selected >= 0) {
                buffer = buffers.remove(selected);
                LogUtils.debug("BufferDequeuerMC", "remove buffer: " + buffer.toString());
            }
            // The range is recomputed even when no frame matched.
            updatePtsRange();
        } finally {
            lock.release();
        }
        return buffer;
    }

    public void flush() {
        try {
            LogUtils.debug("BufferDequeuerMC", "Buffer flush");
            lock.lock();
            // Only empties the list; unlike clear, it does not release the buffers back to the
            // codec and does not recompute the tracked range.
            buffers.clear();
        } finally {
            lock.release();
        }
    }

    public CacheStrategy getTimeTracker() {
        return timeTracker;
    }

    public boolean isEmpty() {
        try {
            lock.lock();
            return buffers.isEmpty();
        } finally {
            lock.release();
        }
    }

    public boolean isEndOfStream() {
        return endOfStream;
    }

    public void onOutputBuffer(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
        LogUtils.verbose("BufferDequeuerMC", "out buffer index: " + index + " ,size: " + info.size);

        // Converts microseconds to milliseconds by integer division; for example, 33366 us becomes
        // 33 ms.
        long decodePts = info.presentationTimeUs / 1000;

        // 标志位含 {@link MediaCodec#BUFFER_FLAG_END_OF_STREAM} 明确是输出EOS
        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            LogUtils.debug("BufferDequeuerMC", "decoder output EOS");
            endOfStream = true;
        } else {
            // A frame that is not end of stream clears the flag again, and only such frames update
            // lastPts, so an end-of-stream buffer's timestamp never replaces the last real frame
            // time.
            endOfStream = false;
            lastPts = decodePts;
        }

        LogUtils.verbose("BufferDequeuerMC", "queueOutputBuffer, decodeTime: " + decodePts);
        OutputBuffer buffer = new OutputBuffer(codec, index, decodePts, info);
        // 空数据帧不入队
        if (info.size > 0) {
            // Zero-size buffers, such as a bare end-of-stream buffer, are released at once without
            // rendering instead of being queued.
            enqueue(buffer);
        } else {
            buffer.release(false);
        }
    }

    public void setEndOfStream(boolean endOfStream) {
        this.endOfStream = endOfStream;
    }

    public int size() {
        try {
            lock.lock();
            return buffers.size();
        } finally {
            lock.release();
        }
    }

    /**
     * Overwrites the range from outside the queue; the next enqueue, poll, removeNearest or clear
     * replaces it again.
     */
    public void updatePts(long start, long end) {
        try {
            lock.lock();
            timeTracker.setRange(start, end);
            LogUtils.verbose("BufferDequeuerMC", "Buffer updatePts: " + timeTracker.toString());
        } finally {
            lock.release();
        }
    }

    /**
     * 等待解码帧, 等待时间通过 {@code maxWaitCount} 设定
     *
     * @param outTime      目标时间
     * @param maxWaitCount 最大重试次数, 每次等待 1ms
     */
    public void waitBuffer(long outTime, long maxWaitCount) {
        long waitCount = 0;

        boolean match = false;
        while (true) {
            // The range end comes from the tracker, which updatePtsRange keeps in step with the
            // queue tail.
            long rangeEnd = timeTracker.getEnd();

            /**
             * 队列为空：
             * 1.等待解码线程输送过来数据，有命中可能
             * 2.如果已经解码完毕，没有必要等待，直接返回
             */
            if (!isEmpty()) {
                // 若队列里的帧都小于时间戳，直接丢一帧
                if (rangeEnd < outTime) {
                    // When every queued frame is older than outTime, the head is dropped and
                    // released on each pass. For example, outTime 100 with a range of 40..80 drops
                    // 40, then the remaining frames one per 1 ms sleep, until a frame reaches 100
                    // or the queue empties.
                    OutputBuffer buffer = poll();
                    if (buffer != null) {
                        buffer.release(false);
                    }
                    match = false;
                } else {
                    match = true;
                }
            } else {
                // 解码已结束，无需等待
                if (endOfStream) {
                    // An empty queue after end of stream ends the wait at once; an empty queue
                    // before it keeps waiting for decoder output.
                    match = true;
                }
            }

            // With maxWaitCount 0 the loop checks once and returns. The method returns nothing, so
            // callers inspect the queue afterwards, for example with removeNearest.
            if (match || waitCount >= maxWaitCount) {
                break;
            }

            waitCount++;
            ThreadUtils.sleep(1);
        }
        LogUtils.verbose("BufferDequeuerMC",
                "waitBuffer cost time: " + waitCount + ", EOS: " + endOfStream + ", empty: " + isEmpty());
    }
}
