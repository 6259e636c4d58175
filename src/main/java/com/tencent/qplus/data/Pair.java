package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Two values; parcelable when both are types a Parcel can write as values.
 */
public class Pair<A, B> implements Parcelable {
    @SuppressWarnings("rawtypes")
    public static final Parcelable.Creator<Pair> CREATOR = new Parcelable.Creator<Pair>() {
        @SuppressWarnings("unchecked")
        public Pair createFromParcel(Parcel in) {
            ClassLoader cl = Pair.class.getClassLoader();
            return new Pair(in.readValue(cl), in.readValue(cl));
        }

        public Pair[] newArray(int size) {
            return new Pair[size];
        }
    };

    public A first;
    public B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(first);
        dest.writeValue(second);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair))
            return false;
        Pair<?, ?> p = (Pair<?, ?>) o;
        return (first == null ? p.first == null : first.equals(p.first)) && (second == null ? p.second == null : second.equals(p.second));
    }

    @Override
    public int hashCode() {
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "Pair[" + first + "," + second + "]";
    }
}
