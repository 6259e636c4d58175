/*
 * Callback given both the previous and the new status int.
 */
package com.tencent.qplus.im;

public interface SessionListener
{
    void onStatusChanged(int oldStatus, int newStatus);
}
