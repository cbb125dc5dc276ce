package library.common.framework.task;

/**
 * Work run off the main thread by TaskExecutor. Its result (or the exception it threw) comes back
 * to the host's onResponse as Message{what, obj = result} on the main thread.
 */
public abstract class Task<R> {

    final int what;
    final Object host;

    public Task(int what, Object host) {
        this.what = what;
        this.host = host;
    }

    /**
     * Runs on a worker thread.
     */
    public abstract R doInBackground();
}
