/*
 * Discussion list whose lookup, add and parceling calls synchronize on the instance, with a loaded
 * flag and a public dirty flag kept alongside.
 */
package com.tencent.qplus.service;

import android.os.Parcel;

import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.DiscussList;

public class DiscussListExt extends DiscussList {
    private boolean loaded = false;
    public boolean dirty = false;

    public synchronized boolean isLoaded() {
        return loaded;
    }

    /**
     * Returns the list to its unloaded state by emptying groupList and nulling array.
     */
    public void clear() {
        groupList.clear();
        array = null;
        loaded = false;
    }

    @Override
    public synchronized DiscussInfo getDiscussInfo(String discussUin) {
        // Linear scan for an exact discussUin match: null entries are skipped, the first match
        // wins, and no match gives null.
        for (DiscussInfo info : groupList) {
            if (info != null && discussUin.equals(info.getDiscussUin()))
                return info;
        }
        return null;
    }

    @Override
    public synchronized DiscussInfo findDiscussInfo(String gUin) {
        return super.findDiscussInfo(gUin);
    }

    @Override
    public synchronized void addDiscussInfo(DiscussInfo info) {
        super.addDiscussInfo(info);
    }

    @Override
    public synchronized void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
