package com.tencent.qplus.task;

/**
 * One value handed to a {@link ResultCallback}, together with the operation it came from.
 */
public class AsyncResult<T> {
    private final AsyncOperation source;
    private final T value;

    public AsyncResult(AsyncOperation source, T value) {
        this.source = source;
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public AsyncOperation getSource() {
        return source;
    }
}
