package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * QQ profile of one account. BaseQQInfoExt fills the profile fields by reflection, so their names
 * and types (String, Integer, int[] y/m/d) must stay as they are.
 */
public class BaseQQInfo extends BaseInfo {
    public static final Parcelable.Creator<BaseQQInfo> CREATOR = new Parcelable.Creator<BaseQQInfo>() {
        public BaseQQInfo createFromParcel(Parcel in) {
            return new BaseQQInfo(in);
        }

        public BaseQQInfo[] newArray(int size) {
            return new BaseQQInfo[size];
        }
    };

    protected String uin;
    protected String signature;
    protected String nickname;
    protected String country;
    protected String province;
    protected String city;
    protected String gender;
    protected String phone;
    protected String mobile;
    protected String email;
    protected String occupation;
    protected String homepage;
    protected String personal;
    protected Integer faceid;
    protected Integer allow;
    protected Integer blood;
    protected Integer shengxiao;
    protected Integer constel;
    protected int[] birthday;

    public BaseQQInfo() {
    }

    protected BaseQQInfo(Parcel in) {
        uin = in.readString();
        signature = in.readString();
        nickname = in.readString();
        country = in.readString();
        province = in.readString();
        city = in.readString();
        gender = in.readString();
        phone = in.readString();
        mobile = in.readString();
        email = in.readString();
        occupation = in.readString();
        homepage = in.readString();
        personal = in.readString();
        ClassLoader cl = Integer.class.getClassLoader();
        faceid = (Integer) in.readValue(cl);
        allow = (Integer) in.readValue(cl);
        blood = (Integer) in.readValue(cl);
        shengxiao = (Integer) in.readValue(cl);
        constel = (Integer) in.readValue(cl);
        birthday = in.createIntArray();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uin);
        dest.writeString(signature);
        dest.writeString(nickname);
        dest.writeString(country);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(gender);
        dest.writeString(phone);
        dest.writeString(mobile);
        dest.writeString(email);
        dest.writeString(occupation);
        dest.writeString(homepage);
        dest.writeString(personal);
        dest.writeValue(faceid);
        dest.writeValue(allow);
        dest.writeValue(blood);
        dest.writeValue(shengxiao);
        dest.writeValue(constel);
        dest.writeIntArray(birthday);
    }

    /**
     * Copies every field that is set (non-null) in other, so a partial result such as a signature
     * fetch leaves the rest of the profile alone.
     */
    public void update(BaseQQInfo other) {
        if (other == null || other == this)
            return;
        if (other.uin != null) uin = other.uin;
        if (other.signature != null) signature = other.signature;
        if (other.nickname != null) nickname = other.nickname;
        if (other.country != null) country = other.country;
        if (other.province != null) province = other.province;
        if (other.city != null) city = other.city;
        if (other.gender != null) gender = other.gender;
        if (other.phone != null) phone = other.phone;
        if (other.mobile != null) mobile = other.mobile;
        if (other.email != null) email = other.email;
        if (other.occupation != null) occupation = other.occupation;
        if (other.homepage != null) homepage = other.homepage;
        if (other.personal != null) personal = other.personal;
        if (other.faceid != null) faceid = other.faceid;
        if (other.allow != null) allow = other.allow;
        if (other.blood != null) blood = other.blood;
        if (other.shengxiao != null) shengxiao = other.shengxiao;
        if (other.constel != null) constel = other.constel;
        if (other.birthday != null) birthday = other.birthday;
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /** Nickname, or the uin while no nickname is known. */
    public String getShowName() {
        return isEmpty(nickname) ? uin : nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    /** The server sends "male"/"female"; shown in Chinese. Anything else is shown as it came. */
    public String getGenderAsString() {
        if ("male".equalsIgnoreCase(gender))
            return "\u7537";
        if ("female".equalsIgnoreCase(gender))
            return "\u5973";
        return gender == null ? "" : gender;
    }

    public String getPhone() {
        return phone;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getHomepage() {
        return homepage;
    }

    public String getPersonal() {
        return personal;
    }

    public int getFaceId() {
        return faceid == null ? 0 : faceid.intValue();
    }

    public Integer getAllow() {
        return allow;
    }

    public Integer getShengxiao() {
        return shengxiao;
    }

    public int[] getBirthday() {
        return birthday;
    }

    /** "y-m-d", or "" when no birthday (or only zeros) is known. */
    public String getBirthdayAsString() {
        if (birthday == null || birthday.length < 3 || (birthday[0] == 0 && birthday[1] == 0 && birthday[2] == 0))
            return "";
        return birthday[0] + "-" + birthday[1] + "-" + birthday[2];
    }
}
