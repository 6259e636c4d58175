/*
 * Runnable that, when run, asks its ImManagerImpl to dispatch new chat messages.
 */
package com.tencent.qplus.im;

class DispatchChatMessageTask implements Runnable
{
    final ImManagerImpl manager;

    DispatchChatMessageTask(ImManagerImpl manager)
    {
        this.manager = manager;
    }

    public void run()
    {
        manager.dispatchNewChatMessage();
    }
}
