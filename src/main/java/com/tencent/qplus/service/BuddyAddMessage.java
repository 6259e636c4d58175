/*
 * Carries a request to be added as a buddy: the requester's question, answer and remark, plus
 * optional stranger details, on top of the base message fields. writeToParcel and the Parcel
 * constructor must handle remark, question, answer and stranger in the same order after the base
 * fields.
 */
package com.tencent.qplus.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qplus.data.Message;
import com.tencent.qplus.data.StrangerInfo;

public class BuddyAddMessage extends Message {
    public static final Parcelable.Creator<BuddyAddMessage> CREATOR;
    protected String answer;
    protected String question;
    protected String remark;
    protected StrangerInfo stranger;

    static {
        CREATOR = new BuddyAddMessageCreator();
    }

    /**
     * Stores the verification texts; stranger stays null until setStranger is called.
     */
    public BuddyAddMessage(int msgType, String fromUin, String toUin, long sendTime, String question, String answer, String remark) {
        super(msgType, fromUin, toUin, false, sendTime);
        this.question = question;
        this.answer = answer;
        this.remark = remark;
    }

    /**
     * This form leaves question, answer, remark and stranger null.
     */
    public BuddyAddMessage(long msgType, String fromUin, String toUin, long sendTime, long seq) {
        super(msgType, fromUin, toUin, false, sendTime, seq);
    }

    public String getAnswer() {
        return this.answer;
    }

    public StrangerInfo getStranger() {
        return this.stranger;
    }

    public void setStranger(StrangerInfo strangerInfo) {
        this.stranger = strangerInfo;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getQuestion() {
        return this.question;
    }

    protected BuddyAddMessage(Parcel parcel) {
        super(parcel);
        this.remark = parcel.readString();
        this.question = parcel.readString();
        this.answer = parcel.readString();
        // Uses this class's loader so the StrangerInfo class can be resolved while unparcelling.
        this.stranger = (StrangerInfo) parcel.readParcelable(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        super.writeToParcel(parcel, flag);
        parcel.writeString(check(this.remark));
        parcel.writeString(check(this.question));
        parcel.writeString(check(this.answer));
        parcel.writeParcelable(this.stranger, flag);
    }
}
