package com.tencent.qplus.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qplus.conn.CommonLib;
import com.tencent.qplus.conn.IMLib;
import com.tencent.qplus.data.Message;

/**
 * An audio/video signalling command from a buddy. videoType is the command (129 starts a call,
 * 133 cancels it), sessionId the sub command, videoData the payload.
 */
public class VideoMessage extends Message {
	public static final Parcelable.Creator<VideoMessage> CREATOR = new VideoMessageCreator();

	public int videoType;
	public int sessionId;
	public byte[] videoData;
	public byte[] businessKey0;
	public byte[] businessKey1;

	public VideoMessage(int id, String fromUin, String toUin, boolean isSender, long time, long receiverTime,
			int sessionId, byte[] data, int cmd) {
		super(id, fromUin, toUin, isSender, time, receiverTime);
		this.sessionId = sessionId;
		this.videoData = data;
		this.videoType = cmd;
	}

	public VideoMessage(long id, String fromUin, String toUin, boolean isSender, long time, long receiverTime) {
		super(id, fromUin, toUin, isSender, time, receiverTime);
	}

	protected VideoMessage(Parcel in) {
		super(in);
		videoType = in.readInt();
		sessionId = in.readInt();
		videoData = in.createByteArray();
		businessKey0 = in.createByteArray();
		businessKey1 = in.createByteArray();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(videoType);
		dest.writeInt(sessionId);
		dest.writeByteArray(videoData);
		dest.writeByteArray(getSessionKey());
		dest.writeByteArray(getSignatureKey());
	}

	public int getVideoType() {
		return videoType;
	}

	public int getVideoCmd() {
		return videoType;
	}

	public int getCmd() {
		return videoType;
	}

	public short getCmdId() {
		return (short) sessionId;
	}

	public byte[] getData() {
		return videoData;
	}

	/**
	 * The call keys of the receiving account, asked from the native layer the first time.
	 */
	public byte[] getSessionKey() {
		if (businessKey0 == null && toUin != null) {
			businessKey0 = IMLib.getBusinessKey(CommonLib.getJNIInstance(toUin), 0);
		}
		return businessKey0;
	}

	public byte[] getSignatureKey() {
		if (businessKey1 == null && toUin != null) {
			businessKey1 = IMLib.getBusinessKey(CommonLib.getJNIInstance(toUin), 1);
		}
		return businessKey1;
	}
}
