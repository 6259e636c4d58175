package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One recent contact: its type (2 is a discussion) and uin. Equal when both are equal.
 */
public class Contact implements Parcelable {
    public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
        public Contact createFromParcel(Parcel in) {
            return new Contact(in.readInt(), in.readString());
        }

        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    public int type;
    public String uin;

    public Contact(int type, String uin) {
        this.type = type;
        this.uin = uin;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(uin);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Contact))
            return false;
        Contact c = (Contact) o;
        return type == c.type && (uin == null ? c.uin == null : uin.equals(c.uin));
    }

    @Override
    public int hashCode() {
        return 31 * type + (uin == null ? 0 : uin.hashCode());
    }

    @Override
    public String toString() {
        return "Contact[" + type + "," + uin + "]";
    }
}
