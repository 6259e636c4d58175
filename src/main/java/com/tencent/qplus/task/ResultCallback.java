package com.tencent.qplus.task;

import java.util.List;

/**
 * Receives the stages of an {@link AsyncTask2} on the main thread: onStart when it is executed,
 * onProgress for each batch of published values, then exactly one of onSuccess, onError, onCancel
 * or onInterrupted, and finally onFinish.
 */
public interface ResultCallback<V, P> {

    void onStart(AsyncResult<Void> result);

    void onProgress(AsyncResult<List<P>> result);

    void onSuccess(AsyncResult<V> result);

    void onError(AsyncResult<Throwable> error);

    void onCancel(AsyncResult<Void> result);

    void onInterrupted(AsyncResult<InterruptedException> error);

    void onFinish(AsyncResult<Void> result);

    /**
     * Base class for callbacks that only override the stages they need. The other names used for
     * the same stages are called from here: onSuccess calls onResult, onComplete and process;
     * onError calls onFailure; onCancel calls onCancelled.
     */
    public static class ProcessTask<V, P> implements ResultCallback<V, P> {

        public ProcessTask() {
        }

        @Override
        public void onStart(AsyncResult<Void> result) {
        }

        @Override
        public void onProgress(AsyncResult<List<P>> result) {
        }

        @Override
        public void onSuccess(AsyncResult<V> result) {
            onResult(result);
            onComplete(result);
            process(result);
        }

        public void onResult(AsyncResult<V> result) {
        }

        public void onComplete(AsyncResult<V> result) {
        }

        public void process(AsyncResult<V> result) {
        }

        @Override
        public void onError(AsyncResult<Throwable> error) {
            onFailure(error);
        }

        public void onFailure(AsyncResult<Throwable> error) {
        }

        @Override
        public void onCancel(AsyncResult<Void> result) {
            onCancelled(result);
        }

        public void onCancelled(AsyncResult<Void> result) {
        }

        @Override
        public void onInterrupted(AsyncResult<InterruptedException> error) {
        }

        @Override
        public void onFinish(AsyncResult<Void> result) {
        }
    }
}
