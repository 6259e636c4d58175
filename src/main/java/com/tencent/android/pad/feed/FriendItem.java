/*
 * Holds one friend entry from one of two sources. The six-argument constructor marks it SIG and
 * stores a signature. The nine-argument constructor marks it QZONE and stores four extra strings.
 * Both wrap the long date, in milliseconds since the epoch, in a Date. The rest are plain
 * accessors.
 */
package com.tencent.android.pad.feed;

import java.util.Date;

public class FriendItem {

	public enum FriendItemSource {
		SIG, QZONE
	};

	private FriendItemSource source;
	private Date date;
	private String uin;
	private String nick;
	private int category;
	private int faceid;
	private String signature;
	private String extraOne;
	private String extraTwo;
	private String extraThree;
	private String extraFour;

	public String getUin() {
		return uin;
	}

	/**
	 * In a SIG item, all four extra fields stay null.
	 */
	public FriendItem(String uin, String nick, int category, int faceid, String signature, long date) {
		super();
		source = FriendItemSource.SIG;
		this.uin = uin;
		this.nick = nick;
		this.category = category;
		this.faceid = faceid;
		this.signature = signature;
		this.date = new Date(date);
	}

	/**
	 * The face argument goes into extraOne, and ext2 through ext4 go into the matching extra
	 * fields. The signature stays null.
	 */
	public FriendItem(String uin, String nick, int category, int faceid, String face, String ext2, String ext3,
			String ext4, long date) {
		super();
		source = FriendItemSource.QZONE;
		this.uin = uin;
		this.nick = nick;
		this.category = category;
		this.faceid = faceid;
		this.extraOne = face;
		this.extraThree = ext3;
		this.extraTwo = ext2;
		this.extraFour = ext4;
		this.date = new Date(date);
	}

	public FriendItemSource getSource() {
		return source;
	}

	/**
	 * Changing the source does not touch the stored fields, so a QZONE source does not by itself
	 * mean the extras are set.
	 */
	public void setSource(FriendItemSource source) {
		this.source = source;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getFaceid() {
		return faceid;
	}

	public void setFaceid(int faceid) {
		this.faceid = faceid;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getExtraOne() {
		return extraOne;
	}

	public void setExtraOne(String extraOne) {
		this.extraOne = extraOne;
	}

	public String getExtraTwo() {
		return extraTwo;
	}

	public void setExtraTwo(String extraTwo) {
		this.extraTwo = extraTwo;
	}

	public String getExtraThree() {
		return extraThree;
	}

	public void setExtraThree(String extraThree) {
		this.extraThree = extraThree;
	}

	public String getExtraFour() {
		return extraFour;
	}

	public void setExtraFour(String extraFour) {
		this.extraFour = extraFour;
	}
}
