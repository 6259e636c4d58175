/*
 * Receives a task's parsed result together with the task's extra strings.
 */
package com.tencent.qplus.http;

public interface ResultListener<T> {
    void onResult(T result, String... extras);
}
