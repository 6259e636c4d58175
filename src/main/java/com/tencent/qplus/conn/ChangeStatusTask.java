/*
 * Runs LoginLib.changeStatus for one instance id and status in the background, reporting through
 * the ResultCallback given to AsyncTask2 via setCallback.
 */
package com.tencent.qplus.conn;

import android.content.Context;

import com.tencent.qplus.task.AsyncTask2;
import com.tencent.qplus.task.ResultCallback;

import java.io.IOException;

public class ChangeStatusTask extends AsyncTask2<Integer, Void> {

    private int instanceId;
    private int status;


    public ChangeStatusTask(Context context,int instanceId,int status,ResultCallback<Integer,Void> callback){
        super(context);
        this.instanceId = instanceId;
        this.status = status;
        setCallback(callback);

    }

    @Override
    protected Integer doInBackground() throws Exception {
        int result = LoginLib.changeStatus(instanceId, status);
        // Any non-zero return code becomes an IOException, so a run that returns at all yields 0.
        if(result != 0) {
            throw new IOException("return code error!! the code is:"+result);
        }
        return result;
    }
}
