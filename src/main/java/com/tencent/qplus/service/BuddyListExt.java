/*
 * Holds the buddy list as groups, loads it from server responses, and applies online status
 * changes. parseStream handles two response kinds chosen by options[0]: "all" builds groups and
 * buddies and records the group and friend sequence numbers, and "remark" applies remark names and
 * records the remark sequence. getSizes reports those numbers for the same option.
 * updateOnlineStatus and getOnlineBuddies rely on every group being a BuddyGroupExt and every
 * buddy a BuddyInfoExt. addStranger, updateOnlineStatus, parseStream and getOnlineBuddies are
 * synchronized on the list object.
 */
package com.tencent.qplus.service;

import android.os.Parcel;

import com.tencent.qplus.conn.BuddyStatus;
import com.tencent.qplus.conn.IMFacade;
import com.tencent.qplus.data.BuddyGroup;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.BuddyList;
import com.tencent.qplus.data.StrangerInfo;
import com.tencent.qplus.http.LongArrayParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONException;

public class BuddyListExt extends BuddyList implements LongArrayParser<BuddyListExt> {
    /**
     * Sequence numbers from the last "all" response; both stay -1 until the server sends them.
     */
    private long friendSeq;
    private long groupSeq;
    /**
     * Sequence from the last "remark" response; starts at 0.
     */
    private long remarkSeq;

    private class GroupIdComparator implements Comparator<BuddyGroup> {
        @Override
        public int compare(BuddyGroup group1, BuddyGroup group2) {
            // Sorts by ascending group id; for example, ids 2 and 0 give 2, so group 0 comes
            // first.
            return group1.getGroupId() - group2.getGroupId();
        }
    }

    public BuddyListExt() {
        this.groupSeq = -1;
        this.friendSeq = -1;
        this.remarkSeq = 0;
        // Creates group 0 with a fixed name. A later "all" response that lists id 0 renames it
        // through addOrUpdateGroup.
        addOrUpdateGroup(Integer.valueOf(0), "\u6211\u7684\u597d\u53cb");
    }

    @Override
    public synchronized void addStranger(StrangerInfo stranger) {
        // Copies the stranger's uin, state, client type and details into a new buddy placed in
        // group 0.
        BuddyInfoExt buddy = new BuddyInfoExt(stranger.getUin(), stranger.getOnlineState(), stranger.getCl());
        buddy.update(stranger);
        buddy.setGroupId(0);
        addOrUpdate(buddy);
    }

    @Override
    public synchronized BuddyInfo findBuddyInfo(String uin) {
        return super.findBuddyInfo(uin);
    }

    /**
     * For each non-null status, looks through the groups other than id -1 and stops at the first
     * one containing the uin. It sets that buddy's status and, for 100 or more, its client type
     * too. Each matched buddy goes to updateOnlineGroup and into the result; unknown uins are
     * skipped. The list is sorted once after all statuses, and a null argument returns an empty
     * array without sorting.
     */
    public synchronized BuddyInfo[] updateOnlineStatus(BuddyStatus... statuses) {
        ArrayList<BuddyInfo> result;
        result = new ArrayList();
        if (statuses != null) {
            for (BuddyStatus onStatus : statuses) {
                if (onStatus != null) {
                    for (int i = 0; i < getBuddyGroupList().size(); i++) {
                        BuddyGroup buddyGroup = (BuddyGroup) getBuddyGroupList().get(i);
                        // Group id -1 is left out of the search; it is the group that
                        // getOnlineBuddies empties instead of scanning.
                        if (buddyGroup.getGroupId() != -1) {
                            BuddyInfoExt info = (BuddyInfoExt) buddyGroup.findBuddyInfo(onStatus.buddyUin);
                            if (info != null) {
                                int onlineStatus = onStatus.getImStatus();
                                info.setOnlineStatus(onlineStatus);
                                if (onlineStatus >= 100) {
                                    info.setClientType(IMFacade.toClientType(onStatus.clientType));
                                }
                                updateOnlineGroup(info);
                                result.add(info);
                                break;
                            }
                        }
                    }
                }
            }
            sort();
        }
        return (BuddyInfo[]) result.toArray(new BuddyInfo[0]);
    }

    /**
     * Reuses and renames an existing group with that id, so repeated loads do not duplicate
     * groups. Otherwise it appends a new group at the end, which stays unsorted until the caller
     * sorts.
     */
    private void addOrUpdateGroup(Integer groupId, String groupName) {
        BuddyGroupExt groupInfo = (BuddyGroupExt) findGroupById(groupId);
        if (groupInfo != null) {
            groupInfo.setGroupId(groupId);
            groupInfo.setGroupName(groupName);
            return;
        }
        groupInfo = new BuddyGroupExt();
        groupInfo.setGroupId(groupId);
        groupInfo.setGroupName(groupName);
        getBuddyGroupList().add(groupInfo);
    }

    @Override
    public void onResult(BuddyListExt buddyList, String... options) {
    }

    @Override
    public synchronized BuddyListExt parseStream(InputStream stream, String... options) throws Exception {
        JsonResponse respntry;
        String str;
        respntry = new JsonResponse(stream);
        str = options[0];
        if ("all".equals(str)) {
            loadBuddyList(respntry);
        } else if ("remark".equals(str)) {
            applyRemarks(respntry);
        }
        return this;
    }

    /**
     * Builds groups from result.cts[0].gl, then buddies from result.fs (uin and group id) and
     * result.infos (nickname and face id), joined by uin in a temporary map. infos entries with no
     * matching fs uin are ignored, and fs buddies without an infos entry are still added with only
     * uin and group. Groups missing from the response are not removed.
     */
    private void loadBuddyList(JsonResponse respntry) throws JSONException {
        HashMap<String, Object> map = respntry.getMap("result");
        ArrayList arrayList = (ArrayList) map.get("cts");
        // Only the first cts entry supplies groups. With an empty cts, the groups keep their
        // current names and order.
        if (arrayList.size() > 0) {
            ArrayList arrayList2 = (ArrayList) ((HashMap) arrayList.get(0)).get("gl");
            int j = 0;
            while (j < arrayList2.size()) {
                HashMap hashMap = (HashMap) arrayList2.get(j);
                addOrUpdateGroup((Integer) hashMap.get("i"), (String) hashMap.get("n"));
                j++;
            }
            Collections.sort(getBuddyGroupList(), new GroupIdComparator());
        }
        // Each sequence changes only when its key is present; otherwise the previous value is
        // kept.
        if (map.containsKey("gseq")) {
            this.groupSeq = ((Number) map.get("gseq")).longValue();
        }
        if (map.containsKey("fseq")) {
            this.friendSeq = ((Number) map.get("fseq")).longValue();
        }
        ArrayList<HashMap<String, Object>> arrayList3 = (ArrayList) map.get("fs");
        ArrayList<HashMap<String, Object>> infoList = (ArrayList) map.get("infos");
        HashMap<String, BuddyInfoExt> outterMap = new HashMap();
        for (int i = 0; i < arrayList3.size(); i++) {
            HashMap<String, Object> buddy = (HashMap) arrayList3.get(i);
            // The uin is turned into a string so it matches the string form used as the map key,
            // e.g. 12345 becomes "12345".
            String uin = buddy.get("u").toString();
            int groupId = ((Number) buddy.get("c")).intValue();
            BuddyInfoExt info = new BuddyInfoExt(uin, 0, null);
            info.setGroupId(groupId);
            // A uin repeated in fs keeps only the group id of its last entry.
            outterMap.put(uin, info);
        }
        for (int i = 0; i < infoList.size(); i++) {
            HashMap<String, Object> o = (HashMap) infoList.get(i);
            String uin = "" + o.get("u");
            String nickname = (String) o.get("n");
            // f must be an Integer; a missing value throws NullPointerException on unboxing and
            // aborts the rest of the load.
            int faceid = (Integer) o.get("f");
            BuddyInfoExt buddyInfo = (BuddyInfoExt) outterMap.get(uin);
            if (buddyInfo != null) {
                buddyInfo.updateFaceid(faceid);
                buddyInfo.setNickname(nickname);
            }
        }
        for (BuddyInfoExt buddyInfo : outterMap.values()) {
            addOrUpdate(buddyInfo);
        }
        // Sorted once, after every buddy has been added.
        sort();
    }

    /**
     * Records the "s" sequence first, then sets remark names only for listed uins already in the
     * list. If "s" is missing, unboxing throws before any remark is applied.
     */
    private void applyRemarks(JsonResponse response) throws JSONException {
        HashMap<String, Object> map = response.getMap("result");
        this.remarkSeq = ((Number) map.get("s")).longValue();
        if (map.containsKey("info")) {
            ArrayList<HashMap<String, Object>> infoList = (ArrayList) map.get("info");
            for (int i = 0; i < infoList.size(); i++) {
                HashMap<String, Object> o = (HashMap) infoList.get(i);
                String uin = "" + o.get("u");
                String mark = (String) o.get("m");
                BuddyInfoExt info = (BuddyInfoExt) findBuddyInfo(uin);
                if (info != null) {
                    info.setRemarkname(mark);
                }
            }
        }
    }

    /**
     * The group with id -1 is emptied, and every other group adds its members with status 100 or
     * more, which collectOnlineBuddies also lowers to 30. A second call right afterwards therefore
     * returns none of them, unless updateOnlineStatus raised them again in between.
     */
    public synchronized BuddyInfo[] getOnlineBuddies() {
        ArrayList<BuddyInfo> result;
        result = new ArrayList(50);
        for (BuddyGroup buddyGroup : getBuddyGroupList()) {
            if (buddyGroup.getGroupId() == -1) {
                ((BuddyGroupExt) buddyGroup).removeAll();
            } else {
                ((BuddyGroupExt) buddyGroup).collectOnlineBuddies(result);
            }
        }
        return (BuddyInfo[]) result.toArray(new BuddyInfo[0]);
    }

    @Override
    public synchronized void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public long[] getSizes(String... options) {
        if (options != null) {
            if ("all".equals(options[0])) {
                return new long[]{this.groupSeq, this.friendSeq};
            } else if ("remark".equals(options[0])) {
                return new long[]{this.remarkSeq};
            }
        }
        return new long[1];
    }
}
