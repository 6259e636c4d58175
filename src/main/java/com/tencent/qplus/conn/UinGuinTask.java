/*
 * Runs IMFacade.sendSingleGroupMaskChange in the background and maps its integer result onto
 * AsyncTask2's own success and error handlers, passing null to both.
 */
package com.tencent.qplus.conn;

import android.content.Context;

import com.tencent.qplus.task.AsyncTask2;
import com.tencent.qplus.task.ResultCallback;

public class UinGuinTask extends AsyncTask2<Integer, Void> {

    private String uin;
    private String guin;
    private int flag;

    public UinGuinTask(Context context, ResultCallback<Integer, Void> callback, String uin, String guin, int flag) {
        super(context);
        this.uin = uin;
        this.guin = guin;
        this.flag = flag;
        // A null callback is not passed on, so AsyncTask2's callback stays unset.
        if(callback != null) {
            setCallback(callback);
        }
    }

    @Override
    protected Integer doInBackground() throws Exception {
        return IMFacade.sendSingleGroupMaskChange(uin, guin, flag);
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Zero goes to the base success handler; any other code goes to the base error handler,
        // the same path a thrown error takes.
        if(result == 0) {
            super.onPostExecute(null);
        }else{
            super.onException(null);
        }
    }

    @Override
    protected void onException(Throwable error) {
        super.onException(null);
    }
}
