/*
 * Adds setters, two fetch flags and parsing of server responses to a user profile class.
 * parseStream reads a JSON response and, depending on options[0] ("exinfo" or "sig"), builds a
 * fresh instance, either filled from the result map or holding only a signature. onResult then
 * merges that instance into this one through update and raises the matching flag. loadFromMap and
 * loadFromJson share the two parallel key arrays and use reflection on the base class's declared
 * fields, so each field is filled according to its declared type. The flag accessors, onResult and
 * writeToParcel are all synchronized on the instance.
 */
package com.tencent.qplus.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.http.StreamParser;
import com.tencent.qplus.log.Logger2;

import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseQQInfoExt extends BaseQQInfo implements StreamParser<BaseQQInfoExt>, Serializable {
    /**
     * The Parcelable contract needs a public static CREATOR; the static block assigns a
     * BaseQQInfoExtCreator to it.
     */
    public static final Parcelable.Creator<BaseQQInfoExt> CREATOR;
    // Field names of BaseQQInfo and, at the same index, their short keys in server responses.
    public static final String[] infoFieldNames;
    /**
     * Both arrays must keep the same length and order; for example, index 6 pairs birthday with
     * "bir".
     */
    public static final String[] infoJsonKeys;
    /**
     * Set by onResult after an "exinfo" result has been merged; the no-argument constructor starts
     * it at false.
     */
    protected boolean extInfoFetched;
    /**
     * Set by onResult after a "sig" result has been merged; the no-argument constructor starts it
     * at false.
     */
    protected boolean signatureFetched;

    static {
        infoFieldNames = new String[]{"nickname", "country", "province", "city", "gender", "faceid", "birthday", "allow", "blood", "shengxiao", "constel", "phone", "mobile", "email", "occupation", "homepage", "personal"};
        infoJsonKeys = new String[]{"n", "c", "p", "ct", "g", "f", "bir", "a", "b", "sx", "cs", "pn", "m", "e", "o", "h", "ps"};
        CREATOR = new BaseQQInfoExtCreator();
    }

    public BaseQQInfoExt() {
        this.signatureFetched = false;
        this.extInfoFetched = false;
    }

    /**
     * Restores only the base class state; neither fetch flag is read from the parcel, so both keep
     * their default of false.
     */
    protected BaseQQInfoExt(Parcel parcel) {
        super(parcel);
    }

    public void setFaceid(Integer faceid) {
        this.faceid = faceid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public synchronized boolean isSignatureFetched() {
        return this.signatureFetched;
    }

    public synchronized void setSignatureFetched(boolean signatureFetched) {
        this.signatureFetched = signatureFetched;
    }

    public synchronized boolean isExtInfoFetched() {
        return this.extInfoFetched;
    }

    public synchronized void setExtInfoFetched(boolean extInfoFetched) {
        this.extInfoFetched = extInfoFetched;
    }

    /**
     * For each index, looks up the base class field by name and reads the paired key with a getter
     * chosen by the field's type: String, Integer, or an int[] built from a nested object. A
     * missing key or a wrong value type throws inside the loop, is logged, and skips only that
     * field, so a partial response still fills the rest. Fields of any other type are left
     * untouched.
     */
    void loadFromJson(JSONObject object) throws JSONException {
        for (int i = 0; i < infoFieldNames.length; i++) {
            try {
                Field declaredField = BaseQQInfo.class.getDeclaredField(infoFieldNames[i]);
                if (declaredField.getType().equals(String.class)) {
                    declaredField.set(this, object.getString(infoJsonKeys[i]));
                } else if (declaredField.getType().equals(Integer.class)) {
                    declaredField.set(this, object.getInt(infoJsonKeys[i]));
                } else if (declaredField.getType().isArray() && declaredField.getType().getComponentType().equals(int.class)) {
                    JSONObject dateObject = object.getJSONObject(infoJsonKeys[i]);
                    // For example, {"y":1990,"m":5,"d":3} becomes the array {1990, 5, 3}, in year,
                    // month, day order.
                    declaredField.set(this, new int[]{dateObject.getInt("y"), dateObject.getInt("m"), dateObject.getInt("d")});
                }
            } catch (Exception e) {
                Logger2.error("BaseQQInfoExt", e);
            }
        }
    }

    @Override
    public BaseQQInfoExt parseStream(InputStream inputStream, String... options) throws Exception {
        JsonResponse jsonResponse = new JsonResponse(inputStream);
        String type = options[0];
        BaseQQInfoExt baseQQInfoExt;
        if ("exinfo".equals(type)) {
            baseQQInfoExt = new BaseQQInfoExt();
            baseQQInfoExt.loadFromMap(jsonResponse.getMap("result"));
            return baseQQInfoExt;
        } else if (!"sig".equals(type)) {
            return new BaseQQInfoExt();
        } else {
            baseQQInfoExt = new BaseQQInfoExt();
            // A nonzero retcode returns the instance with its signature left at the default. An
            // empty result list instead sets the signature to the empty string.
            if (jsonResponse.getInt("retcode") == 0) {
                if (jsonResponse.getList("result").size() == 0) {
                    baseQQInfoExt.setSignature("");
                    return baseQQInfoExt;
                } else {
                    // Only the first result entry is used; its "n" value becomes the signature.
                    baseQQInfoExt.setSignature((String) ((HashMap) jsonResponse.getList("result").get(0)).get("n"));
                    return baseQQInfoExt;
                }
            }
            return baseQQInfoExt;
        }
    }

    /**
     * Map counterpart of loadFromJson. String and Integer fields take the raw map value: a missing
     * key sets the field to null, and a value of another runtime type makes set throw, which is
     * logged. Dates need a nested map whose "y", "m" and "d" values are Integers.
     */
    void loadFromMap(HashMap<String, Object> map) {
        for (int i = 0; i < infoFieldNames.length; i++) {
            try {
                Field declaredField = BaseQQInfo.class.getDeclaredField(infoFieldNames[i]);
                if (declaredField.getType().equals(String.class)) {
                    declaredField.set(this, map.get(infoJsonKeys[i]));
                } else if (declaredField.getType().equals(Integer.class)) {
                    declaredField.set(this, map.get(infoJsonKeys[i]));
                } else if (declaredField.getType().isArray() && declaredField.getType().getComponentType().equals(int.class)) {
                    HashMap dateMap = (HashMap) map.get(infoJsonKeys[i]);
                    declaredField.set(this, new int[]{(Integer) dateMap.get("y"), (Integer) dateMap.get("m"), (Integer) dateMap.get("d")});
                }
            } catch (Exception e) {
                Logger2.error("BaseQQInfoExt", e);
            }
        }
    }

    @Override
    public synchronized void onResult(BaseQQInfoExt info, String... options) {
        String type = options[0];
        update(info);
        if ("exinfo".equals(type)) {
            setExtInfoFetched(true);
        } else if ("sig".equals(type)) {
            setSignatureFetched(true);
        }
    }

    @Override
    public synchronized void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
    }
}
