/*
 * Runnable that reports a change to whichever screen the delegate shows now: a prepare screen is
 * ended as a failed connection, a call screen gets onResolutionChanged with the two stored values,
 * and any other screen, or none, is left alone.
 */
package com.tencent.IcuApp;

class ActivityUpdateTask implements Runnable {

    private final int firstArg;
    private final int secondArg;
    final ICUDelegateImpl delegate;

    ActivityUpdateTask(ICUDelegateImpl paramICUDelegateImpl, int firstArg, int secondArg) {

        this.delegate = paramICUDelegateImpl;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public void run() {
        if (this.delegate.currentActivity != null) {
            if ((this.delegate.currentActivity instanceof IcuPrepareActivity)) {
                ((IcuPrepareActivity) this.delegate.currentActivity).finishConnectFailed();
            } else if ((this.delegate.currentActivity instanceof ICUActivity)) {
                ((ICUActivity) this.delegate.currentActivity).onResolutionChanged(this.firstArg, this.secondArg);
            }
        }
    }
}
