package com.tencent.qplus.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.qplus.conn.IMFacade;
import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.Pair;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.http.HttpTask;
import com.tencent.qplus.http.LongArrayParser;
import com.tencent.qplus.http.ResultListener;
import com.tencent.qplus.http.StreamParser;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.task.AsyncTask2;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Contact, profile and signature requests of the web IM interface. The fetch methods that return a
 * value run on the calling thread; the others start a background task. Every request carries the
 * session of the given account (see HttpRequestFactory) and the params uin, skey and psessionid.
 *
 * Responses (JSON):
 * BUDDY_LIST_URL {result:{cts:[{gl:[{i,n}]}],gseq,fseq,fs:[{u,c}],infos:[{u,n,f}]}};
 * REMARK_URL {result:{s,info:[{u,m}]}}; GROUP_LIST_URL {result:{gnl:[{g,gc,f,n}]}};
 * GROUP_INFO_URL (gcode) {result:{s,gi:{g,gc,gf,o,l,fc,m},mi:[{u,n}]}};
 * GROUP_STATE_URL (gcode) {result:{ca:[{u,c}],st:[{u,s,client_type}]}};
 * PROFILE_URL (tuin) {retcode,result:{n,c,p,ct,g,f,bir:{y,m,d},a,b,sx,cs,pn,m,e,o,h,ps}};
 * SIGNATURE_URL (tuin) {retcode,result:[{s,n}]}; ALL_SIGS_URL {result:[{u,n,s}]};
 * SET_SIGNATURE_URL (POST sig) {retcode}; AVATAR_URL (tuin) the face image.
 */
public class BuddyInfoFetcher {
	private static final String TAG = "BuddyInfoFetcher";

	static final String HOST = "http://api.messenger.example";
	static final String BUDDY_LIST_URL = HOST + "/api/get_buddy_list";
	static final String REMARK_URL = HOST + "/api/get_buddy_remarks";
	static final String GROUP_LIST_URL = HOST + "/api/get_group_list";
	static final String GROUP_INFO_URL = HOST + "/api/get_group_info";
	static final String GROUP_STATE_URL = HOST + "/api/get_group_members_state";
	static final String PROFILE_URL = HOST + "/api/get_profile";
	static final String SIGNATURE_URL = HOST + "/api/get_signature";
	static final String ALL_SIGS_URL = HOST + "/api/get_all_signatures";
	static final String SET_SIGNATURE_URL = HOST + "/api/set_signature";
	static final String AVATAR_URL = HOST + "/api/get_face";

	private BuddyInfoFetcher() {
	}

	private static <V> HttpTask<V, Void> request(String url, UserInfo user, ResultListener<V> parser, String... extras) {
		HttpTask<V, Void> task = HttpRequestFactory.create(null, url, user, parser, extras);
		task.addParam("uin", user.getUin());
		if (user.getSkey() != null) {
			task.addParam("skey", user.getSkey());
		}
		if (user.getPsessionid() != null) {
			task.addParam("psessionid", user.getPsessionid());
		}
		return task;
	}

	/**
	 * Runs the request on this thread and hands the result to the parser's onResult, as the task
	 * would on the main thread.
	 */
	private static <V> V load(HttpTask<V, Void> task, ResultListener<V> parser, String... extras) throws Exception {
		task.setMethod(HttpTask.HttpMethod.GET);
		V result = task.doInBackground();
		parser.onResult(result, extras);
		return result;
	}

	public static BuddyListExt fetchBuddyList(UserInfo user) throws Exception {
		BuddyListExt list = new BuddyListExt();
		load(request(BUDDY_LIST_URL, user, list, "all"), list, "all");
		return list;
	}

	/**
	 * The remarks apply to the buddies already in list, so load the list first.
	 */
	public static HttpTask<BuddyListExt, Void> createRemarkTask(UserInfo user, BuddyListExt list) {
		HttpTask<BuddyListExt, Void> task = request(REMARK_URL, user, list, "remark");
		task.setMethod(HttpTask.HttpMethod.GET);
		return task;
	}

	public static GroupListExt fetchGroupList(UserInfo user) throws Exception {
		GroupListExt list = new GroupListExt();
		load(request(GROUP_LIST_URL, user, list), list);
		return list;
	}

	/**
	 * Discussion groups come from the native connection. null when the connection fails.
	 */
	public static DiscussListExt fetchDiscussList(UserInfo user) {
		DiscussInfo[] infos = IMFacade.getDiscussGroupList(user.longUin());
		if (infos == null) {
			return null;
		}
		DiscussListExt list = new DiscussListExt();
		for (DiscussInfo info : infos) {
			DiscussInfoExt ext = new DiscussInfoExt(null, info.getUin(), 0, info.getDiscussName());
			ext.setDiscussCode(info.getUin());
			list.addDiscussInfo(ext);
		}
		return list;
	}

	public static BaseQQInfoExt fetchSelfInfo(UserInfo user, BaseQQInfoExt info) throws Exception {
		HttpTask<BaseQQInfoExt, Void> task = request(PROFILE_URL, user, info, "exinfo");
		task.addParam("tuin", user.getUin());
		load(task, info, "exinfo");
		return info;
	}

	/**
	 * The default face is returned when the image cannot be read.
	 */
	public static Bitmap fetchAvatar(Context context, UserInfo user, Bitmap defaultFace) throws Exception {
		HttpTask<String, Void> task = request(AVATAR_URL, user, null);
		task.addParam("tuin", user.getUin());
		try {
			InputStream in = task.getRequest().getForResponse(task.getUrl()).getContent();
			try {
				Bitmap face = BitmapFactory.decodeStream(in);
				return face != null ? face : defaultFace;
			} finally {
				in.close();
			}
		} finally {
			task.getRequest().close();
		}
	}

	public static String fetchSignature(UserInfo user, String uin) throws Exception {
		BaseInfoParser parser = new BaseInfoParser();
		HttpTask<String, Void> task = request(SIGNATURE_URL, user, parser);
		task.addParam("tuin", uin);
		return load(task, parser);
	}

	/**
	 * (uin, (seq, signature)) for every buddy.
	 */
	@SuppressWarnings("unchecked")
	public static Pair<String, Pair<Long, String>>[] fetchAllSigs(UserInfo user) throws Exception {
		FriendSigListParser parser = new FriendSigListParser();
		ArrayList<Pair<String, Pair<Long, String>>> list = load(request(ALL_SIGS_URL, user, parser), parser);
		return list.toArray(new Pair[list.size()]);
	}

	/**
	 * Fills the profile of a buddy; the buddy is marked as fetched by its onResult.
	 */
	public static void fetchBuddyExtInfo(String uin, BuddyInfoExt buddy) throws Exception {
		UserInfo user = ImManagerService.userInfo;
		HttpTask<BaseQQInfoExt, Void> task = request(PROFILE_URL, user, buddy, "exinfo");
		task.addParam("tuin", uin);
		task.setMethod(HttpTask.HttpMethod.GET);
		BaseQQInfoExt info = task.doInBackground();
		buddy.onResult(info, "exinfo");
	}

	/**
	 * Fetches the signature of uin in the background; parser gets it through onResult on the main
	 * thread. context may be null.
	 */
	public static void fetchBuddyInfo(String uin, Context context, UserInfo user, LongArrayParser<String> parser) {
		HttpTask<String, Void> task = request(SIGNATURE_URL, user, parser);
		task.context = context;
		task.addParam("tuin", uin);
		task.get();
	}

	/**
	 * Returns an unstarted task that fills stranger with the profile of uin before its callbacks
	 * run.
	 */
	public static AsyncTask2<BaseQQInfo, Void> fetch(String uin, UserInfo user, StrangerInfoExt stranger) {
		HttpTask<BaseQQInfo, Void> task = request(PROFILE_URL, user, new StrangerProfileParser(uin, stranger));
		task.addParam("tuin", uin);
		task.setMethod(HttpTask.HttpMethod.GET);
		return task;
	}

	/**
	 * Loads the details and member states of a group in the background, then tells the service's
	 * listeners that the group changed.
	 */
	public static void fetchGroupDetail(GroupInfoExt group, UserInfo user, ImManagerService service) {
		new GroupDetailTask(group, user, service).execute();
	}

	/**
	 * Loads the members of a discussion group from the native connection in the background, then
	 * tells the service's listeners that it changed.
	 */
	public static void fetchDiscussDetail(DiscussInfoExt discuss, UserInfo user, ImManagerService service) {
		new DiscussDetailTask(discuss, user, service).execute();
	}

	/**
	 * true when the server took the new signature; the buddies' listeners are told.
	 */
	public static boolean modifySignature(String signature, ImManagerService service, UserInfo user,
			BaseQQInfoExt info) {
		StringBuilder builder = new StringBuilder();
		SignatureResponseParser parser = new SignatureResponseParser(info, signature, builder);
		HttpTask<Integer, Void> task = request(SET_SIGNATURE_URL, user, parser);
		task.addPostField("sig", signature);
		task.setMethod(HttpTask.HttpMethod.POST);
		try {
			Integer code = task.doInBackground();
			parser.onResult(code);
		} catch (Exception e) {
			Logger2.logException(TAG, e);
			return false;
		}
		if (builder.length() == 0) {
			return false;
		}
		ImManagerService.notifySigUpdate(service, new Pair[] { new Pair<String, String>(user.getUin(), signature) });
		return true;
	}

	private static class StrangerProfileParser implements StreamParser<BaseQQInfo> {
		private final String uin;
		private final StrangerInfoExt stranger;

		StrangerProfileParser(String uin, StrangerInfoExt stranger) {
			this.uin = uin;
			this.stranger = stranger;
		}

		@Override
		public BaseQQInfo parseStream(InputStream content, String... extras) throws Exception {
			BaseQQInfoExt info = new BaseQQInfoExt().parseStream(content, "exinfo");
			info.setUin(uin);
			synchronized (stranger) {
				stranger.update(info);
			}
			return stranger;
		}

		@Override
		public void onResult(BaseQQInfo result, String... extras) {
		}
	}

	private static class GroupDetailTask extends AsyncTask2<GroupInfoExt, Void> {
		private final GroupInfoExt group;
		private final UserInfo user;
		private final ImManagerService service;

		GroupDetailTask(GroupInfoExt group, UserInfo user, ImManagerService service) {
			super(service);
			this.group = group;
			this.user = user;
			this.service = service;
		}

		@Override
		protected GroupInfoExt doInBackground() throws Exception {
			HttpTask<GroupInfoExt, Void> info = request(GROUP_INFO_URL, user, group, "cggi");
			info.addParam("gcode", group.getGroupCode());
			load(info, group, "cggi");
			HttpTask<GroupInfoExt, Void> state = request(GROUP_STATE_URL, user, group, "state");
			state.addParam("gcode", group.getGroupCode());
			load(state, group, "state");
			return group;
		}

		@Override
		protected void onPostExecute(GroupInfoExt result) {
			service.mHandler.obtainMessage(400, result).sendToTarget();
		}

		@Override
		protected void onException(Throwable error) {
			Logger2.logException(TAG, error);
		}
	}

	private static class DiscussDetailTask extends AsyncTask2<DiscussInfoExt, Void> {
		private final DiscussInfoExt discuss;
		private final UserInfo user;
		private final ImManagerService service;

		DiscussDetailTask(DiscussInfoExt discuss, UserInfo user, ImManagerService service) {
			super(service);
			this.discuss = discuss;
			this.user = user;
			this.service = service;
		}

		@Override
		protected DiscussInfoExt doInBackground() throws Exception {
			DiscussInfoExt detail = IMFacade.getDiscussGroupInfo(user.longUin(), discuss.getDiscussUin());
			if (detail != null) {
				synchronized (discuss) {
					discuss.update(detail);
					discuss.setInitialized(true);
				}
			}
			return discuss;
		}

		@Override
		protected void onPostExecute(DiscussInfoExt result) {
			service.mHandler.obtainMessage(700, result).sendToTarget();
		}

		@Override
		protected void onException(Throwable error) {
			Logger2.logException(TAG, error);
		}
	}
}
