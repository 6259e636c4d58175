/*
 * Holds one song's data. An id of -1, the default, marks an empty entry, and isInvalidUrl compares
 * the url with the shared invalidUrl marker.
 */
package com.tencent.android.pad.music;

public class SongInfo {
	public String url = "";
	/**
	 * -1 means no album; album art is only fetched for ids of 1 or more.
	 */
	public int albumId = -1;
	public String artist = "";
	public String title = "";
	public int duration = 0;
	public String lyric = "";
	public long id = -1;

	public static String invalidUrl = "invalid_url";

	public SongInfo() {}
	
	public SongInfo(String url, String artist, String title, int duration, long id) {
		this.url = url;
		this.title = title;
		this.duration = duration;
		this.id = id;
		this.artist = artist;
	}
	
	public boolean isEmpty() {
		return (id == -1);
	}
	
	public boolean isInvalidUrl() {
		return invalidUrl.equals(url);
	}
}
