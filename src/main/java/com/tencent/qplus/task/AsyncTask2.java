package com.tencent.qplus.task;

import android.content.Context;
import android.content.res.Resources;

import com.tencent.qplus.log.Logger2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work on a background thread and reports on the main thread.
 * <p>
 * Work: doInBackground() is called on a pool thread. Its default calls doTask(), whose default
 * calls runInBackground(), then loadInBackground(), downloadInBackground(), saveInBackground();
 * a subclass overrides whichever one it names. Tasks given the same name with setTaskName or
 * setThreadName run one after another on one thread of that name; others run on a shared pool.
 * <p>
 * Then, on the main thread, in this order:
 * <ol>
 * <li>publishProgress values, batched: onProgressUpdate(List), then callbacks' onProgress;</li>
 * <li>one outcome:
 * <ul>
 * <li>cancelled (cancel called before the outcome was delivered): onCancelled(), callbacks' onCancel;</li>
 * <li>the work threw InterruptedException: onInterrupted(e), callbacks' onInterrupted;</li>
 * <li>the work threw anything else: onException(t), onError(t), onFailure(t), then callbacks' onError;</li>
 * <li>the work returned: onPostExecute(r), onSuccess(r), onSaved(r), then callbacks' onSuccess;</li>
 * </ul>
 * A subclass may turn one of the last two into the other for the callbacks by calling
 * super.onPostExecute(value) or super.onException(error) from its hook.</li>
 * <li>onComplete(), onFinish(), onFinished(), onFinally(), then callbacks' onFinish.</li>
 * </ol>
 * Callbacks also get onStart when execute() is called. getResult() blocks until the work is done and
 * returns its result, throwing ExecutionException with the work's exception as cause, or
 * CancellationException after cancel.
 */
public class AsyncTask2<Result, Progress> implements AsyncOperation {
    private static final String TAG = "AsyncTask2";

    private static final int IDLE = 0;
    private static final int QUEUED = 1;
    private static final int RUNNING = 2;
    private static final int DONE = 3;

    private static final AtomicInteger threadCount = new AtomicInteger();
    private static final ExecutorService pool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L,
            TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new NamedThreadFactory(null));
    private static final Map<String, ExecutorService> namedExecutors = new HashMap<String, ExecutorService>();

    public Context context;

    private String taskName;
    private String tag;
    private long delay;
    private final List<ResultCallback<Result, Progress>> callbacks = new CopyOnWriteArrayList<ResultCallback<Result, Progress>>();
    private final AtomicInteger state = new AtomicInteger(IDLE);
    private volatile boolean cancelled;
    private final FutureTask<Result> future;

    private final List<Progress> pendingProgress = new ArrayList<Progress>();
    private boolean progressPosted;

    // The outcome handed to the callbacks; the base onPostExecute/onException set it.
    private boolean succeeded;
    private Result outcomeValue;
    private Throwable outcomeError;

    public AsyncTask2() {
        this(null);
    }

    public AsyncTask2(Context context) {
        this.context = context;
        this.future = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() throws Exception {
                return work();
            }
        });
    }

    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    /**
     * Tasks with the same name run one after another on a thread of that name.
     */
    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setThreadName(String threadName) {
        setTaskName(threadName);
    }

    /**
     * The tag under which failures of this task are logged.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Milliseconds between execute() and the start of the work.
     */
    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void addCallback(ResultCallback<Result, Progress> callback) {
        callbacks.add(callback);
    }

    /**
     * Replaces the callbacks registered so far with this one.
     */
    public void setCallback(ResultCallback<Result, Progress> callback) {
        callbacks.clear();
        callbacks.add(callback);
    }

    public void setListener(ResultCallback<Result, Progress> listener) {
        setCallback(listener);
    }

    public void execute() {
        if (!state.compareAndSet(IDLE, QUEUED)) {
            throw new IllegalStateException("task already executed");
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (ResultCallback<Result, Progress> callback : callbacks) {
                    callback.onStart(new AsyncResult<Void>(AsyncTask2.this, null));
                }
            }
        });
        if (delay > 0) {
            MainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getExecutor().execute(future);
                }
            }, delay);
        } else {
            getExecutor().execute(future);
        }
    }

    public void executeDelayed(long delay) {
        setDelay(delay);
        execute();
    }

    /**
     * Waits for the work and returns its result. (Not named get(): HttpTask's get() starts a GET
     * request.)
     */
    public Result getResult() throws InterruptedException, ExecutionException {
        return future.get();
    }

    /**
     * Marks the task cancelled: work that has not started never runs, and the outcome delivered is
     * onCancelled. mayInterruptIfRunning interrupts the thread running the work.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (cancelled) {
            return false;
        }
        cancelled = true;
        if (state.compareAndSet(QUEUED, DONE)) {
            // Not started yet: the work will not run, so deliver the outcome now.
            future.cancel(false);
            postResult(null, null);
            return true;
        }
        if (state.get() == RUNNING) {
            future.cancel(mayInterruptIfRunning);
        }
        return true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Queues values for onProgressUpdate, which receives everything queued since its last call.
     */
    protected void publishProgress(Progress... values) {
        synchronized (pendingProgress) {
            pendingProgress.addAll(Arrays.asList(values));
            if (progressPosted) {
                return;
            }
            progressPosted = true;
        }
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliverProgress();
            }
        });
    }

    // ---- work hooks, called on the background thread ----

    protected Result doInBackground() throws Exception {
        return doTask();
    }

    protected Result doTask() throws Exception {
        return runInBackground();
    }

    protected Result runInBackground() throws Exception {
        return loadInBackground();
    }

    protected Result loadInBackground() throws Exception {
        return downloadInBackground();
    }

    protected Result downloadInBackground() throws Exception {
        return saveInBackground();
    }

    protected Result saveInBackground() throws Exception {
        return null;
    }

    // ---- main thread hooks ----

    protected void onProgressUpdate(List<Progress> values) {
    }

    protected void onPostExecute(Result result) {
        succeeded = true;
        outcomeValue = result;
        outcomeError = null;
    }

    protected void onSuccess(Result result) {
    }

    protected void onSaved(Result result) {
    }

    protected void onException(Throwable error) {
        succeeded = false;
        outcomeValue = null;
        outcomeError = error;
    }

    protected void onError(Throwable error) {
    }

    protected void onFailure(Throwable error) {
    }

    protected void onCancelled() {
    }

    protected void onInterrupted(InterruptedException e) {
    }

    protected void onComplete() {
    }

    protected void onFinish() {
    }

    protected void onFinished() {
    }

    protected void onFinally() {
    }

    // ---- internals ----

    private Result work() throws Exception {
        if (!state.compareAndSet(QUEUED, RUNNING)) {
            return null;
        }
        Result result = null;
        Throwable error = null;
        try {
            if (!cancelled) {
                result = doInBackground();
            }
            return result;
        } catch (Exception e) {
            error = e;
            throw e;
        } catch (Error e) {
            error = e;
            throw e;
        } finally {
            state.set(DONE);
            postResult(result, error);
        }
    }

    private void postResult(final Result result, final Throwable error) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliverProgress();
                finish(result, error);
            }
        });
    }

    private void deliverProgress() {
        List<Progress> values;
        synchronized (pendingProgress) {
            progressPosted = false;
            if (pendingProgress.isEmpty()) {
                return;
            }
            values = new ArrayList<Progress>(pendingProgress);
            pendingProgress.clear();
        }
        onProgressUpdate(values);
        for (ResultCallback<Result, Progress> callback : callbacks) {
            callback.onProgress(new AsyncResult<List<Progress>>(this, values));
        }
    }

    private void finish(Result result, Throwable error) {
        if (cancelled) {
            onCancelled();
            for (ResultCallback<Result, Progress> callback : callbacks) {
                callback.onCancel(new AsyncResult<Void>(this, null));
            }
        } else if (error instanceof InterruptedException) {
            onInterrupted((InterruptedException) error);
            for (ResultCallback<Result, Progress> callback : callbacks) {
                callback.onInterrupted(new AsyncResult<InterruptedException>(this, (InterruptedException) error));
            }
        } else {
            if (error != null) {
                Logger2.logException(tag != null ? tag : TAG, error);
                succeeded = false;
                outcomeError = error;
                onException(error);
                onError(error);
                onFailure(error);
            } else {
                succeeded = true;
                outcomeValue = result;
                onPostExecute(result);
                onSuccess(result);
                onSaved(result);
            }
            for (ResultCallback<Result, Progress> callback : callbacks) {
                if (succeeded) {
                    callback.onSuccess(new AsyncResult<Result>(this, outcomeValue));
                } else {
                    callback.onError(new AsyncResult<Throwable>(this, outcomeError));
                }
            }
        }
        onComplete();
        onFinish();
        onFinished();
        onFinally();
        for (ResultCallback<Result, Progress> callback : callbacks) {
            callback.onFinish(new AsyncResult<Void>(this, null));
        }
    }

    private ExecutorService getExecutor() {
        if (taskName == null) {
            return pool;
        }
        synchronized (namedExecutors) {
            ExecutorService executor = namedExecutors.get(taskName);
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(taskName));
                namedExecutors.put(taskName, executor);
            }
            return executor;
        }
    }

    private static void runOnMain(Runnable r) {
        if (MainHandler.isMainThread()) {
            r.run();
        } else {
            MainHandler.post(r);
        }
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final String name;

        NamedThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, name != null ? name : "AsyncTask2 #" + threadCount.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    }
}
