/*
 * Extends buddy details with setters and three flags, and parses profile responses for the buddy.
 * parse2 turns response text into a new profile object, choosing how by options[0]. onResult
 * merges that object into this buddy through update. The setters write the inherited fields
 * directly, so values from list loading and status updates land here.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.http.TextParser;

import org.json.JSONObject;

public class BuddyInfoExt extends BuddyInfo implements TextParser<BaseQQInfoExt> {
    public static final String CLIENT_CODE_1 = "1";
    public static final String CLIENT_CODE_21 = "21";
    public static final String CLIENT_CODE_41 = "41";
    public static final String CLIENT_CODE_42 = "42";
    /**
     * Becomes true inside parse2 once an "exinfo" response has parsed, which happens before
     * onResult merges the data.
     */
    boolean exInfoFetched;
    boolean selected;
    boolean signatureFetched;

    /**
     * All three flags start false. clientType may be null, as the buddy list loader passes it.
     */
    public BuddyInfoExt(String uin, int onlineState, ClientType clientType) {
        super(uin, onlineState, clientType);
        this.exInfoFetched = false;
        this.signatureFetched = false;
        this.selected = false;
    }

    public boolean isExInfoFetched() {
        return this.exInfoFetched;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setClientType(ClientType clientType) {
        this.clientType = clientType;
    }

    public void setRemarkname(String remarkname) {
        this.remarkname = remarkname;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    @Override
    public void setUin(String uin) {
        this.uin = uin;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setFaceid(Integer faceid) {
        this.faceid = faceid;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void updateFaceid(Integer faceid) {
        this.faceid = faceid;
    }

    public void setBirthday(int[] birthday) {
        this.birthday = birthday;
    }

    public void setAllow(Integer allow) {
        this.allow = allow;
    }

    public void setBlood(Integer blood) {
        this.blood = blood;
    }

    public void setShengxiao(Integer shengxiao) {
        this.shengxiao = shengxiao;
    }

    public void setConstel(Integer constel) {
        this.constel = constel;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public void setPersonal(String personal) {
        this.personal = personal;
    }

    @Override
    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public BaseQQInfoExt parse2(String text, String... options) throws Exception {
        JSONObject jsonObject = new JSONObject(text);
        String type = options[0];
        BaseQQInfoExt baseQQInfoExt;
        if ("exinfo".equals(type)) {
            baseQQInfoExt = new BaseQQInfoExt();
            baseQQInfoExt.loadFromJson(jsonObject.getJSONObject("result"));
            // Set as soon as loadFromJson returns, even if it logged and skipped some fields.
            this.exInfoFetched = true;
            return baseQQInfoExt;
        } else if (!"sig".equals(type)) {
            return new BaseQQInfoExt();
        } else {
            baseQQInfoExt = new BaseQQInfoExt();
            if (jsonObject.getInt("retcode") == 0) {
                if (jsonObject.getJSONArray("result").length() == 0) {
                    baseQQInfoExt.setSignature("");
                    return baseQQInfoExt;
                } else {
                    baseQQInfoExt.setSignature(jsonObject.getJSONArray("result").getJSONObject(0).getString("n"));
                    return baseQQInfoExt;
                }
            }
            return baseQQInfoExt;
        }
    }

    @Override
    public void onResult(BaseQQInfoExt baseQQInfo, String... options) {
        super.update(baseQQInfo);
    }
}
