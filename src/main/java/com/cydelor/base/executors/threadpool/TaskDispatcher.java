/*
 * Routes PoolTasks to the worker pools. execute wraps each task in a TaskWrapper together with the
 * shared TASKS map. dispatch then offers the wrapper to the processors in the order init registers
 * them: cached, single, fixed, then schedule. Cancelling looks up the wrapper in TASKS, by task or
 * by tag, and asks it to stop.
 */
package com.cydelor.base.executors.threadpool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Hands tasks to the pool of their type and cancels them by task or tag. */
public final class TaskDispatcher {
    /**
     * Keyed by the submitted PoolTask; handed to every wrapper and read by both cancel paths.
     */
    private static final Map<PoolTask, TaskWrapper> TASKS = new ConcurrentHashMap<>();
    private static volatile List<TaskProcessor> sProcessors;

    private TaskDispatcher() {
    }

    /**
     * Synchronized and guarded by the volatile field, so the four processors are built once even
     * when several threads submit their first tasks together; later calls return at once.
     */
    public static synchronized void init() {
        if (sProcessors != null) {
            return;
        }
        List<TaskProcessor> processors = new ArrayList<>();
        processors.add(new CoreProcessor.CachedProcessor());
        processors.add(new CoreProcessor.SingleProcessor());
        processors.add(new CoreProcessor.FixedProcessor());
        processors.add(new CoreProcessor.ScheduleProcessor());
        sProcessors = processors;
    }

    /** Runs the task: after its delay (or every period) on the schedule pool, else on its type's. */
    public static <T> void execute(PoolTask<T> task) {
        if (task == null) {
            return;
        }
        init();
        // Any delay or period sends the task to the schedule pool, whatever type it asked for: a
        // FIXED task with delay 500 becomes SCHEDULE.
        if ((task.getDelay() > 0 || task.getPeriod() > 0) && task.getType() != PoolTask.TYPE_SCHEDULE) {
            task.setType(PoolTask.TYPE_SCHEDULE);
        }
        dispatch(new TaskWrapper<>(task, TASKS, null));
    }

    public static <T> void submit(PoolTask<T> task) {
        execute(task);
    }

    static void dispatch(TaskWrapper taskWrapper) {
        init();
        for (TaskProcessor processor : sProcessors) {
            // A processor that accepts the task but returns false from execute doesn't end the
            // search; the next one is tried.
            if (processor.accepts(taskWrapper) && processor.execute(taskWrapper)) {
                return;
            }
        }
        Logger.log(taskWrapper, "no pool for type " + taskWrapper.getType());
    }

    public static void cancel(PoolTask task) {
        TaskWrapper wrapper = task == null ? null : TASKS.get(task);
        if (wrapper != null) {
            wrapper.cancelTask();
        }
    }

    public static void cancelTask(String tag) {
        cancelByTag(tag);
    }

    public static void cancelByTag(String tag) {
        // Iterates over a snapshot of the entries, so tasks added or removed meanwhile don't
        // disturb the loop. A null tag cancels nothing, while an empty tag matches every task left
        // with the default tag.
        for (Map.Entry<PoolTask, TaskWrapper> entry : new ArrayList<>(TASKS.entrySet())) {
            if (tag != null && tag.equals(entry.getKey().getTag())) {
                entry.getValue().cancelTask();
            }
        }
    }
}
