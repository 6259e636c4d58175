/*
 * Starts the network requests for the public and prifav song lists. Each URL is a fixed base plus
 * the user's client id. The task gets a parser bound to the given adapter, so the parsed reply
 * lands in that adapter's setPublicList or setPrifavList. The caller's callback is also handed to
 * the same task.
 */
package com.tencent.android.pad.music;

import com.tencent.android.pad.paranoid.AppConstants;
import com.tencent.android.pad.im.utils.RequestFactory;
import com.tencent.qplus.task.ResultCallback;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.UserInfo;

import java.util.ArrayList;

public class MusicFacade {
	public static final String PUBLIC_LIST_URL = "http://api.example/adcgi/rhot?ver="
			+ AppConstants.VERSION + "&p=";
	public static final String PRIFAV_LIST_URL = "http://api.example/adcgi/prifav?ver="
			+ AppConstants.VERSION + "&p=";

	public static void loadPublicMusic(UserInfo myself, ResultCallback<ArrayList<SongInfo>, Void> callback, MusicAdapter adapter) {
		Logger2.d("music", "MusicFacade.getPublicMusicList");

		RequestFactory.createTask(callback, PUBLIC_LIST_URL + myself.getClientId(), myself, adapter.new PublicListParser())
				.execute();
	}

	public static void loadPrifavMusic(UserInfo myself, ResultCallback<ArrayList<SongInfo>, Void> callback, MusicAdapter adapter) {
		RequestFactory.createTask(callback, PRIFAV_LIST_URL + myself.getClientId(), myself, adapter.new SongListParser())
				.execute();
	}
}
