/*
 * Runs Workers one after another on the SDK's background thread.
 */
package com.u8.sdk.utils.task;

import com.u8.sdk.utils.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Work passed to run executes in the order it was submitted and never two at once, because every
 * caller shares the single executor thread of the one instance.
 */
public class TaskManager {

    private static final TaskManager instance = new TaskManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TaskManager getInstance() {
        return instance;
    }

    public void run(Worker worker) {
        executor.execute(() -> {
            try {
                worker.work(worker.args);
            } catch (Throwable e) {
                // A worker that throws is logged here, so the failure reaches neither the caller
                // nor the workers queued after it.
                LogUtil.e("task failed", e);
            }
        });
    }
}
