package com.tencent.standin.apps;

import com.sun.net.httpserver.HttpExchange;
import com.tencent.standin.StandInServers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the outside music server (api.example/adcgi/rhot: the songs most played, as JSON {retcode:0, list:[...]};
 * api.example/adcgi/prifav: the favourites of the signed-in user, from the IM cookies uin and skey, as
 * {retcode:0, SongList:[...]}). Holds a catalogue of songs with their play counts and each user's favourites.
 * Song addresses have the form http://streamN.music.example/ID.wma, from which the player derives its mp3 address
 * (http://stream{N+10}.media.example/{ID+18000000}.mp3): that stream is a short WAV tone the stand-in makes for each
 * listed song. Album pictures (cache.music.soso.com/sosocache/music/pic/albumpic/90/{album%100}/{album}.jpg) are
 * served for the albums of the listed songs.
 */
public class MusicService implements StandInServers.Service {
	/** One stored song. */
	public static class Song {
		public final long id;
		public final int album, seconds;
		public final String name, singer, albumName;
		public int plays;

		Song(long id, String name, String singer, int album, String albumName, int seconds, int plays) {
			this.id = id;
			this.name = name;
			this.singer = singer;
			this.album = album;
			this.albumName = albumName;
			this.seconds = seconds;
			this.plays = plays;
		}

		String url() {
			return "http://stream" + (id % 10 + 1) + ".music.example/" + id + ".wma";
		}
	}

	public final List<Song> songs = new ArrayList<Song>();
	private final Map<Long, Set<Long>> favourites = new HashMap<Long, Set<Long>>();

	public MusicService() {
		songs.add(new Song(301001, "春天的故事", "李明", 501, "四季", 245, 830));
		songs.add(new Song(301002, "海边的风", "王芳", 502, "远方", 212, 1250));
		songs.add(new Song(301003, "城市夜晚", "张伟", 503, "夜色", 198, 640));
		songs.add(new Song(301004, "回家的路", "刘洋", 504, "归途", 263, 990));
		songs.add(new Song(301005, "小小的梦想", "陈静", 505, "童年", 187, 410));
		favourite(10001, 301004);
		favourite(10001, 301001);
	}

	/** Adds a song to the favourites of uin. */
	public synchronized void favourite(long uin, long song) {
		Set<Long> set = favourites.get(uin);
		if (set == null) {
			set = new LinkedHashSet<Long>();
			favourites.put(uin, set);
		}
		set.add(song);
	}

	@Override
	public void handle(HttpExchange exchange, Map<String, String> params) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			JSONObject reply = new JSONObject();
			JSONArray list = new JSONArray();
			if (path.equals("/adcgi/rhot")) {
				List<Song> sorted;
				synchronized (this) {
					sorted = new ArrayList<Song>(songs);
				}
				Collections.sort(sorted, new Comparator<Song>() {
					public int compare(Song x, Song y) {
						return y.plays - x.plays;
					}
				});
				for (Song s : sorted) {
					list.put(new JSONObject().put("ID", s.id).put("song", s.name).put("singer", s.singer)
							.put("albumnID", s.album).put("albumnName", s.albumName).put("dur", s.seconds).put("url", s.url()));
				}
				Json.reply(exchange, reply.put("retcode", 0).put("list", list));
			} else if (path.equals("/adcgi/prifav")) {
				Long uin = MailService.cookieUser(exchange);
				if (uin == null) {
					Json.reply(exchange, reply.put("retcode", -3));
					return;
				}
				synchronized (this) {
					Set<Long> set = favourites.get(uin);
					for (Song s : songs) {
						if (set != null && set.contains(s.id)) {
							list.put(new JSONObject().put("id", s.id).put("songname", s.name).put("singername", s.singer)
									.put("diskid", s.album).put("diskname", s.albumName).put("url", s.url()));
						}
					}
				}
				Json.reply(exchange, reply.put("retcode", 0).put("SongList", list));
			} else if (song(path, "/%d.mp3", 18000000, false) != null) {
				Json.send(exchange, 200, "audio/x-wav", wav(song(path, "/%d.mp3", 18000000, false).id));
			} else if (song(path, "/sosocache/music/pic/albumpic/90/%d/%d.jpg", 0, true) != null) {
				Images.replyPng(exchange, path);
			} else {
				Json.text(exchange, 404, "no " + path);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** The listed song whose id (or album) plus offset, formatted into pattern, is path; null when none is. */
	private synchronized Song song(String path, String pattern, long offset, boolean album) {
		for (Song s : songs) {
			long n = (album ? s.album : s.id) + offset;
			if (path.equals(String.format(pattern, album ? n % 100 : n, n))) {
				return s;
			}
		}
		return null;
	}

	/** Two seconds of a tone (8 kHz, 8-bit mono WAV), its pitch taken from the song id. */
	static byte[] wav(long id) {
		int rate = 8000, samples = 2 * rate;
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
				.put("data".getBytes()).putInt(samples);
		for (int i = 0; i < samples; i++) {
			b.put((byte) (128 + 100 * Math.sin(2 * Math.PI * (220 + id % 440) * i / rate)));
		}
		return b.array();
	}
}
