package library.common.util;

/**
 * A single-value callback.
 */
public interface Callback<T> {
    void call(T data);
}
