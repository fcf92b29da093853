/*
 * Wraps a PoolTask so a thread pool can run it, tracking its state in mState and reporting the
 * outcome through the task's callback. The constructor adds the wrapper to a shared map keyed by
 * the task, and success, failure or cancellation removes it. run moves the state from INIT to
 * RUNNING, calls doInBackground, then moves to COMPLETE or EXCEPTION; cancelTask can set CANCEL at
 * any point. Callbacks are posted to the given executor, or to the main thread when none is given,
 * and after one is delivered mTask is set to null.
 */
package com.cydelor.base.executors.threadpool;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.Executor;

/**
 * 把PoolTask封成Runnable，交由线程池执行，并控制任务的状态和回调
 */
class TaskWrapper<T> extends PoolTask<T> implements Runnable, TaskCallback<T> {
    protected Map<PoolTask, TaskWrapper> mTaskMap;
    protected PoolTask<T> mTask;
    //当前执行PoolTask的线程
    protected Thread mThread = null;
    //回调在子线程还是主线程中执行
    protected Executor mCallbackExecutor;
    /**
     * Written only through the synchronized compareAndSetState and getAndSetState, so each
     * transition is atomic.
     */
    protected volatile State mState = State.INIT;
    protected volatile T mResult = null;
    //结合getDelay方法，控制只初次被调用时才进行延时控制
    private volatile boolean mDelayPending = true;

    public TaskWrapper(PoolTask<T> task, Map<PoolTask, TaskWrapper> taskMap, Executor executor) {
        mTask = task;
        mTaskMap = taskMap;
        mTaskMap.put(mTask, this);

        if (executor == null) {
            mCallbackExecutor = new Executor() {
                private Handler mHandler = new Handler(Looper.getMainLooper());

                @Override
                public void execute(Runnable command) {
                    mHandler.post(command);
                }
            };
        } else {
            mCallbackExecutor = executor;
        }
    }

    @Override
    public T doInBackground() throws Exception {
        return mTask.doInBackground();
    }

    @Override
    public void onSuccess(T result) {
        if (mTask != null) {
            mTaskMap.remove(mTask);
        }
        mCallbackExecutor.execute(() -> notifySuccess(result));
    }

    @Override
    public void onFailed(Error error) {
        mTaskMap.remove(mTask);
        mCallbackExecutor.execute(() -> notifyFailed(error));
    }

    @Override
    public void onCanceled() {
        mCallbackExecutor.execute(this::notifyCanceled);
    }

    @Override
    public void run() {
        mThread = Thread.currentThread();

        // A wrapper already RUNNING when run starts is resumed; a non-null stored result is reused
        // rather than computed again.
        try {
            /*任务是否挂起*/
            if (mState == State.RUNNING) {
                logTask("task@" + mTask + " resume end");
                if (runTask()) {
                    return;
                }
            }

            /*分发任务，开始执行*/
            if (compareAndSetState(State.INIT, State.RUNNING)) {
                if (runTask()) {
                    return;
                }
            }

            /*任务完成，回调onSuccess方法*/
            if (compareAndSetState(State.RUNNING, State.COMPLETE)) {
                // Reached only for a clean finish, because after an exception or cancel runTask
                // has moved the state away from RUNNING and this step fails.
                onSuccess(mResult);
            }
        } finally {
            if (mState == State.PAUSE) {
                logTask("task@" + mTask + " pause end ");
            }
            logTask("task@" + mTask + " thread over ");
            // Clearing under the lock that interruptThread holds stops a later cancel from
            // interrupting a thread that has moved on to other work.
            synchronized (this) {
                mThread = null;
            }
        }
    }

    protected void onLogMessage(String msg) {

    }

    public void cancelTask() {
        State old = getAndSetState(State.CANCEL);
        logTask("task@" + mTask + " cancel start " + old);
        //去除当前在任务队列中的PoolTask对象
        if (mTaskMap != null && mTask != null) {
            mTaskMap.remove(mTask);
        }
        // 等待状态的任务直接取消
        if (old == State.INIT) {
            onCanceled();
        } else {
            interruptThread();
        }
    }

    private synchronized void interruptThread() {
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
    }

    // CAS
    protected synchronized boolean compareAndSetState(State update, State future) {
        if (mState == update) {
            mState = future;
            return true;
        }
        return false;
    }

    protected synchronized State getAndSetState(State future) {
        State old = mState;
        mState = future;
        return old;
    }

    @Override
    public long getDelay() {
        // Only the first call returns the task's delay; later calls return 0, so a wrapper
        // dispatched again is not delayed twice.
        if (mDelayPending) {
            mDelayPending = false;
            return mTask.getDelay();
        }

        return 0;
    }

    @Override
    public long getPeriod() {
        return mTask.getPeriod();
    }

    @Override
    public String getTag() {
        return mTask != null ? mTask.getTag() : "";
    }

    @Override
    public int getType() {
        return mTask.getType();
    }

    @Override
    public TaskCallback<T> getCallBack() {
        return mTask.getCallBack();
    }

    @Override
    public void setCallBack(TaskCallback<T> callBack) {
        mTask.setCallBack(callBack);
    }

    @Override
    public void setDelay(long delay) {
        mTask.setDelay(delay);
    }

    @Override
    public void setTag(String tag) {
        mTask.setTag(tag);
    }

    @Override
    public void setType(int type) {
        mTask.setType(type);
    }

    @Override
    public void setPeriod(long period) {
        mTask.setPeriod(period);
    }

    /*执行任务*/
    private boolean runTask() {
        try {
            // A null result counts as not yet computed, so a task that returns null runs
            // doInBackground again if resumed.
            mResult = (mResult == null) ? doInBackground() : mResult;
            logTask("task@" + mTask + " schedule over " + mState);
            // Used as a synchronized test for CANCEL; the state is left unchanged.
            if (compareAndSetState(State.CANCEL, State.CANCEL)) {
                onCanceled();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();

            logTask("task@" + mTask + " Exception " + mState);

            if (compareAndSetState(State.CANCEL, State.CANCEL)) {
                onCanceled();
                return true;
            }

            if (compareAndSetState(State.RUNNING, State.EXCEPTION)) {
                onFailed(new Error(e.toString()));
            }
        }

        return false;
    }

    private void notifySuccess(Object result) {
        if (mTask != null) {
            if (mTask.getCallBack() != null) {
                (mTask.getCallBack()).onSuccess((T) result);
            }
            // Nulling the task makes any later notify call a no-op and getTag return an empty
            // string.
            mTask = null;
        }
    }

    private void notifyFailed(Error error) {
        if (mTask != null) {
            if (mTask.getCallBack() != null) {
                mTask.getCallBack().onFailed(error);
            }
        }
        mTask = null;
    }

    private void notifyCanceled() {
        if (mTask != null) {
            if (mTask.getCallBack() != null) {
                mTask.getCallBack().onCanceled();
            }
        }
        logTask("task@" + mTask + " cancel end " + mState);
        mTask = null;
    }

    protected void logTask(String msg) {
        Logger.log(this, Thread.currentThread().getName() + " #" + getTag() + "# " + msg);
    }
}
