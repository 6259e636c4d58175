package com.tencent.qplus.task;

/**
 * The source of an {@link AsyncResult}: the operation that produced the value.
 */
public interface AsyncOperation {
}
