package com.tencent.android.pad.im;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.tencent.android.pad.drawable.UacInfo;
import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.im.ui.LogoutActivity;
import com.tencent.android.pad.im.ui.RequestLoginActivity;
import com.tencent.android.pad.im.ui.UinHistoryStore;
import com.tencent.android.pad.im.ui.UnusualOfflineActivity;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.BackRunManager;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.android.pad.paranoid.desktop.DesktopJobsTest;
import com.tencent.android.pad.paranoid.utils.FileHashUtils;
import com.tencent.qplus.conn.LoginFacade;
import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.http.HostMapping;
import com.tencent.qplus.service.ImManagerService;
import com.tencent.qplus.service.MessageDao;
import com.tencent.standin.StandInServers;
import com.tencent.standin.im.ImServer;
import com.tencent.standin.im.ServiceHost;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The IM jobs, each from the program's start (DesktopActivity with the stand-in servers and the IM
 * service host) through the contacts widget (QQWidget) and the user widget (UserWidget), by taps and typed text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class ImJobsTest {
	static final String QQ = "com.tencent.android.pad.im.ui.QQWidget", USER = "com.tencent.android.pad.im.ui.UserWidget";
	final Application app = RuntimeEnvironment.getApplication();
	DesktopActivity desktop;
	ImServer server;

	/** What ending the app's processes does; Robolectric keeps statics from test to test. */
	@BeforeClass
	public static void endProcesses() {
		if (ImManagerService.userInfo != null) {
			LoginFacade.logout(ImManagerService.userInfo.getUin());
			try { // the test's background work (signatures, pictures) delivers before the service's lists go
				waitFor(() -> !DesktopJobsTest.busy());
				ShadowLooper.idleMainLooper();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		ImManagerService.userInfo = null;
		ImManagerService.myQQInfo = null;
		ImManagerService.buddyList = null;
		ImManagerService.groupList = null;
		ImManagerService.discussList = null;
		ImManagerService.hasDiscussList = false;
		ImManagerService.instanceRef = null;
		ImManagerService.sessionReady = null;
		ReflectionHelpers.setStaticField(ImClient.class, "instance", null);
		ReflectionHelpers.setStaticField(ImBusiness.class, "friendsManager", null);
		ReflectionHelpers.setStaticField(ImBusiness.class, "systemMessageManager", null);
		ReflectionHelpers.setStaticField(ImBusiness.class, "userInfo", new UserInfo());
		ReflectionHelpers.setStaticField(ImBusiness.class, "myQQInfo", new BaseQQInfo());
		ReflectionHelpers.setStaticField(BackRunManager.class, "instance", null); // its listeners are the app's message box
		BaseDesktopApplication.loginState = BaseDesktopApplication.LoginState.UNLOGIN;
	}

	@After
	public void end() {
		endProcesses();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			if (done.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** The first visible view under root showing text. */
	static View withText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString().strip())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = withText(((ViewGroup) root).getChildAt(i), text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** The visible texts under root, each between '|'. */
	static String texts(View root) {
		return "|" + collect(root);
	}

	static String collect(View root) {
		if (root.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder sb = new StringBuilder(root instanceof TextView ? ((TextView) root).getText().toString().strip() + "|" : "");
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			sb.append(collect(((ViewGroup) root).getChildAt(i)));
		}
		return sb.toString();
	}

	View widget(String name) {
		Activity a = desktop.getLocalActivityManager().getActivity(name);
		return a == null ? null : a.getWindow().getDecorView();
	}

	/** Waits until the app starts an activity of the class and returns its intent (others started meanwhile are passed over). */
	Intent started(Class<?> activity) throws InterruptedException {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null;) {
				found[0] = activity.getName().equals(i.getComponent().getClassName()) ? i : null;
			}
			return found[0] != null;
		});
		return found[0];
	}

	void launch() throws Exception {
		StandInServers.start();
		server = ImServer.get();
		ServiceHost.install(app);
		desktop = Robolectric.buildActivity(DesktopActivity.class).setup().get();
		waitFor(() -> widget(QQ) != null && widget(USER) != null);
	}

	/** Taps the contacts widget's login button; the login dialog it starts comes up. */
	RequestLoginActivity loginDialog() throws Exception {
		withText(widget(QQ), "登录").performClick();
		return Robolectric.buildActivity(RequestLoginActivity.class, started(RequestLoginActivity.class)).setup().get();
	}

	/** Types the account and password (autoLogin: ticks 自动登录) and taps 登录. */
	static void submit(RequestLoginActivity dialog, String uin, String password, boolean autoLogin) {
		((EditText) dialog.findViewById(R.id.e_username)).setText(uin);
		((EditText) dialog.findViewById(R.id.e_password)).setText(password);
		((CheckBox) dialog.findViewById(R.id.c_box_autoLogin)).setChecked(autoLogin);
		dialog.findViewById(R.id.btn_login).performClick();
	}

	static int imStatus() {
		return ImClient.getInstance().getImStatus();
	}

	static boolean online() {
		return ImManagerService.sessionReady != null && imStatus() >= 100;
	}

	void loginAs(String uin, String password) throws Exception {
		launch();
		submit(loginDialog(), uin, password, false);
		waitFor(ImJobsTest::online);
	}

	/** Taps the user widget's nick: the status popup's view. */
	View userPopup() {
		widget(USER).findViewById(R.id.user_widget_nick_layout).performClick();
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	/** Another client signs in to the IM server as uin (its line protocol); closing the socket signs it out. */
	static Socket elsewhere(long uin, String password) throws Exception {
		String address = HostMapping.hostAliases.get("im.messenger.example");
		Socket s = new Socket("127.0.0.1", Integer.parseInt(address.substring(address.indexOf(':') + 1)));
		s.setSoTimeout(30000);
		s.getOutputStream().write(("{\"id\":1,\"op\":\"login\",\"uin\":\"" + uin + "\",\"pw\":\"" + FileHashUtils.md5(password)
				+ "\",\"client\":1411}\n").getBytes("UTF-8"));
		assertTrue(new BufferedReader(new InputStreamReader(s.getInputStream())).readLine().contains("\"code\":0"));
		return s;
	}

	@Test
	public void job1Login() throws Exception {
		launch();
		int toasts = ShadowToast.shownToastCount();
		RequestLoginActivity dialog = loginDialog();
		submit(dialog, "10002", "not-the-password", false);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("帐号或密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals("the form again", 0, ((ViewSwitcher) dialog.findViewById(R.id.logindialog_view_switcher)).getDisplayedChild());
		assertNull("no IM service for a failed login", ServiceHost.service());
		assertEquals(ImServer.OFFLINE, server.account(10002).status);

		submit(dialog, "10004", "pass1004", false); // asks for a captcha
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.img_vcode) != null);
		AlertDialog captcha = ShadowAlertDialog.getLatestAlertDialog();
		ImageView image = (ImageView) captcha.findViewById(R.id.img_vcode);
		waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() == -1); // the image came; the user reads it
		((EditText) captcha.findViewById(R.id.e_vcode)).setText(server.lastCaptchaCode());
		captcha.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(ImJobsTest::online);
		assertTrue(dialog.isFinishing());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(ImServer.ONLINE, server.account(10004).status);
		assertEquals(server.account(10004).skey, ImManagerService.userInfo.getSkey());
		waitFor(() -> texts(widget(USER)).contains("|阿强|") && texts(widget(QQ)).contains("|我的好友(0/1)|"));
		assertEquals("remembered", "10004", new UinHistoryStore().getLastUseUin());
		assertEquals(Arrays.asList("10004"), Arrays.asList(new UinHistoryStore().getUinList()));

		assertTrue("a second login screen closes at once", Robolectric.buildActivity(RequestLoginActivity.class).setup().get().isFinishing());
		waitFor(() -> !DesktopJobsTest.busy());
		assertTrue("and leaves the session", online());
		assertEquals(ImServer.ONLINE, server.account(10004).status);
	}

	@Test
	public void job2Contacts() throws Exception {
		loginAs("10001", "pass1001");
		server.sendMessage(10002, 10001, "在吗？");
		View qq = widget(QQ);
		assertTrue(texts(qq).contains("|在线好友(0/0)|我的好友(0/2)|同学(0/1)|"));
		View friends = qq.findViewById(R.id.friendlist_popupwin), group = withText(qq, "我的好友(0/2)");
		((ExpandableListView) friends).performItemClick(group, ((ExpandableListView) friends).getPositionForView(group), 0);
		waitFor(() -> texts(qq).contains("|我的好友(0/2)|小红||今天天气不错|王老师|"));

		Socket xiaohong = elsewhere(10002, "pass1002");
		waitFor(() -> texts(qq).contains("|在线好友(1/1)|我的好友(1/2)|小红|[QQ for Pad登录]|今天天气不错|"));
		server.setStatus(10002, ImServer.AWAY);
		waitFor(() -> ImBusiness.getFriendsManager().getBuddyList().findBuddyInfo("10002").getOnlineStatus() == 101);
		xiaohong.close();
		waitFor(() -> texts(qq).contains("|在线好友(0/0)|我的好友(0/2)|小红||今天天气不错|"));

		withText(qq, "群").performClick();
		waitFor(() -> texts(qq.findViewById(R.id.grouplist_popupwin)).equals("|技术交流群|同学会|"));
		withText(qq, "讨论组").performClick();
		waitFor(() -> texts(qq.findViewById(R.id.discusslist_popupwin)).equals("|周末聚会|"));
		withText(qq, "最近联系人").performClick();
		waitFor(() -> texts(qq.findViewById(R.id.contact_ListView)).startsWith("|1|小红|"));
	}

	@Test
	public void job3StatusAndSignature() throws Exception {
		loginAs("10001", "pass1001");
		View popup = userPopup();
		int[][] choices = { { R.id.user_widget_pop_online_away_layout, ImServer.AWAY }, { R.id.user_widget_pop_online_hidden_layout,
				ImServer.HIDDEN }, { R.id.user_widget_pop_online_online_layout, ImServer.ONLINE } };
		String[] shown = { "离开", "隐身", "在线" };
		for (int i = 0; i < choices.length; i++) {
			popup.findViewById(R.id.user_widget_pop_onlinerow).performClick();
			popup.findViewById(choices[i][0]).performClick();
			int expected = choices[i][1];
			waitFor(() -> server.account(10001).status == expected);
			assertEquals(shown[i], ((TextView) popup.findViewById(R.id.user_widget_pop_online)).getText().toString());
		}
		EditText signature = (EditText) popup.findViewById(R.id.user_widget_pop_sig);
		assertEquals("好好学习，天天向上", signature.getText().toString());
		assertTrue(signature.requestFocus());
		signature.setText("今天也要加油");
		signature.onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitFor(() -> "今天也要加油".equals(server.account(10001).signature));
		assertTrue(texts(widget(USER)), texts(widget(USER)).contains("|小明|今天也要加油|"));
	}

	@Test
	public void job4Logout() throws Exception {
		launch();
		submit(loginDialog(), "10001", "pass1001", true);
		waitFor(ImJobsTest::online);
		userPopup().findViewById(R.id.user_widget_pop_logoutbutton).performClick();
		Robolectric.buildActivity(LogoutActivity.class, started(LogoutActivity.class)).setup();
		waitFor(() -> imStatus() == 0 && server.account(10001).status == ImServer.OFFLINE);
		waitFor(() -> texts(widget(QQ)).contains("|您还没有登录|登录|") && !texts(widget(USER)).contains("小明"));
		UacInfo settings = new UacInfo();
		settings.load(app, "10001");
		assertFalse("logging out turns auto-login off", settings.isAutoLogin());

		RequestLoginActivity dialog = loginDialog(); // the remembered account with its saved password
		assertEquals("10001", ((EditText) dialog.findViewById(R.id.e_username)).getText().toString());
		assertEquals("**********", ((EditText) dialog.findViewById(R.id.e_password)).getText().toString());
		((CheckBox) dialog.findViewById(R.id.c_box_autoLogin)).setChecked(true);
		dialog.findViewById(R.id.btn_login).performClick();
		waitFor(ImJobsTest::online);
		shadowOf(desktop).clickMenuItem(DesktopActivity.MENU_QUIT); // log out and quit
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Robolectric.buildActivity(LogoutActivity.class, started(LogoutActivity.class)).setup();
		waitFor(() -> imStatus() == 0 && server.account(10001).status == ImServer.OFFLINE);
		assertTrue(started(DesktopActivity.class).getBooleanExtra(DesktopActivity.EXTRA_EXIT, false));

		loginDialog(); // auto-login stayed on: the dialog signs in by itself
		waitFor(ImJobsTest::online);
		assertEquals(ImServer.ONLINE, server.account(10001).status);
	}

	@Test
	public void job5KickedOff() throws Exception {
		loginAs("10001", "pass1001");
		Socket other = elsewhere(10001, "pass1001");
		Robolectric.buildActivity(UnusualOfflineActivity.class, started(UnusualOfflineActivity.class)).setup();
		assertEquals(30, imStatus());
		AlertDialog kicked = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的帐号在别处登录，您已被迫下线", shadowOf(kicked).getTitle().toString());
		kicked.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 重新登录
		waitFor(ImJobsTest::online);
		assertEquals(ImServer.ONLINE, server.account(10001).status);
		assertEquals("the other client is kicked in turn", '{', other.getInputStream().read());
		other.close();

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		server.dropConnection(10001); // the network goes away
		waitFor(() -> imStatus() == 30);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
		waitFor(ImJobsTest::online);
		assertTrue(ShadowToast.showedToast("QQ自动重连中..."));
		assertEquals(ImServer.ONLINE, server.account(10001).status);
	}

	/** The last IM status broadcast and the ongoing status notification (title, text, ongoing). */
	String statusShown() {
		int status = -1;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("com.tencent.android.pad.IM_STATUS_CHANGED".equals(i.getAction())) {
				status = i.getIntExtra("com.tencent.android.pad.extra.EXTRA_IM_STATUS", -1);
			}
		}
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(501);
		return status + (n == null ? "" : " " + n.extras.getString(Notification.EXTRA_TITLE) + " "
				+ n.extras.getString(Notification.EXTRA_TEXT) + " " + ((n.flags & Notification.FLAG_ONGOING_EVENT) != 0));
	}

	@Test
	public void job6NotificationAndBroadcast() throws Exception {
		loginAs("10001", "pass1001");
		assertEquals("100 小明 在线 true", statusShown());
		Socket other = elsewhere(10001, "pass1001");
		started(UnusualOfflineActivity.class);
		assertEquals("30 小明 离线 true", statusShown());
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(501);
		assertEquals("a tap opens the kicked-off dialog", UnusualOfflineActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		other.close();
		userPopup().findViewById(R.id.user_widget_pop_logoutbutton).performClick();
		Robolectric.buildActivity(LogoutActivity.class, started(LogoutActivity.class)).setup();
		waitFor(() -> imStatus() == 0);
		assertEquals("0", statusShown());
	}

	@Test
	public void savedAccountsAreWholeEntries() {
		UinHistoryStore store = new UinHistoryStore();
		for (String uin : new String[] { "12345", "234", "12", "5" }) {
			store.addUin(uin);
		}
		store.setLastUseUin("5");
		store.forgetUin("5"); // the last used, also the list's last entry
		store.forgetUin("12");
		assertEquals(Arrays.asList("12345", "234"), Arrays.asList(store.getUinList()));
		assertEquals("234", store.getLastUseUin());
	}

	@Test
	public void historyOfTheFirstDatabaseVersionOutlivesTheUpgrade() throws Exception {
		File file = app.getDatabasePath("MessageLog"); // as the first version kept it
		file.getParentFile().mkdirs();
		SQLiteDatabase legacy = SQLiteDatabase.openOrCreateDatabase(file, null);
		legacy.execSQL("create table TB_10001_10002 (FROMUIN TEXT, TOUIN TEXT, ISMINE INTEGER, DATE INTEGER, CONTENT TEXT, GROUPCODE TEXT, SENDUIN TEXT)");
		legacy.execSQL("insert into TB_10001_10002 values (?, ?, 0, 1, ?, '', '')", new Object[] { "10002", "10001", "你好" });
		legacy.setVersion(1);
		legacy.close();
		MessageDao.upgradeDatabase(app, "10001", null);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				app.getDatabasePath("10001_msg.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("select content from message", null);
		assertTrue(c.moveToFirst());
		assertEquals("你好", c.getString(0));
		c.close();
		db.close();
	}
}
