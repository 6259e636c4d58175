/*
 * Runnable that, when run, passes a fixed contact array to ImManagerImpl.dispatchRecentContact.
 */
package com.tencent.qplus.im;

import com.tencent.qplus.data.Contact;

class DispatchRecentContactTask implements Runnable
{
    final ImManagerImpl manager;
    /**
     * The array is kept by reference, so changes the caller makes before run are seen.
     */
    private final Contact[] contacts;
    DispatchRecentContactTask(ImManagerImpl manager, Contact[] contacts)
    {
        this.manager = manager;
        this.contacts = contacts;
    }

    public void run()
    {
        manager.dispatchRecentContact(contacts);
    }
}
