/*
 * Extends a discussion's data with setters and a one-shot initialized flag, and defines a member
 * type that can reload its own uin, nickname and card from a response. DiscussBuddyExt.parse2
 * builds a fresh member from the response's result array, keeping this member's friend, group and
 * stranger flags. onResult copies the three parsed values back. checkAndSetInitialized lets a
 * caller act only on the first call.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.http.TextParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscussInfoExt extends DiscussInfo {
    private boolean initialized;

    /**
     * Declared as an inner class, so creating one needs an enclosing DiscussInfoExt instance.
     */
    public class DiscussBuddyExt extends DiscussInfo.DiscussBuddy implements TextParser<DiscussBuddyExt> {
        public DiscussBuddyExt(String uin, String nickName, String groupCard, int onlineState, boolean isFriend, boolean isGroup, boolean isStranger) {
            super(uin, nickName, groupCard, onlineState, isFriend, isGroup, isStranger);
        }

        @Override
        public DiscussBuddyExt parse2(String response, String... options) throws Exception {
            JSONArray ja = new JSONObject(response).getJSONArray("result");
            return new DiscussBuddyExt(Long.toString(ja.getLong(0)), ja.getString(1), ja.getString(2), 0, this.isFriend, this.isGroup, this.isStranger);
        }

        @Override
        public void onResult(DiscussBuddyExt discussBuddy, String... options) {
            this.uin = discussBuddy.uin;
            this.nickName = discussBuddy.nickName;
            this.groupCard = discussBuddy.groupCard;
        }

        public void setOnlineState(int onlineState) {
            this.onlineState = onlineState;
        }

        @Override
        public void setUin(String uin) {
            this.uin = uin;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setGroupCard(String groupCard) {
            this.groupCard = groupCard;
        }

        public void setClientType(BuddyInfo.ClientType clientType) {
            this.clientType = clientType;
        }
    }

    public DiscussInfoExt(String ownerUin, String uin, int flag, String discussName) {
        super(ownerUin, uin, flag, discussName);
        this.initialized = false;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    // Returns whether it was already initialized and marks it initialized.
    public boolean checkAndSetInitialized() {
        // The first call returns false and later calls return true, until setInitialized(false)
        // clears the flag.
        if (this.initialized) {
            return true;
        }
        this.initialized = true;
        return false;
    }

    public void setOwnerUin(String ownerUin) {
        this.onwerUin = ownerUin;
    }

    public void setGroupLevel(int groupLevel) {
        this.groupLevel = groupLevel;
    }

    public void setFaceid(int faceid) {
        this.faceid = faceid;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void updateUin(String uin) {
        this.uin = uin;
    }

    @Override
    public void setDiscussCode(String uin) {
        super.setDiscussCode(uin);
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setDiscussName(String discussName) {
        // The name is stored through the base class's group name setter.
        setGroupName(discussName);
    }
}
