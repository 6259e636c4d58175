package com.tencent.IcuApp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.view.View;
import android.widget.ExpandableListView;

import com.tencent.android.pad.im.ImJobsTest;
import com.tencent.android.pad.im.ui.ChatFrameActivity;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.BackRunManager;
import com.tencent.qplus.service.ImManagerService;
import com.tencent.standin.ShadowICUMgrImpl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Video chat between 10001 (this program) and 10002 (its client and engine speak over a socket). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class VideoChatJobsTest {
	final ImJobsTest im = new ImJobsTest();
	final Application app = RuntimeEnvironment.getApplication();
	Socket xiaohong;
	/** The AV commands 10002 receives, as "cmd:reason". */
	final List<String> avs = new CopyOnWriteArrayList<String>();
	/** The chat messages 10002 receives. */
	final List<JSONObject> msgs = new CopyOnWriteArrayList<JSONObject>();

	@BeforeClass
	public static void endProcesses() {
		ImJobsTest.endProcesses();
		ReflectionHelpers.setStaticField(ICUDelegateImpl.class, "instance", null);
	}

	@Before
	public void login() throws Exception {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		call(im, "loginAs", "10001", "pass1001");
		xiaohong = (Socket) call(null, "elsewhere", 10002L, "pass1002");
		BufferedReader in = new BufferedReader(new InputStreamReader(xiaohong.getInputStream(), "UTF-8"));
		new Thread(() -> {
			try {
				for (String line; (line = in.readLine()) != null;) {
					JSONObject ev = new JSONObject(line);
					if ("av".equals(ev.optString("ev"))) {
						avs.add(ev.getInt("cmd") + ":" + Base64.getDecoder().decode(ev.getString("data"))[0]);
					} else if ("msg".equals(ev.optString("ev"))) {
						msgs.add(ev);
					}
				}
			} catch (Exception e) {
			}
		}).start();
	}

	@After
	public void end() throws Exception {
		if (xiaohong != null) {
			xiaohong.close();
		}
		endProcesses();
	}

	/** ImJobsTest's package-private helpers. */
	static Object call(Object on, String name, Object... args) {
		for (Method m : ImJobsTest.class.getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				try {
					m.setAccessible(true);
					return m.invoke(on, args);
				} catch (InvocationTargetException e) {
					if (e.getCause() instanceof Error) {
						throw (Error) e.getCause(); // a failed assertion
					}
					throw new RuntimeException(e.getCause());
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
		throw new IllegalArgumentException(name);
	}

	static void waitFor(BooleanSupplier done) {
		call(null, "waitFor", done);
	}

	static String texts(View root) {
		return (String) call(null, "texts", root);
	}

	static View withText(View root, String text) {
		return (View) call(null, "withText", root, text);
	}

	Intent started(Class<?> activity) throws Exception {
		return (Intent) call(im, "started", activity);
	}

	/** 10002's engine sends a command to 10001. */
	void peerSends(int cmd, int b) throws Exception {
		xiaohong.getOutputStream().write(("{\"id\":9,\"op\":\"av\",\"to\":10001,\"cmd\":" + cmd + ",\"sub\":1,\"data\":\""
				+ Base64.getEncoder().encodeToString(new byte[] { (byte) b }) + "\"}\n").getBytes("UTF-8"));
	}

	/** The chat with 小红, opened from the contacts widget. */
	ActivityController<ChatFrameActivity> chat() throws Exception {
		View qq = (View) call(im, "widget", "com.tencent.android.pad.im.ui.QQWidget");
		waitFor(() -> withText(qq, "我的好友(1/2)") != null);
		ExpandableListView friends = (ExpandableListView) qq.findViewById(R.id.friendlist_popupwin);
		View group = withText(qq, "我的好友(1/2)");
		friends.performItemClick(group, friends.getPositionForView(group), 0);
		waitFor(() -> withText(qq, "小红") != null);
		View v = withText(qq, "小红");
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		return Robolectric.buildActivity(ChatFrameActivity.class, started(ChatFrameActivity.class)).setup();
	}

	/** Taps the chat's video button and 继续视频 on the CPU warning: the calling screen. */
	ActivityController<IcuPrepareActivity> callFrom(ChatFrameActivity chat) throws Exception {
		chat.findViewById(R.id.btn_video_chat).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		return Robolectric.buildActivity(IcuPrepareActivity.class, started(IcuPrepareActivity.class)).setup();
	}

	@Test
	public void job1IncomingCallRings() throws Exception {
		peerSends(ShadowICUMgrImpl.START, 0);
		Intent ring = started(VideoDialogActivity.class);
		assertEquals("小红", ring.getStringExtra("fnick"));
		Robolectric.buildActivity(VideoDialogActivity.class, ring).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()), texts(dialog.getWindow().getDecorView()).contains("|小红 向您发送视频通话邀请|"));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> avs.contains("131:4"));
		assertTrue(ShadowICUMgrImpl.sessions().isEmpty());
	}

	@Test
	public void job2CallAcceptedOnBothEnds() throws Exception {
		peerSends(ShadowICUMgrImpl.START, 0); // 小红 calls; this end accepts
		ActivityController<VideoDialogActivity> ring = Robolectric.buildActivity(VideoDialogActivity.class,
				started(VideoDialogActivity.class)).setup();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ring.pause();
		Robolectric.buildActivity(IcuPrepareActivity.class, started(IcuPrepareActivity.class)).setup();
		waitFor(() -> avs.contains("130:0"));
		ActivityController<ICUActivity> answered = Robolectric.buildActivity(ICUActivity.class, started(ICUActivity.class)).setup();
		peerSends(ShadowICUMgrImpl.STOP, 3); // and she hangs up
		waitFor(() -> answered.get().isFinishing());
		answered.pause().stop().destroy();

		ChatFrameActivity chat = chat().get();
		View root = chat.getWindow().getDecorView();
		callFrom(chat);
		waitFor(() -> avs.contains("129:0"));
		peerSends(ShadowICUMgrImpl.ACCEPT, 0);
		Intent inCall = started(ICUActivity.class);
		assertEquals("10002", inCall.getStringExtra("fuin"));
		ActivityController<ICUActivity> call = Robolectric.buildActivity(ICUActivity.class, inCall).setup();
		call.get().findViewById(R.id.icu_close_sound_ib).performClick(); // audio off, video off, then hang up
		call.get().findViewById(R.id.icu_close_video_ib).performClick();
		call.get().findViewById(R.id.icu_end_chat_ib).performClick();
		assertTrue(call.get().isFinishing());
		call.pause().stop().destroy();
		waitFor(() -> avs.contains("132:3") && texts(root).contains("|对方结束了视频通话，通话时长：")
				&& texts(root).contains("|视频通话结束，通话时长："));
		assertEquals("[130:0, 129:0, 132:3]", avs.toString());
		// a phone call later: the closed call screens end nothing again
		shadowOf((android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(android.telephony.TelephonyManager.CALL_STATE_RINGING);
		com.tencent.android.pad.im.utils.MessageUtils.sendText("通话后", 2, "10002"); // a notice that comes after any it would give
		waitFor(() -> texts(root).contains("|通话后"));
		assertEquals(texts(root), 2, texts(root).split("\\|视频通话结束，通话时长：").length);
	}

	/** The app's process as the system ranks it (BackRunManager polls it). */
	void appImportance(int importance) {
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
		p.importance = importance;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(p));
	}

	@Test
	public void job3CallInBackgroundOpensFromNotification() throws Exception {
		appImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED); // the user went elsewhere
		waitFor(() -> !BackRunManager.getInstance().isFrontRunning());
		peerSends(ShadowICUMgrImpl.START, 0);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getNotification(506) != null
				&& ReflectionHelpers.getField(ImManagerService.sessionReady, "pendingVideo") != null); // kept by the service
		Intent open = shadowOf(shadowOf(nm).getNotification(506).contentIntent).getSavedIntent();
		appImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND); // taps it
		ActivityController<VideoDialogActivity> screen = Robolectric.buildActivity(VideoDialogActivity.class, open).setup();
		screen.newIntent(started(VideoDialogActivity.class)); // the request, to the open screen (singleTask)
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()), texts(dialog.getWindow().getDecorView()).contains("|小红 向您发送视频通话邀请|"));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> avs.contains("131:4"));
	}

	@Test
	public void job4RefuseAndCancelNoticesStayLocal() throws Exception {
		ChatFrameActivity chat = chat().get();
		View root = chat.getWindow().getDecorView();
		ActivityController<IcuPrepareActivity> prepare = callFrom(chat);
		waitFor(() -> avs.contains("129:0"));
		peerSends(ShadowICUMgrImpl.REFUSE, 4); // 小红 refuses
		waitFor(() -> prepare.get().isFinishing() && texts(root).contains("|对方拒绝了您的视频通话请求。|"));

		ActivityController<IcuPrepareActivity> again = callFrom(chat);
		waitFor(() -> avs.size() == 2);
		again.get().findViewById(R.id.ICU_hang_up).performClick(); // this end cancels
		waitFor(() -> avs.contains("133:3") && texts(root).contains("|您取消了视频通话。|"));
		assertTrue(again.get().isFinishing());
		assertTrue(ShadowICUMgrImpl.sessions().isEmpty());
		assertEquals("no notice went to 小红", 0, msgs.size());
	}

	@Test
	public void job6BackToRunningCall() throws Exception {
		ActivityController<ChatFrameActivity> chat = chat();
		callFrom(chat.get());
		chat.pause().stop();
		waitFor(() -> avs.contains("129:0"));
		peerSends(ShadowICUMgrImpl.ACCEPT, 0);
		ActivityController<ICUActivity> call = Robolectric.buildActivity(ICUActivity.class, started(ICUActivity.class)).setup();
		call.pause().stop(); // the user leaves the call, which runs on
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(501)); // the IM status
		assertNotNull(shadowOf(nm).getNotification(503));
		appImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		waitFor(() -> !BackRunManager.getInstance().isFrontRunning());
		appImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		chat.restart().resume(); // comes back to the app by its chat
		assertTrue(BackRunManager.getInstance().isFrontRunning());
		assertEquals(ICUActivity.class.getName(), shadowOf(shadowOf(nm).getNotification(503).contentIntent).getSavedIntent()
				.getComponent().getClassName());
		call.restart().resume(); // and to the call by its notification
		assertNull(shadowOf(nm).getNotification(503));
		assertNotNull(shadowOf(nm).getNotification(501));
	}

	@Test
	public void job7ConnectedWithNoScreenEndsTheCall() throws Exception {
		peerSends(ShadowICUMgrImpl.START, 0);
		started(VideoDialogActivity.class); // rings; no screen takes it
		new Thread(() -> ShadowICUMgrImpl.delegate.onRunStateEx(10002, // the engine's own timing: connected now
				ICUMgrImpl.SessionEvent.SESSION_EVENT_SUCCEED.ordinal(), (short) 0)).start();
		waitFor(() -> avs.contains("132:3")); // after 5 s without a call screen
		assertTrue(ShadowICUMgrImpl.sessions().isEmpty());
	}
}
