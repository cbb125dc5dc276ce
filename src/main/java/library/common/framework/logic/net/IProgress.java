package library.common.framework.logic.net;

/**
 * Progress of a transfer, in bytes. May be called off the main thread.
 */
public interface IProgress {
    void onProgress(long current, long total);
}
