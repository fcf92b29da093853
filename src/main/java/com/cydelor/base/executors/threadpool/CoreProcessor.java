/*
 * Provides four task processors built on ThreadPoolExecutor, each accepting only TaskWrapper tasks
 * whose type equals its id: 0 for the cached pool, 1 for the single-thread pool, 2 for the fixed
 * pool and 3 for the delayed scheduler. Pool sizes come from the CPU count; on a 4-core device the
 * core size is 5 and the maximum is 9. Work that the cached, fixed or schedule pool rejects is
 * retyped to 1 and dispatched again through TaskDispatcher.
 */
package com.cydelor.base.executors.threadpool;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * ThreadPoolExecutor 内核
 */
class CoreProcessor {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * Shared by the cached, fixed and schedule pools; setting type 1, the id SingleProcessor
     * accepts, lets the rejected task be routed again rather than dropped.
     */
    private static final RejectedExecutionHandler REJECTED_HANDLER = new RejectedExecutionHandler() {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            Logger.log(this, "Exceeded ThreadPoolExecutor pool size :" + executor);
            TaskWrapper taskWrapper = (TaskWrapper) r;
            taskWrapper.setType(1);
            TaskDispatcher.dispatch(taskWrapper);
        }
    };

    /**
     * 线程上限可变的Processor
     */
    static class CachedProcessor implements TaskProcessor {
        /**
         * Capped at CORE_POOL_SIZE with no core threads, so idle threads all exit after 30
         * seconds.
         */
        private final int mMaxPoolSize = CORE_POOL_SIZE;
        ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(
                0,
                mMaxPoolSize,
                30L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueueEx(128),
                new NamedThreadFactory("cachePro", 7),
                REJECTED_HANDLER);

        public CachedProcessor() {

        }

        @Override
        public boolean accepts(PoolTask task) {
            return task instanceof TaskWrapper && task.getType() == getProcessorType();
        }

        public int getProcessorType() {
            return 0;
        }

        @Override
        public boolean execute(PoolTask task) {
            if (mExecutor == null) {
                return false;
            }

            if (!(task instanceof TaskWrapper)) {
                return false;
            }

            mExecutor.execute((TaskWrapper) task);
            return true;
        }

        private class LinkedBlockingQueueEx extends LinkedBlockingQueue<Runnable> {
            public LinkedBlockingQueueEx(int maxSize) {
                super(maxSize);
            }

            /**
             * Refusing to queue while the pool is below its cap makes ThreadPoolExecutor start a
             * new thread instead; once the cap is reached tasks queue up to 128 and the next one
             * is rejected. With 4 CPUs the first 5 concurrent tasks each get a thread and the 6th
             * waits in the queue.
             */
            @Override
            public boolean offer(Runnable runnable) {
                // mExecutor is already assigned here, since offer is only called from execute
                // after construction.
                if (mExecutor.getPoolSize() < mMaxPoolSize) {
                    return false;
                }

                return super.offer(runnable);
            }
        }
    }

    /**
     * 线程上限固定的Processor
     */
    static class FixedProcessor implements TaskProcessor {
        ThreadPoolExecutor mExecutor;

        public FixedProcessor() {
            this("fixedPro");
        }

        public FixedProcessor(String name) {
            // ThreadPoolExecutor adds threads beyond the core count only when the queue is full:
            // with 4 CPUs, 5 threads run, the next 128 tasks queue, up to 4 more threads start,
            // and anything beyond that is rejected.
            mExecutor = new ThreadPoolExecutor(
                    CORE_POOL_SIZE,
                    MAX_POOL_SIZE,
                    0, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(128),
                    new NamedThreadFactory(name, 8),
                    REJECTED_HANDLER);
        }

        @Override
        public boolean accepts(PoolTask task) {
            return task instanceof TaskWrapper && task.getType() == getProcessorType();
        }

        public int getProcessorType() {
            return 2;
        }

        @Override
        public boolean execute(PoolTask task) {
            if (mExecutor == null) {
                return false;
            }

            if (!(task instanceof TaskWrapper)) {
                return false;
            }

            mExecutor.execute((TaskWrapper) task);
            return true;
        }
    }

    /**
     * 单线程的串行Processor
     */
    static class SingleProcessor implements TaskProcessor {
        /**
         * One thread and an Integer.MAX_VALUE-bound queue run tasks one at a time in submission
         * order.
         */
        ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(
                1,
                1,
                60L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE),
                new NamedThreadFactory("singlePro", 6)
        );

        public SingleProcessor() {

        }

        @Override
        public boolean accepts(PoolTask task) {
            return task instanceof TaskWrapper && task.getType() == getProcessorType();
        }

        public int getProcessorType() {
            return 1;
        }

        @Override
        public boolean execute(PoolTask task) {
            if (mExecutor == null) {
                return false;
            }

            if (!(task instanceof TaskWrapper)) {
                return false;
            }

            mExecutor.execute((TaskWrapper) task);
            return true;
        }
    }

    /**
     * 预定执行的Processor
     */
    static class ScheduleProcessor extends FixedProcessor {
        /**
         * Shared by every ScheduleProcessor and created by the first one constructed; each
         * instance still has its own fixed pool from the superclass.
         */
        private static HandlerThread sScheduleThread;

        private Handler mHandler;
        public ScheduleProcessor() {
            super("schedulePro");
            if (sScheduleThread == null) {
                sScheduleThread = new HandlerThread(
                        "ScheduleProcessorThread",
                        7);
                sScheduleThread.setUncaughtExceptionHandler((t, e) -> System.out.println(e));
                sScheduleThread.start();
            }
            //用此looper创建Handler，该Handler的handlemessage方法，将会分发在sScheduleThread
            mHandler = new Handler(sScheduleThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Runs on the schedule thread once the delay has passed; a task found canceled
                    // by then is dropped instead of reaching the pool.
                    ScheduledTask scheduledTask = (ScheduledTask) msg.obj;
                    if (scheduledTask == null) {
                        Logger.log(this, "scheduleTask is null");
                        return;
                    }

                    if (scheduledTask.mState == State.CANCEL) {
                        Logger.log(this, "scheduleTask already canceled ");
                        return;
                    }
                    Logger.log(this, "willExecuteScheduleTask " + scheduledTask.getTag());
                    mExecutor.execute(scheduledTask);
                }
            };
        }

        @Override
        public boolean accepts(PoolTask task) {
            return task instanceof TaskWrapper && task.getType() == getProcessorType();
        }

        @Override
        public int getProcessorType() {
            // Returning 3 instead of the inherited 2 makes accepts match type 3 tasks only.
            return 3;
        }

        @Override
        public boolean execute(PoolTask task) {
            if (mExecutor == null) {
                return false;
            }

            if (!(task instanceof TaskWrapper)) {
                return false;
            }

            ScheduledTask scheduledTask =
                    new ScheduledTask(mHandler, (TaskWrapper) task);
            // The delay is added to the uptime clock, the same base sendMessageAtTime uses; a 500
            // ms delay at uptime 10000 fires at 10500.
            scheduledTask.setExecuteTime(SystemClock.uptimeMillis() + scheduledTask.getDelay());
            //在给定时间点执行runnable，将runnable由sScheduleThread分发
            //给ThreadPoolExecutor去真正执行runnable
            mHandler.sendMessageAtTime(Message.obtain(mHandler,scheduledTask.getWhat(), scheduledTask),
                    scheduledTask.getExecuteTime());
            return true;
        }
    }
}
