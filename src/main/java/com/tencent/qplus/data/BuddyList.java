package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The buddy groups of the account. A list built with the online group has group -1 ("online
 * buddies") first, holding every buddy whose status is 100 or above in addition to its own group.
 */
public class BuddyList implements Parcelable {
    public static final int ONLINE_GROUP_ID = -1;
    public static final String ONLINE_GROUP_NAME = "\u5728\u7ebf\u597d\u53cb";

    public static final Parcelable.Creator<BuddyList> CREATOR = new Parcelable.Creator<BuddyList>() {
        public BuddyList createFromParcel(Parcel in) {
            return new BuddyList(in);
        }

        public BuddyList[] newArray(int size) {
            return new BuddyList[size];
        }
    };

    /** Online buddies first (online before away and busy), then by shown name. */
    private static final Comparator<BuddyInfo> BUDDY_ORDER = new Comparator<BuddyInfo>() {
        public int compare(BuddyInfo a, BuddyInfo b) {
            boolean onA = a.getOnlineStatus() >= 100;
            boolean onB = b.getOnlineStatus() >= 100;
            if (onA != onB)
                return onA ? -1 : 1;
            if (onA && a.getOnlineStatus() != b.getOnlineStatus())
                return a.getOnlineStatus() < b.getOnlineStatus() ? -1 : 1;
            String na = a.getShowName() == null ? "" : a.getShowName();
            String nb = b.getShowName() == null ? "" : b.getShowName();
            return na.compareTo(nb);
        }
    };

    private final List<BuddyGroup> groups = new ArrayList<BuddyGroup>();

    public BuddyList() {
    }

    /**
     * Copies the groups of source (sharing the buddy objects). With withOnlineGroup, an online
     * group is put first and filled from the copied groups.
     */
    public BuddyList(BuddyList source, boolean withOnlineGroup) {
        if (withOnlineGroup)
            groups.add(new BuddyGroup(ONLINE_GROUP_ID, ONLINE_GROUP_NAME));
        if (source != null) {
            synchronized (source) {
                for (BuddyGroup group : source.groups) {
                    if (group.getGroupId() != ONLINE_GROUP_ID)
                        groups.add(new BuddyGroup(group));
                }
            }
        }
        if (withOnlineGroup) {
            for (BuddyGroup group : groups) {
                if (group.getGroupId() != ONLINE_GROUP_ID) {
                    for (BuddyInfo info : group.buddylist)
                        updateOnlineGroup(info);
                }
            }
            sort();
        }
    }

    protected BuddyList(Parcel in) {
        int count = in.readInt();
        for (int i = 0; i < count; i++)
            groups.add(new BuddyGroup(in));
    }

    public int describeContents() {
        return 0;
    }

    public synchronized void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(groups.size());
        for (BuddyGroup group : groups)
            group.writeToParcel(dest, flags);
    }

    public List<BuddyGroup> getBuddyGroupList() {
        return groups;
    }

    public synchronized BuddyGroup findGroupById(Integer groupId) {
        if (groupId == null)
            return null;
        for (BuddyGroup group : groups) {
            if (group.getGroupId() == groupId.intValue())
                return group;
        }
        return null;
    }

    /** Looks in the real groups first; the online group only holds copies of their entries. */
    public synchronized BuddyInfo findBuddyInfo(String uin) {
        BuddyInfo online = null;
        for (BuddyGroup group : groups) {
            BuddyInfo info = group.findBuddyInfo(uin);
            if (info != null) {
                if (group.getGroupId() != ONLINE_GROUP_ID)
                    return info;
                online = info;
            }
        }
        return online;
    }

    /**
     * Puts info into the group of its group id (group 0 when that group does not exist), replacing
     * any entry with the same uin, and refreshes the online group. A null info is ignored.
     */
    public synchronized void addOrUpdate(BuddyInfo info) {
        if (info == null)
            return;
        for (BuddyGroup group : groups) {
            BuddyInfo old = group.findBuddyInfo(info.getUin());
            if (old != null)
                group.remove(old);
        }
        BuddyGroup target = findGroupById(info.getGroupId());
        if (target == null || target.getGroupId() == ONLINE_GROUP_ID)
            target = findGroupById(0);
        if (target == null) {
            target = new BuddyGroup(info.getGroupId(), null);
            groups.add(target);
        }
        target.add(info);
        updateOnlineGroup(info);
    }

    /** Adds info to or removes it from the online group (if this list has one) by its status. */
    public synchronized void updateOnlineGroup(BuddyInfo info) {
        BuddyGroup online = findGroupById(ONLINE_GROUP_ID);
        if (online == null || info == null)
            return;
        BuddyInfo old = online.findBuddyInfo(info.getUin());
        if (old != null)
            online.remove(old);
        if (info.getOnlineStatus() >= 100)
            online.add(info);
    }

    public synchronized void sort() {
        for (BuddyGroup group : groups)
            Collections.sort(group.buddylist, BUDDY_ORDER);
    }

    /** A new buddy made from an accepted stranger goes into group 0. */
    public synchronized void addStranger(StrangerInfo stranger) {
        BuddyInfo buddy = new BuddyInfo(stranger.getUin(), stranger.getOnlineState(), stranger.getCl());
        buddy.update(stranger);
        buddy.groupId = 0;
        addOrUpdate(buddy);
        sort();
    }

    public synchronized void addGroup(BuddyGroup group) {
        groups.add(group);
    }

    public synchronized int buddyGroupCount() {
        return groups.size();
    }

    public synchronized BuddyGroup getBuddyGroup(int index) {
        return groups.get(index);
    }

    public synchronized String getBuddyGroupName(int index) {
        return groups.get(index).getGroupName();
    }

    /** Takes status and client type of each known buddy from infos, then re-sorts. */
    public synchronized void updateBuddyOnlineStatus(BuddyInfo[] infos) {
        if (infos == null)
            return;
        for (BuddyInfo changed : infos) {
            if (changed == null)
                continue;
            BuddyInfo info = findBuddyInfo(changed.getUin());
            if (info == null)
                continue;
            info.onlineStatus = changed.onlineStatus;
            if (changed.clientType != null)
                info.clientType = changed.clientType;
            updateOnlineGroup(info);
        }
        sort();
    }

    /** Each pair is (uin, signature). */
    public synchronized void updateBuddySig(Pair<String, String>[] sigs) {
        if (sigs == null)
            return;
        for (Pair<String, String> sig : sigs) {
            if (sig == null)
                continue;
            BuddyInfo info = findBuddyInfo(sig.first);
            if (info != null)
                info.setSignature(sig.second);
        }
    }
}
