package com.tencent.qplus.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Group message masks: one global mask and one value per group uin (0 receive, 1 masked). Both
 * are kept per account in the SharedPreferences file "groupmask_<uin>", which the service and the
 * UI process both read.
 */
public class GroupMaskData implements Parcelable {
    static final String PREFS_PREFIX = "groupmask_";
    static final String KEY_GLOBAL = "global_mask";

    public static final Parcelable.Creator<GroupMaskData> CREATOR = new Parcelable.Creator<GroupMaskData>() {
        public GroupMaskData createFromParcel(Parcel in) {
            return new GroupMaskData(in);
        }

        public GroupMaskData[] newArray(int size) {
            return new GroupMaskData[size];
        }
    };

    public int globalMask;
    private final HashMap<String, Integer> sigMasks = new HashMap<String, Integer>();

    public GroupMaskData() {
    }

    protected GroupMaskData(Parcel in) {
        globalMask = in.readInt();
        int count = in.readInt();
        for (int i = 0; i < count; i++)
            sigMasks.put(in.readString(), in.readInt());
    }

    public int describeContents() {
        return 0;
    }

    public synchronized void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(globalMask);
        dest.writeInt(sigMasks.size());
        for (Map.Entry<String, Integer> e : sigMasks.entrySet()) {
            dest.writeString(e.getKey());
            dest.writeInt(e.getValue());
        }
    }

    /** 0 for a group without a stored value. */
    public synchronized int getSigGroupMaskValue(String groupUin) {
        Integer value = sigMasks.get(groupUin);
        return value == null ? 0 : value.intValue();
    }

    public synchronized void setSigGroupMaskValue(String groupUin, int mask) {
        sigMasks.put(groupUin, mask);
    }

    private static SharedPreferences prefs(Context context, String uin) {
        return context.getSharedPreferences(PREFS_PREFIX + uin, Context.MODE_MULTI_PROCESS);
    }

    /** Reads the stored value of every group in groups. */
    public synchronized void loadFromSp(Context context, String uin, List<GroupInfo> groups) {
        SharedPreferences sp = prefs(context, uin);
        for (GroupInfo group : groups)
            sigMasks.put(group.getGroupUin(), sp.getInt(group.getGroupUin(), 0));
    }

    public synchronized void loadGlobaMaskFromSp(Context context, String uin) {
        globalMask = prefs(context, uin).getInt(KEY_GLOBAL, 0);
    }

    public synchronized void commitGlobaMaskToSp(Context context, String uin) {
        prefs(context, uin).edit().putInt(KEY_GLOBAL, globalMask).commit();
    }

    /** Stores one group's value and keeps it in this object too. */
    public synchronized void commitSigGroupMaskToSp(Context context, String uin, String groupUin, int mask) {
        sigMasks.put(groupUin, mask);
        prefs(context, uin).edit().putInt(groupUin, mask).commit();
    }

    /** The stored value of one group, read from the preferences rather than from this object. */
    public int getSingleGroupMaskFromSp(Context context, String uin, String groupUin) {
        return prefs(context, uin).getInt(groupUin, 0);
    }
}
