/*
 * Runs IMFacade.syncGroupMask in the background and reduces its integer result for the stored
 * callback: zero calls onSuccess, while any other code or a thrown exception calls onError, both
 * with null.
 */
package com.tencent.qplus.conn;

import android.content.Context;

import com.tencent.qplus.service.GroupListExt;
import com.tencent.qplus.task.AsyncTask2;
import com.tencent.qplus.task.ResultCallback;

public class GroupListTask extends AsyncTask2<Integer, Void> {

    private GroupListExt groupList;
    /**
     * Kept in this class rather than passed to setCallback, so only the overrides below invoke it.
     */
    private ResultCallback<Integer, Void> callback;
    private String uin;
    private int flag;

    public GroupListTask(Context context, ResultCallback<Integer, Void> callback, String uin, int flag, GroupListExt groupList) {
        super(context);
        this.uin = uin;
        this.flag = flag;
        this.groupList = groupList;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground() throws Exception {
        return IMFacade.syncGroupMask(context, uin, flag, groupList, true);
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (result == 0) {
            callback.onSuccess(null);
        } else {
            callback.onError(null);
        }
    }

    @Override
    protected void onException(Throwable error) {
        // The exception itself is dropped; the callback only learns that the sync failed.
        callback.onError(null);
    }
}
