/*
 * Group list that parses the "gnl" array of a JSON reply into a new GroupListExt of GroupInfoExt
 * entries; onResult then moves that list's contents into this instance. Lookups, adds, onResult
 * and parceling synchronize on the instance.
 */
package com.tencent.qplus.service;

import android.os.Parcel;

import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.GroupList;
import com.tencent.qplus.data.GroupMaskData;
import com.tencent.qplus.http.StreamParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class GroupListExt extends GroupList implements StreamParser<GroupListExt> {

	public GroupListExt() {
		groupMaskData = new GroupMaskData();
	}

	private synchronized void addGroup(GroupInfo groupInfo) {
		groupList.add(groupInfo);
	}

	/**
	 * Empties the groups and installs a new GroupMaskData, the same starting state the constructor
	 * sets.
	 */
	public void clear() {
		groupList.clear();
		groupMaskData = new GroupMaskData();
	}

	@Override
	public synchronized GroupInfo getGroupInfo(String gUin) {
		for (GroupInfo info : groupList) {
			// The first group whose uin equals gUin wins; no match gives null.
			if (info.getGroupUin().equals(gUin))
				return info;
		}
		return null;
	}

	/**
	 * 按groupCode查找群
	 */
	@Override
	public synchronized GroupInfo findGroupInfo(String gCode) {
		for (GroupInfo info : groupList) {
			if (info.getGroupCode().equals(gCode))
				return info;
		}
		return null;
	}
	
	@Override
	public GroupListExt parseStream(InputStream inStream, String... params) throws Exception {
		// Fills a new object rather than this one, so the current list stays as it is until
		// onResult takes over the parsed one.
		GroupListExt groupList = new GroupListExt();
        JsonResponse parser = new JsonResponse(inStream);
        @SuppressWarnings("unchecked")
        ArrayList<HashMap<String, Object>> gnl = (ArrayList<HashMap<String, Object>>) parser.getObject("result").get("gnl");

        for (int i = 0; i < gnl.size(); i++) {
            HashMap<String, Object> group = gnl.get(i);
            String gUin = "" + group.get("g");
            String gCode = "" + group.get("gc");
            // "f" must be a number; gName is null when "n" is absent.
            int gFlag = ((Number) group.get("f")).intValue();
            String gName = (String) group.get("n");//群名称
            
            groupList.addGroup(new GroupInfoExt(gUin, gCode, gFlag, gName));
        }
        return groupList;
	}

	@Override
	public synchronized void onResult(GroupListExt other, String... params) {
		// Takes the other instance's list and mask objects by reference, so both instances then
		// share the same list and mask data.
		groupList = other.groupList;
		groupMaskData = other.groupMaskData;
	}

	@Override
	public synchronized void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
	}
}
