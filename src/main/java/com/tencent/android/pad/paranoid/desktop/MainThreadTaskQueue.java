/*
 * Runs queued Runnables one at a time on the thread that constructed the queue, since both the
 * MessageQueue and the default Handler bind to that thread's Looper, which therefore must exist.
 * Plain tasks are started by a handler message, while tasks from enqueueIdle wait for an
 * IdleHandler callback. After each task runs, scheduleNext arms the next one, so only one trigger
 * is pending at a time.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.util.LinkedList;

public class MainThreadTaskQueue {

    private LinkedList<Runnable> tasks = new LinkedList<Runnable>();

    private MessageQueue messageQueue;
    private QueueHandler queueHandler;

    public MainThreadTaskQueue(){
    	messageQueue = Looper.myQueue();
    	queueHandler = new QueueHandler();
    }
    /**
     * 增加任务
     * @param task 任务
     */
    public void enqueue(Runnable task) {
        synchronized (tasks){
            tasks.add(task);
            // The next task is scheduled only when the list goes from empty to one; otherwise the
            // running chain reaches it after the earlier tasks finish.
            if (tasks.size() == 1) {
                scheduleNext();
            }
        }
    }

    /**
     * 在ui线程空闲时执行的任务
     * @param task 任务
     */
    public void enqueueIdle(Runnable task) {
        enqueue(new IdleRunnable(task));
    }

    /**
     * 删除一个任务，如果这个任务已经进入执行中，可能无法删除成功
     * @param task 任务
     */
    public void remove(Runnable task) {
        synchronized (tasks){
            while (tasks.remove(task));
        }
    }

    /**
     * 取消所有任务
     */
    public void cancel(){
        synchronized (tasks){
            tasks.clear();
        }
    }

    void scheduleNext() {
        if (tasks.size() > 0) {
            Runnable task = tasks.getFirst();

            // An idle task is started only once the message queue has no other work.
            if (task instanceof IdleRunnable) {
                messageQueue.addIdleHandler(queueHandler);
            } else {
                queueHandler.sendEmptyMessage(1);
            }
        }
    }

    private class IdleRunnable implements Runnable{
        Runnable task;

        IdleRunnable(Runnable task){
            this.task = task;
        }

        public void run() {
            task.run();
        }
    }

    private class QueueHandler extends Handler implements MessageQueue.IdleHandler {
        public void handleMessage(Message msg) {
            Runnable task;
            synchronized (tasks){
                if(tasks.size() == 0)
                    return;
                task = tasks.removeFirst();
            }

            task.run();

            synchronized (tasks){
                scheduleNext();
            }
        }

        public boolean queueIdle() {
            handleMessage(null);
            // Returning false removes the idle handler after one run; scheduleNext adds it again
            // if the next task is also idle.
            return false;
        }
    }
}
