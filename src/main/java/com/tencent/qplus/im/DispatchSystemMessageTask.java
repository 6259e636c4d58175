/*
 * Runnable that, when run, asks its ImManagerImpl to dispatch new system messages.
 */
package com.tencent.qplus.im;

class DispatchSystemMessageTask implements Runnable
{
    final ImManagerImpl manager;

    DispatchSystemMessageTask(ImManagerImpl manager)
    {
        this.manager = manager;
    }

    public void run()
    {
        manager.dispatchNewSystemMessage();
    }
}
