package com.tencent.android.pad.im;

import static com.tencent.android.pad.im.ChatJobsTest.clickable;
import static com.tencent.android.pad.im.ImJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.pad.filetransfer.FileBrowserActivity;
import com.tencent.android.pad.im.ui.CameraActivity;
import com.tencent.android.pad.im.ui.ChatFrameActivity;
import com.tencent.android.pad.imservice.VoiceRecorder;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.ui.ImageDrawable;
import com.tencent.android.pad.paranoid.utils.FileHashUtils;
import com.tencent.qplus.conn.MsgEncoder;
import com.tencent.qplus.data.MessageContent;
import com.tencent.qplus.http.HostMapping;
import com.tencent.standin.FileService;
import com.tencent.standin.MediaProvider;
import com.tencent.standin.ShadowMicrophone;
import com.tencent.standin.StandInServers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Pictures, files and voice in chat between two accounts, from the contacts widget. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi", shadows = ShadowMicrophone.class)
public class FileChatJobsTest {
	final ImJobsTest im = new ImJobsTest();
	final List<JSONObject> received = new CopyOnWriteArrayList<JSONObject>(); // what the other account's client gets
	Socket peer;

	@BeforeClass
	public static void endProcesses() {
		ImJobsTest.endProcesses();
	}

	/** The host's part: a media provider, mounted external storage, the media player's durations of recordings. */
	@Before
	public void host() {
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
				ShadowMicrophone.durationMs(new File((String) ReflectionHelpers.getField(source, "dataSource"))), 0));
	}

	@After
	public void end() throws Exception {
		ImJobsTest.endProcesses();
		if (peer != null) {
			peer.close();
		}
		FileService files = StandInServers.start().files;
		files.pictures.clear();
		files.sessions.clear();
		files.groupPictures.clear();
	}

	/** The other account's client, signed in elsewhere; what it gets goes to received. */
	void other(long uin, String password) throws Exception {
		Socket s = peer = elsewhere(uin, password);
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
		new Thread(() -> {
			try {
				for (String line; (line = in.readLine()) != null;) {
					received.add(new JSONObject(line));
				}
			} catch (Exception e) {
			}
		}).start();
	}

	/** Logs in as uin, the buddy signs in elsewhere, and opens the chat with the buddy nick of the group. */
	ChatFrameActivity chat(String uin, String password, long buddy, String group, String nick) throws Exception {
		im.loginAs(uin, password);
		other(buddy, "pass" + (buddy - 9000));
		View qq = im.widget(QQ);
		waitFor(() -> withText(qq, group) != null);
		ExpandableListView friends = (ExpandableListView) qq.findViewById(R.id.friendlist_popupwin);
		friends.performItemClick(withText(qq, group), friends.getPositionForView(withText(qq, group)), 0);
		waitFor(() -> withText(qq, nick) != null);
		clickable(withText(qq, nick)).performClick();
		return Robolectric.buildActivity(ChatFrameActivity.class, im.started(ChatFrameActivity.class)).setup().get();
	}

	/** A small picture file, as a gallery holds it. */
	static File picture(String name, int color) throws Exception {
		File f = new File(android.os.Environment.getExternalStorageDirectory(), name);
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** The pictures the texts under root show. */
	static List<ImageDrawable> pictures(View root) {
		List<ImageDrawable> found = new ArrayList<ImageDrawable>();
		if (root instanceof TextView && ((TextView) root).getText() instanceof Spanned) {
			Spanned text = (Spanned) ((TextView) root).getText();
			for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
				if (span.getDrawable() instanceof ImageDrawable) {
					found.add((ImageDrawable) span.getDrawable());
				}
			}
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			found.addAll(pictures(((ViewGroup) root).getChildAt(i)));
		}
		return found;
	}

	/** The other account's client sends a request of the IM server's line protocol. */
	void peerSends(String request) throws Exception {
		peer.getOutputStream().write((request + "\n").getBytes("UTF-8"));
	}

	interface Picker {
		Intent answer(Intent asked) throws Exception;
	}

	/** The picture's server path, after the buddy's client got the message that carries it. */
	String pictureReceived() throws Exception {
		waitFor(() -> received.stream().anyMatch(o -> o.optString("ev").equals("msg")));
		JSONObject msg = received.stream().filter(o -> o.optString("ev").equals("msg")).findFirst().get();
		String data = new String(Base64.getDecoder().decode(msg.getString("data")), "ISO-8859-1");
		FileService files = StandInServers.start().files;
		assertEquals(1, files.pictures.size());
		String path = files.pictures.keySet().iterator().next();
		assertTrue(path, path.startsWith("10001/") && data.contains(path.substring(5))); // its server path is in the message
		return path;
	}

	/** 小明's client offers a file to 10002 and uploads it as FileUploadTask does; answers the transfer popup's row. */
	View offer(ChatFrameActivity chat, String name, byte[] contents) throws Exception {
		upload(name, contents, 0);
		View transfers = chat.findViewById(R.id.file_transfer_mgr_btn);
		waitFor(() -> transfers.getVisibility() == View.VISIBLE);
		transfers.performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		waitFor(() -> texts(popup).contains(name));
		return popup;
	}

	/** 小明's client offers a file of the type (0 file, 3 voice) to 10002 and uploads it as FileUploadTask does. */
	void upload(String name, byte[] contents, int type) throws Exception {
		peerSends("{\"id\":3,\"op\":\"file\",\"to\":10002,\"name\":\"" + name + "\",\"size\":" + contents.length + ",\"type\":" + type + "}");
		waitFor(() -> received.stream().anyMatch(o -> o.optInt("re") == 3));
		String session = received.stream().filter(o -> o.optInt("re") == 3).findFirst().get().optString("session");
		String url = "http://files.messenger.example/10001/10002/" + session + "/" + FileHashUtils.hashBytes(contents);
		HttpPost post = new HttpPost(HostMapping.mapUrl(url));
		post.getParams().setParameter(ClientPNames.VIRTUAL_HOST, new HttpHost("files.messenger.example"));
		post.addHeader("range", "bytes=0-");
		post.setEntity(new ByteArrayEntity(contents));
		assertEquals("" + contents.length, new DefaultHttpClient().execute(post).getFirstHeader("range").getValue());
	}

	/** The answer the sender's client got about its file: accepted or not. */
	boolean senderTold() throws Exception {
		waitFor(() -> received.stream().anyMatch(o -> o.optString("ev").equals("fileresult")));
		return received.stream().filter(o -> o.optString("ev").equals("fileresult")).findFirst().get().getBoolean("accepted");
	}

	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Takes or picks (button) the picture in CameraActivity from the app it asks (picker: its answer) and sends it. */
	void sendPicture(ChatFrameActivity chat, int button, Picker picker) throws Exception {
		chat.findViewById(R.id.btn_send_file_pop).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		Intent cameraIntent = im.started(CameraActivity.class);
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
		Intent asked = shadowOf(camera).getNextStartedActivityForResult().intent;
		shadowOf(camera).receiveResult(asked, Activity.RESULT_OK, picker.answer(asked));
		tap(camera.findViewById(R.id.btn_uploadshot));
		waitFor(camera::isFinishing);
		shadowOf(chat).receiveResult(cameraIntent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
		chat.findViewById(R.id.btn_send).performClick();
	}

	@Test
	public void job1SendPicture() throws Exception {
		ChatFrameActivity chat = chat("10001", "pass1001", 10002, "我的好友(1/2)", "小红");
		File gallery = picture("gallery.jpg", 0xffff0000);
		sendPicture(chat, R.id.btn_picfolder, asked -> new Intent().setData(Uri.fromFile(gallery)));
		pictureReceived();
	}

	@Test
	public void job2ReceivePicture() throws Exception {
		ChatFrameActivity chat = chat("10002", "pass1002", 10001, "我的好友(1/2)", "小明");
		HostMapping upload = new HostMapping(); // 小明's client uploads a picture and sends it as clients do
		upload.addFilePart("uin", new StringBody("10001"));
		File sent = picture("sent.jpg", 0xff00ff00);
		upload.addFilePart("file", new FileBody(sent));
		String page = upload.executeMultipart("http://weboffline.ftn.qq.com/ftn_access/upload_offline_pic");
		String path = new JSONObject(page.substring(page.indexOf('{'), page.lastIndexOf('}') + 1)).getString("filepath");
		byte[] data = MsgEncoder.encodeOfflineMessages(new MessageContent[] { new MessageContent.MessageContentText("看图"),
				new MessageContent.MessageContentOfflineImg("sent.jpg", path) }, "GBK", null);
		peerSends("{\"id\":2,\"op\":\"msg\",\"type\":0,\"to\":\"10002\",\"data\":\""
				+ Base64.getEncoder().encodeToString(data) + "\"}");
		View root = chat.getWindow().getDecorView();
		waitFor(() -> texts(root).contains("看图") && pictures(root).size() == 1 && pictures(root).get(0).isLoaded());
		assertArrayEquals(Files.readAllBytes(sent.toPath()), Files.readAllBytes(pictures(root).get(0).getCacheFile().toPath()));
	}

	@Test
	public void job3GroupPicture() throws Exception {
		im.loginAs("10001", "pass1001");
		other(10002, "pass1002");
		View qq = im.widget(QQ);
		withText(qq, "群").performClick();
		waitFor(() -> withText(qq, "技术交流群") != null);
		clickable(withText(qq, "技术交流群")).performClick();
		ChatFrameActivity chat = Robolectric.buildActivity(ChatFrameActivity.class, im.started(ChatFrameActivity.class)).setup().get();
		File gallery = picture("group.jpg", 0xffffff00);
		sendPicture(chat, R.id.btn_picfolder, asked -> new Intent().setData(Uri.fromFile(gallery)));
		waitFor(() -> received.stream().anyMatch(o -> o.optString("ev").equals("msg") && o.optInt("type") == 1));
		JSONObject msg = received.stream().filter(o -> o.optString("ev").equals("msg")).findFirst().get();
		String data = new String(Base64.getDecoder().decode(msg.getString("data")), "ISO-8859-1");
		FileService files = StandInServers.start().files;
		assertEquals(1, files.groupPictures.size());
		String name = files.groupPictures.keySet().iterator().next();
		assertTrue(data, data.contains(name.substring(1, 37))); // the member's message names the picture
		HostMapping fetch = new HostMapping(); // and the member's client fetches it
		assertArrayEquals(files.groupPictures.get(name), org.apache.http.util.EntityUtils.toByteArray(fetch.getForResponse(
				"http://web.chat-service.example/cgi-bin/get_group_pic?gid=" + msg.getLong("code") + "&pic=" + java.net.URLEncoder.encode(name, "UTF-8"))));
	}

	@Test
	public void job4CameraPicture() throws Exception {
		ChatFrameActivity chat = chat("10001", "pass1001", 10002, "我的好友(1/2)", "小红");
		sendPicture(chat, R.id.btn_screenshot, shot -> { // the camera app writes the shot where it is asked to
			try (OutputStream out = chat.getContentResolver().openOutputStream(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
				Files.copy(picture("shot.jpg", 0xff0000ff).toPath(), out);
			}
			return new Intent();
		});
		pictureReceived();
	}

	@Test
	public void job5SendFile() throws Exception {
		ChatFrameActivity chat = chat("10001", "pass1001", 10002, "我的好友(1/2)", "小红");
		byte[] contents = new byte[150000]; // more than one chunk
		new java.util.Random(5).nextBytes(contents);
		File notes = new File(android.os.Environment.getExternalStorageDirectory(), "notes.bin");
		Files.write(notes.toPath(), contents);
		chat.findViewById(R.id.btn_send_file_pop).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_send_file).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 其他文件
		Intent browse = im.started(FileBrowserActivity.class);
		FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, browse).setup().get();
		ListView rows = (ListView) browser.findViewById(R.id.file_browser_listview);
		List<File> steps = new ArrayList<File>(); // from "/" down the folders to the file, a row each
		for (File f = notes; f.getParentFile() != null; f = f.getParentFile()) {
			steps.add(0, f);
		}
		for (File step : steps) {
			int i = 0;
			while (!step.getPath().equals(rows.getAdapter().getItem(i))) {
				i++;
			}
			rows.getAdapter().getView(i, null, rows).performClick();
		}
		shadowOf(chat).receiveResult(browse, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		waitFor(() -> received.stream().anyMatch(o -> o.optString("ev").equals("file")));
		JSONObject offer = received.stream().filter(o -> o.optString("ev").equals("file")).findFirst().get();
		assertEquals("notes.bin", offer.getString("name"));
		peerSends("{\"id\":2,\"op\":\"faccept\",\"session\":" + offer.getInt("session") + "}");
		FileService files = StandInServers.start().files;
		String session = offer.optString("session");
		waitFor(() -> files.sessions.containsKey(session) && files.sessions.get(session).size() == contents.length);
		HostMapping download = new HostMapping(); // 小红's client downloads it
		assertArrayEquals(contents, org.apache.http.util.EntityUtils.toByteArray(
				download.getForResponse("http://files.messenger.example/10002/10001/" + session)));
		View root = chat.getWindow().getDecorView(); // the sender's window tells of its offer and of the answer
		waitFor(() -> texts(root).contains("您向对方发送了文件") && texts(root).contains("您的好友成功接收文件\"notes.bin"));
	}

	@Test
	public void job6AcceptFile() throws Exception {
		ChatFrameActivity chat = chat("10002", "pass1002", 10001, "我的好友(1/2)", "小明");
		byte[] contents = "一份笔记".getBytes("UTF-8");
		View popup = offer(chat, "note.txt", contents);
		View root = chat.getWindow().getDecorView();
		waitFor(() -> texts(root).contains("您的好友向您发送文件\"note.txt\""));
		popup.findViewById(R.id.accept_btn).performClick();
		assertTrue(senderTold());
		waitFor(() -> texts(root).contains("成功接收离线文件\"note.txt\""));
		assertArrayEquals(contents, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "QQdownload/note.txt").toPath()));
	}

	@Test
	public void job7RefuseNoticeStaysLocal() throws Exception {
		ChatFrameActivity chat = chat("10002", "pass1002", 10001, "我的好友(1/2)", "小明");
		offer(chat, "note.txt", new byte[] { 1, 2, 3 }).findViewById(R.id.reject_btn).performClick();
		assertFalse(senderTold());
		View root = chat.getWindow().getDecorView();
		waitFor(() -> texts(root).contains("您拒绝了文件接收\"note.txt\""));
		Thread.sleep(500);
		assertFalse(received.stream().anyMatch(o -> o.optString("ev").equals("msg")));
	}

	@Test
	public void job7CancelledOfferNoticeShows() throws Exception {
		ChatFrameActivity chat = chat("10002", "pass1002", 10001, "我的好友(1/2)", "小明");
		offer(chat, "plan.txt", new byte[] { 4, 5, 6 });
		peerSends("{\"id\":4,\"op\":\"fcancel\",\"session\":"
				+ received.stream().filter(o -> o.optInt("re") == 3).findFirst().get().optString("session") + "}");
		View root = chat.getWindow().getDecorView();
		waitFor(() -> texts(root).contains("您的好友取消了文件\"plan.txt\"的发送"));
	}

	/** Switches the chat to talking and presses its record button at t, held (long click); returns the button. */
	static View pressRecord(ChatFrameActivity chat, long t) {
		chat.findViewById(R.id.btn_chat_with_video).performClick(); // to talking
		View record = chat.findViewById(R.id.btn_press_to_record);
		record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		record.performLongClick();
		return record;
	}

	@Test
	public void job8SendVoice() throws Exception {
		ChatFrameActivity chat = chat("10001", "pass1001", 10002, "我的好友(1/2)", "小红");
		long t = SystemClock.uptimeMillis();
		View record = pressRecord(chat, t);
		Thread.sleep(1200); // held a little over a second
		record.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, 1, 1, 0));
		View root = chat.getWindow().getDecorView();
		waitFor(() -> texts(root).contains("|1''|")); // the voice row with its length
		waitFor(() -> received.stream().anyMatch(o -> o.optString("ev").equals("file") && o.optInt("type") == 3));
		String session = received.stream().filter(o -> o.optString("ev").equals("file")).findFirst().get().optString("session");
		FileService files = StandInServers.start().files;
		waitFor(() -> files.sessions.containsKey(session) && files.sessions.get(session).size() > 6);
		assertEquals("#!AMR", files.sessions.get(session).toString("ISO-8859-1").substring(0, 5));
	}

	@Test
	public void job8RecordingStopsWhenTheConnectionDropsBeforeRelease() throws Exception {
		ChatFrameActivity chat = chat("10001", "pass1001", 10002, "我的好友(1/2)", "小红");
		long t = SystemClock.uptimeMillis();
		View record = pressRecord(chat, t);
		waitFor(() -> VoiceRecorder.getInstance().started);
		shadowOf((ConnectivityManager) im.app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false,
						NetworkInfo.State.DISCONNECTED));
		im.server.dropConnection(10001); // the network goes away
		waitFor(() -> ImJobsTest.imStatus() < 100);
		record.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, 1, 1, 0));
		waitFor(() -> !VoiceRecorder.getInstance().started);
	}

	@Test
	public void job9ReceiveVoice() throws Exception {
		ChatFrameActivity chat = chat("10002", "pass1002", 10001, "我的好友(1/2)", "小明");
		byte[] voice = new byte[6 + 100 * 32]; // two seconds of AMR-NB, as 小明's client recorded it
		System.arraycopy("#!AMR\n".getBytes(), 0, voice, 0, 6);
		upload("1797300000000.amr", voice, 3);
		assertTrue(senderTold());
		View root = chat.getWindow().getDecorView();
		waitFor(() -> texts(root).contains("|2''|")); // in 小明's chat, with its length
		MediaPlayer idle = new MediaPlayer(); // a player that refuses calls out of state, as a device's does
		shadowOf(idle).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		ReflectionHelpers.setField(VoiceRecorder.getInstance(), "player", idle);
		chat.findViewById(R.id.voicechatmsgContent).performClick();
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(VoiceRecorder.getInstance(), "player")).isPlaying());
	}
}
