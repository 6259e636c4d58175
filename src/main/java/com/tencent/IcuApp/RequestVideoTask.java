/*
 * Runnable that, when the delegate's checkStatus accepts the uin and code, marks a video request
 * as in progress, processes the request for that uin and shows the request dialog.
 */
package com.tencent.IcuApp;

import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.log.Logger2;

class RequestVideoTask implements Runnable {

    private final long uin;
    private final short code;
    final ICUDelegateImpl delegate;

    RequestVideoTask(ICUDelegateImpl paramICUDelegateImpl, long paramLong, short paramShort) {
        this.delegate = paramICUDelegateImpl;
        this.uin = paramLong;
        this.code = paramShort;
    }

    @Override
    public void run() {

        Logger2.d("IcuApp", "8");

        if (this.delegate.checkStatus(this.uin, this.code)) {
            Logger2.d("IcuApp", "9");
            this.delegate.isVideoRequesting = true;
            try {
                ImBusiness.getSystemMessageManager().processRequest(this.uin + "", false);
            } catch (ImException localImException) {
            }
            // Runs even when processRequest throws ImException, since that exception is caught and
            // dropped.
            this.delegate.showRequestDialog(Long.toString(this.uin));
        }

    }
}
