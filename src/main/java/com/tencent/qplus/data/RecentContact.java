package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Recent contacts, most recent first. A contact appears at most once.
 */
public class RecentContact implements Parcelable {
    public static final Parcelable.Creator<RecentContact> CREATOR = new Parcelable.Creator<RecentContact>() {
        public RecentContact createFromParcel(Parcel in) {
            return new RecentContact(in);
        }

        public RecentContact[] newArray(int size) {
            return new RecentContact[size];
        }
    };

    protected List<Contact> contacts = new ArrayList<Contact>();

    public RecentContact() {
    }

    protected RecentContact(Parcel in) {
        in.readTypedList(contacts, Contact.CREATOR);
    }

    public int describeContents() {
        return 0;
    }

    public synchronized void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(contacts);
    }

    public synchronized Contact get(int index) {
        return contacts.get(index);
    }

    /** Moves contact (or an equal one) to the front. */
    public synchronized void putAtFront(Contact contact) {
        contacts.remove(contact);
        contacts.add(0, contact);
    }

    public synchronized boolean remove(Contact contact) {
        return contacts.remove(contact);
    }

    public synchronized int size() {
        return contacts.size();
    }
}
