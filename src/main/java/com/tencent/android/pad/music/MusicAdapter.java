/*
 * Holds the song lists behind the music screen and serves them as list rows. The public and prifav
 * lists are loaded over the network through MusicFacade. The parser inner classes turn the JSON
 * replies into SongInfo lists and pass them to setPublicList or setPrifavList. Those methods pad
 * each list to 30 rows and point currentList at it when its tab is on screen. Two flags split the
 * state: isPrimary says which tab is shown, and isPublic says which list playback and currentIndex
 * refer to. Until data arrives, 30 empty placeholder rows keep the list view filled.
 */
package com.tencent.android.pad.music;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.qplus.task.ResultCallback;
import com.tencent.qplus.http.TextParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicAdapter extends BaseAdapter {
	/**
	 * Created on the first getInstance call; every caller then shares this one adapter and all of
	 * its list state.
	 */
	private static MusicAdapter instance = null;
	/**
	 * Formats track durations as minutes and seconds.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");

	/**
	 * After applyList these lists are padded in place to 30 rows, so their sizes include empty
	 * rows; publicCount and prifavCount keep the real song counts.
	 */
	private ArrayList<SongInfo> publicList;
	private ArrayList<SongInfo> prifavList;

	// 撑开列表用的
	private ArrayList<SongInfo> placeholderList = new ArrayList<SongInfo>();

	/**
	 * The list rows are drawn from: publicList, prifavList, the placeholder rows, or a fresh empty
	 * list when nothing is loaded.
	 */
	private ArrayList<SongInfo> currentList = null;
	// 当前播放歌曲的索引, 为-1表明还没有playlist
	private int currentIndex = -1;
	private Random random = new Random();
	/**
	 * True while rows are placeholders or no real data is shown; isEmpty reports this flag instead
	 * of whether getCount is zero, and playback callbacks check it before playing.
	 */
	private boolean isEmptyState = true;

	/**
	 * Which list playback and currentIndex refer to: true means the public list, false the prifav
	 * list.
	 */
	protected boolean isPublic = true;
	/**
	 * Which tab is on screen: true means public. It differs from isPublic while the user browses
	 * one list and the other one plays.
	 */
	protected boolean isPrimary = true;

	private int publicCount; // 目前公共列表计数
	private int prifavCount; // 目前私人列表计数

	public static MusicAdapter getInstance() {
		if (instance == null) {
			instance = new MusicAdapter();
		}
		return instance;
	}

	private MusicAdapter() {
		// durations are elapsed times, so they must not be shifted by the local time zone
		timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		currentList = new ArrayList<SongInfo>();
		// Thirty empty rows, the same padded length every applied list reaches.
		for (int i = 0; i < 30; i++) {
			placeholderList.add(new SongInfo());
		}
	}

	/**
	 * Drops the prifav list and returns to the public tab. currentIndex is cleared only when
	 * playback was on prifav, so a playing public song keeps its highlight.
	 */
	public void resetList() {
		if (!isPublic) {
			currentIndex = -1;
			isPublic = true;
		}
		prifavList = null;
		if (publicList == null) {
			currentList = new ArrayList<SongInfo>();
		} else {
			currentList = publicList;
		}
		isPrimary = true;
	}

	/**
	 * Like resetList, but always clears currentIndex, even when playback was already on the public
	 * list.
	 */
	public void clearAll() {
		currentIndex = -1;
		isPublic = true;
		prifavList = null;
		if (publicList == null) {
			currentList = new ArrayList<SongInfo>();
		} else {
			currentList = publicList;
		}
		isPrimary = true;
	}

	@Override
	public boolean isEmpty() {
		return isEmptyState;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * Notifies so the row highlight moves to the new index.
	 */
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
		notifyDataSetChanged();
	}

	/**
	 * Used while a load is pending; the empty state makes callbacks that check isEmpty skip
	 * playback on these rows.
	 */
	public void showPlaceholder() {
		isEmptyState = true;
		currentList = placeholderList;

		notifyDataSetChanged();
	}

	public void loadPublicMusicList(ResultCallback<ArrayList<SongInfo>, Void> callback) {
		MusicFacade.loadPublicMusic(ImBusiness.getMyInfo(), callback, this);
	}

	/**
	 * Goes to the network only when no public songs are cached, otherwise shows the cached list at
	 * once. The placeholder stays until PublicListParser passes the reply to setPublicList.
	 */
	public void loadPublicMusicListCached(ResultCallback<ArrayList<SongInfo>, Void> callback) {
		if (publicList == null || publicList.size() == 0) {
			loadPublicMusicList(callback);
			showPlaceholder();
		} else {
			isEmptyState = false;
			currentList = publicList;
			notifyDataSetChanged();
		}
	}

	public void setPublicList(ArrayList<SongInfo> publicList) {
		this.publicList = publicList;
		// Only a shown public tab leaves the empty state. A reply arriving while the prifav tab is
		// shown updates publicList but leaves the rows and the flag alone.
		if (isPrimary && publicList != null) {
			isEmptyState = false;
		}
		applyList(publicList);
		notifyDataSetChanged();
	}

	// 查看当前列表的大小
	public int getActiveSize() {
		// Counts only real songs, not padding, of the list playback is on.
		return isPublic ? publicCount : prifavCount;
	}

	// 把list填充到30条记录
	private void applyList(ArrayList<SongInfo> list) {
		if (list == null) {
			return;
		}
		// A list replaces the shown rows only while its tab is on screen; each keeps its own count.
		if (isPrimary == (list == publicList)) {
			currentList = list;
		}
		// Counts are taken before padding, so they hold real songs only: a reply of 12 songs gives
		// a count of 12, then 18 empty rows bring the list to 30.
		if (list == publicList) {
			publicCount = list.size();
		} else {
			prifavCount = list.size();
		}
		// Padding changes the list passed in, which is the very object stored in publicList or
		// prifavList by the callers.
		if (list.size() < 30) {
			for (int i = list.size(); i < 30; i++) {
				list.add(new SongInfo());
			}
		}
	}

	public void loadPrifavMusicList(ResultCallback<ArrayList<SongInfo>, Void> callback) {
		MusicFacade.loadPrifavMusic(ImBusiness.getMyInfo(), callback, this);
	}

	public void loadPrifavMusicListCached(ResultCallback<ArrayList<SongInfo>, Void> callback) {
		// Only null triggers a load, because setPrifavList never stores an empty list and uses the
		// placeholder rows instead.
		if (prifavList == null) {
			loadPrifavMusicList(callback);
			showPlaceholder();
		} else {
			isEmptyState = false;
			currentList = prifavList;
			notifyDataSetChanged();
		}
	}

	public void setPrifavList(ArrayList<SongInfo> prifavList) {
		// A null or empty reply stores the placeholder rows and keeps the empty state, so playback
		// callbacks treat the list as having no songs.
		if (prifavList != null && prifavList.size() > 0) {
			this.prifavList = prifavList;
			isEmptyState = false;
		} else {
			this.prifavList = placeholderList;
			isEmptyState = true;
		}
		applyList(this.prifavList);

		notifyDataSetChanged();
	}

	public int pickRandomIndex() {
		// Result is in 0..getActiveSize()-1, so padding rows are never picked. A list without songs
		// leaves the index unchanged.
		if (getActiveSize() > 0) {
			currentIndex = random.nextInt(getActiveSize());
		}
		return currentIndex;
	}

	/**
	 * True at or past the last real song. With no songs and an index of -1 it is also true, since
	 * -1 >= 0 - 1.
	 */
	public boolean isLastIndex() {
		return currentIndex >= getActiveSize() - 1;
	}

	/**
	 * Reads from the list playback is on, not the shown tab. An unset index of -1 is moved to 0,
	 * so the first call selects the first row; null is returned while that list is not loaded.
	 */
	public SongInfo getCurrentItem() {
		SongInfo song = null;
		if (isPublic) {
			if (publicList != null) {
				if (currentIndex == -1) {
					currentIndex = 0;
				}
				song = publicList.get(currentIndex);
			}
		} else {
			if (prifavList != null) {
				if (currentIndex == -1) {
					currentIndex = 0;
				}
				song = prifavList.get(currentIndex);
			}
		}
		return song;
	}

	/**
	 * Includes padding rows, so any applied list reports at least 30.
	 */
	@Override
	public int getCount() {
		return currentList.size();
	}

	@Override
	public Object getItem(int index) {
		return currentList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// Reuses the row view the list offers for recycling and inflates a new one only when none
		// is given.
		LinearLayout layout = (LinearLayout) convertView;
		if (layout == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			layout = (LinearLayout) inflater.inflate(R.layout.qq_music_item, null);
		}

		int duration = currentList.get(index).duration;

		String num;
		// Empty padding rows get no number, so only real songs show their 1-based position.
		if (!currentList.get(index).isEmpty()) {
			num = "" + (index + 1);
		} else {
			num = "";
		}
		((TextView) layout.findViewById(R.id.txtMusicIndex)).setText(num);
		((TextView) layout.findViewById(R.id.txtMusicIndex2)).setText(num);
		((TextView) layout.findViewById(R.id.txtMusicName)).setText(currentList.get(index).artist);
		((TextView) layout.findViewById(R.id.txtMusicName2)).setText(currentList.get(index).artist);
		((TextView) layout.findViewById(R.id.txtMusicSinger))
				.setText(currentList.get(index).title);
		((TextView) layout.findViewById(R.id.txtMusicSinger2))
				.setText(currentList.get(index).title);
		String time;
		// duration is in seconds. For example, 215 becomes 215000 ms and formats as 03:35 in UTC;
		// a zero duration shows nothing.
		if (duration > 0) {
			time = timeFormat.format(duration * 1000);
		} else {
			time = "";
		}
		((TextView) layout.findViewById(R.id.txtMusicTime2)).setText(time);
		((TextView) layout.findViewById(R.id.txtMusicTime)).setText(time);

		// Even and odd rows alternate between two backgrounds.
		if (index % 2 == 0) {
			layout.setBackgroundResource(R.drawable.s0_music_item_bg2);
		} else {
			layout.setBackgroundResource(R.drawable.s0_music_item_bg1);
		}

		/**
		 * 选中项的背景和文字颜色
		 */
		if (!currentList.get(index).isEmpty() && index == currentIndex && !isEmptyState
				&& ((isPublic && isPrimary) || (!isPublic && !isPrimary))) {
			// Highlights the current song only while the shown tab is the list playback is on.
			// isPublic and isPrimary must agree, or the same index in the other list would light
			// up.
			layout.findViewById(R.id.selectMusicItemL).setVisibility(View.VISIBLE);
			layout.findViewById(R.id.unselectMusicItemL).setVisibility(View.GONE);
		} else {
			layout.findViewById(R.id.selectMusicItemL).setVisibility(View.GONE);
			layout.findViewById(R.id.unselectMusicItemL).setVisibility(View.VISIBLE);
		}

		return layout;
	}

	/**
	 * Parses the public reply, where songs sit under list or SongList. A nonzero retcode, or
	 * neither key, yields an empty list, which setPublicList still applies.
	 */
	public class PublicListParser implements TextParser<ArrayList<SongInfo>> {
		@Override
		public ArrayList<SongInfo> parse2(String input, String... params) throws Exception {
			JSONObject json = new JSONObject(input);

			ArrayList<SongInfo> list = new ArrayList<SongInfo>();

			int retcode = json.getInt("retcode");

			if (retcode == 0) {
				JSONArray array;
				if (json.has("list")) {
					array = json.getJSONArray("list");
				} else if (json.has("SongList")) {
					array = json.getJSONArray("SongList");
				} else {
					return list;
				}

				int size = array.length();
				for (int i = 0; i < size; i++) {
					SongInfo info = new SongInfo();

					JSONObject obj = array.getJSONObject(i);
					info.albumId = obj.getInt("albumnID");
					info.artist = obj.getString("song");
					info.title = obj.getString("singer");
					info.duration = obj.getInt("dur");
					info.lyric = obj.getString("albumnName");
					// Every public url is rebuilt into a stream address by buildMusicUrl.
					info.url = buildMusicUrl(obj.getString("url"));
					info.id = obj.getLong("ID");

					decodeHtmlFields(info);

					list.add(info);
				}
			}

			return list;
		}

		@Override
		public void onResult(ArrayList<SongInfo> result, String... params) {
			setPublicList(result);
		}
	}

	/**
	 * Parses the prifav reply. Unlike the public parser, it returns null when SongList is missing
	 * or holds no songs, and setPrifavList turns that into placeholder rows.
	 */
	public class SongListParser implements TextParser<ArrayList<SongInfo>> {
		@Override
		public ArrayList<SongInfo> parse2(String input, String... params) throws Exception {
			ArrayList<SongInfo> list = new ArrayList<SongInfo>();

			JSONObject json = new JSONObject(input);

			int retcode = json.getInt("retcode");

			if (retcode == 0) {
				JSONArray array;
				if (json.has("SongList")) {
					array = json.getJSONArray("SongList");
				} else {
					return null;
				}

				int size = array.length();
				for (int i = 0; i < size; i++) {
					SongInfo info = new SongInfo();

					JSONObject obj = array.getJSONObject(i);
					info.albumId = obj.getInt("diskid");
					info.artist = obj.getString("songname");
					info.title = obj.getString("singername");
					info.lyric = obj.getString("diskname");

					String url = obj.getString("url");
					// Addresses already ending in .mp3 are kept as given; any other is rebuilt by
					// buildMusicUrl.
					if (url == null || !url.endsWith(".mp3")) {
						url = buildMusicUrl(url);
					}
					info.url = url;
					info.id = obj.getLong("id");

					decodeHtmlFields(info);

					list.add(info);
				}
			}

			// A nonzero retcode also ends here with no songs and so returns null.
			if (list.size() == 0) {
				list = null;
			}

			return list;
		}

		@Override
		public void onResult(ArrayList<SongInfo> result, String... params) {
			setPrifavList(result);
		}
	}

	// 由原地址中的服务器编号和歌曲编号推算出mp3地址
	private String buildMusicUrl(String url) {
		String[] parts = url.split("/");
		String filename;
		filename = parts[parts.length - 1];

		// songid is the last path segment up to its first dot, so a segment 123.mp3 gives 123.
		int toupload = filename.indexOf(".");
		String songid = filename.trim().substring(0, toupload);

		long ip = 0;
		// The server number is the digits after upload, or else after stream, up to the first dot
		// in the whole url.
		if (url.contains("upload")) {
			String streamid = url.substring(url.indexOf("upload") + 6, url.indexOf("."));
			ip = Long.parseLong(streamid);
		} else {
			String streamid = url.substring(url.indexOf("stream") + 6, url.indexOf("."));
			ip = Long.parseLong(streamid);
		}
		ip = ip + 10;
		long reversed = Long.parseLong(songid);
		// Worked through: song id 123 becomes 18000123 and server number 5 becomes 15, giving a
		// host beginning stream15 and a file named 18000123.mp3.
		reversed = 18000000 + reversed;

		String continuous = "http://stream" + ip + ".media.example/" + reversed + ".mp3";

		return continuous;
	}

	/**
	 * Only artist and title pass through HTML decoding; lyric and url are kept as received.
	 */
	private void decodeHtmlFields(SongInfo info) {
		info.artist = stripHtml(info.artist);
		info.title = stripHtml(info.title);
	}

	private String stripHtml(String s) {
		String r = s;
		// Html.fromHtml turns tags and entities into plain text; if it throws, the raw string is
		// returned unchanged.
		try {
			r = Html.fromHtml(s).toString();
		} catch (Exception e) {
		}
		return r;
	}
}
