package library.common.framework.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import library.common.framework.logic.IResponseHost;

/**
 * Runs tasks on a shared pool and posts each result to the task's host on the main thread.
 */
public class TaskExecutor {

    private static TaskExecutor instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    private TaskExecutor() {
    }

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    /**
     * A task that throws reports the exception as its result.
     */
    public void execute(final Task<?> task) {
        executor.execute(() -> {
            Object result;
            try {
                result = task.doInBackground();
            } catch (Exception e) {
                result = e;
            }
            final Object obj = result;
            new Handler(Looper.getMainLooper()).post(() -> IResponseHost.deliver(task.host, task.what, obj));
        });
    }
}
