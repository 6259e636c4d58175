/*
 * Runnable that sleeps two seconds on its own thread, then sends one empty message to the input
 * activity's handler.
 */
package com.tencent.android.pad.wblog;

import android.os.Message;

import com.tencent.qplus.log.Logger2;

class DelayedHandlerPost implements Runnable {

    final WblogInputActivity activity;

    DelayedHandlerPost(WblogInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            Logger2.error("WblogInputActivity", e);
        }
        activity.handler.sendMessage(new Message());
    }
}
