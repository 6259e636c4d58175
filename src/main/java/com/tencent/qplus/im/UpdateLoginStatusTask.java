/*
 * Runnable that, when run, calls ImManagerImpl.updateLoginStatus with the fixed argument 0.
 */
package com.tencent.qplus.im;

class UpdateLoginStatusTask implements Runnable
{
    final ImManagerImpl manager;

    UpdateLoginStatusTask(ImManagerImpl manager)
    {
        this.manager = manager;
    }

    public void run()
    {
        manager.updateLoginStatus(0);
    }
}
