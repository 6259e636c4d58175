package com.tencent.android.pad.im;

import static com.tencent.android.pad.im.ImJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.im.ui.BuddyAddDetailActivity;
import com.tencent.android.pad.im.ui.BuddyAddDialogHelper;
import com.tencent.android.pad.im.ui.BuddySearchActivity;
import com.tencent.android.pad.im.ui.SystemMessageDialog;
import com.tencent.android.pad.im.widget.MessageWidgetConfigure;
import com.tencent.android.pad.im.widget.WidgetPTLoginActivity;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.BackRunManager;
import com.tencent.android.pad.paranoid.cache.FileHelper;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.tt.TTBrowserActivity;
import com.tencent.qplus.conn.LoginFacade;
import com.tencent.qplus.data.SystemInfo;
import com.tencent.standin.im.ImServer;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.Arrays;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Buddy search and add, requests from others, system messages, avatars, message-widget slips. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class BuddyAddJobsTest {
	final ImJobsTest im = new ImJobsTest();

	@BeforeClass
	public static void endProcesses() {
		ImJobsTest.endProcesses();
	}

	@After
	public void end() {
		ImJobsTest.endProcesses();
	}

	/** The contacts widget's 加好友 opens the search screen. */
	BuddySearchActivity search() throws Exception {
		im.widget(QQ).findViewById(R.id.qqwidget_addfriend).performClick();
		return Robolectric.buildActivity(BuddySearchActivity.class, im.started(BuddySearchActivity.class)).setup().get();
	}

	/** Types text into the edit and taps its search button; returns the result list once the search ended. */
	static ListView find(BuddySearchActivity search, int edit, int button, String text) throws Exception {
		((EditText) search.findViewById(edit)).setText(text);
		search.findViewById(button).performClick();
		waitFor(() -> !((android.app.Dialog) ReflectionHelpers.getField(search, "progressDialog")).isShowing());
		return (ListView) search.findViewById(R.id.buddy_search_listView);
	}

	/** The message box's row of position i (as the box's list shows it). */
	static View messageBoxRow(int i) {
		ListView list = (ListView) ReflectionHelpers.getField(BaseDesktopApplication.appState, "messageList");
		return list.getAdapter().getView(i, null, list);
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void job1SearchAndAddByAllowMode() throws Exception {
		im.loginAs("10002", "pass1002");
		BuddySearchActivity search = search();
		ListView list = find(search, R.id.search_by_uin_edit, R.id.search_by_uin_btn, "10004");
		waitFor(() -> texts(list).contains("|阿强|"));
		find(search, R.id.search_by_uin_edit, R.id.search_by_uin_btn, "aqiang@mail.example");
		waitFor(() -> texts(list).contains("|阿强|"));
		find(search, R.id.search_by_nick_edit, R.id.search_by_nick_btn, "小");
		waitFor(() -> texts(list).contains("|小明|") && !texts(list).contains("|小红|"));
		int toasts = ShadowToast.shownToastCount();
		find(search, R.id.search_by_nick_edit, R.id.search_by_nick_btn, "无此人");
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("您输入的昵称不存在", ShadowToast.getTextOfLatestToast());

		find(search, R.id.search_by_uin_edit, R.id.search_by_uin_btn, "10004");
		waitFor(() -> texts(list).contains("|阿强|"));
		list.getChildAt(0).findViewById(R.id.buddy_add_btn).performClick(); // 阿强 refuses everybody
		waitFor(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains("|阿强|"));
		assertEquals("关闭", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		try {
			im.server.account(10004).allow = 3; // now he asks a question
			im.server.account(10004).question = "我的小名？";
			list.getChildAt(0).findViewById(R.id.buddy_add_btn).performClick();
			waitFor(() -> texts(dialog().getWindow().getDecorView()).contains("|我的小名？|"));
			dialog().dismiss();
			im.server.account(10004).allow = 0; // now anybody may add him
			list.getChildAt(0).findViewById(R.id.buddy_add_btn).performClick();
			waitFor(() -> "加好友成功".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(texts(dialog().getWindow().getDecorView()).contains("您成功添加阿强 (10004) 为好友"));
			assertTrue(im.server.account(10002).buddies.containsKey(10004L));
			assertNotNull(ImBusiness.getFriendsManager().getBuddyList().findBuddyInfo("10004"));
		} finally {
			im.server.account(10004).allow = 2;
			im.server.account(10004).question = "";
			im.server.account(10002).buddies.remove(10004L);
		}
	}

	@Test
	public void job2DetailOfAResult() throws Exception {
		im.loginAs("10002", "pass1002");
		ListView list = find(search(), R.id.search_by_nick_edit, R.id.search_by_nick_btn, "阿");
		waitFor(() -> texts(list).contains("|阿强|"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		BuddyAddDetailActivity detail = Robolectric.buildActivity(BuddyAddDetailActivity.class,
				im.started(BuddyAddDetailActivity.class)).setup().get();
		String shown = texts(detail.getWindow().getDecorView());
		assertTrue(shown, shown.contains("|马|") && shown.contains("|1990年1月1日|") && shown.contains("|aqiang@mail.example|"));
	}

	@Test
	public void job3RequestAnsweredFromTheMessageBox() throws Exception {
		im.loginAs("10002", "pass1002");
		im.server.requestBuddy(10004, 10002, "我是阿强");
		waitFor(() -> ImBusiness.getSystemMessageManager().getBuddyAddSessions().size() == 1);
		View row = messageBoxRow(0);
		assertTrue(texts(row), texts(row).contains("|阿强 (1)|验证消息|"));
		try {
			row.performClick();
			Robolectric.buildActivity(BuddyAddDialogHelper.class, im.started(BuddyAddDialogHelper.class)).setup();
			AlertDialog request = dialog();
			assertTrue(texts(request.getWindow().getDecorView()).contains("|验证信息：我是阿强|"));
			((RadioButton) request.findViewById(R.id.Group_accept_add)).setChecked(true); // accept and add him too
			request.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitFor(() -> texts(request.getWindow().getDecorView()).contains("|您成功添加阿强为好友|"));
			assertTrue(im.server.account(10002).buddies.containsKey(10004L) && im.server.account(10004).buddies.containsKey(10002L));
			assertNotNull(ImBusiness.getFriendsManager().getBuddyList().findBuddyInfo("10004"));
		} finally {
			im.server.account(10002).buddies.remove(10004L);
			im.server.account(10004).buddies.remove(10002L);
		}
	}

	@Test
	public void job4AddWithAVerifyCode() throws Exception {
		im.loginAs("10002", "pass1002");
		im.server.setCaptcha(10004, false);
		Socket aqiang = elsewhere(10004, "pass1004");
		try {
			im.server.account(10004).allow = 4; // asks for a verify code, then a verify text
			ListView list = find(search(), R.id.search_by_nick_edit, R.id.search_by_nick_btn, "阿");
			waitFor(() -> texts(list).contains("|阿强|"));
			list.getChildAt(0).findViewById(R.id.buddy_add_btn).performClick();
			waitFor(() -> dialog() != null && dialog().findViewById(R.id.img_vcode) != null);
			AlertDialog code = dialog();
			ImageView image = (ImageView) code.findViewById(R.id.img_vcode);
			waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() == -1); // the image came; the user reads it
			((EditText) code.findViewById(R.id.e_vcode)).setText(im.server.lastCaptchaCode());
			code.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			waitFor(() -> dialog() != code && dialog().findViewById(R.id.editText_verify) != null);
			((EditText) dialog().findViewById(R.id.editText_verify)).setText("我是小红");
			dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitFor(() -> "关闭".equals(dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString()));
			BufferedReader in = new BufferedReader(new InputStreamReader(aqiang.getInputStream(), "UTF-8"));
			String line;
			while (!(line = in.readLine()).contains("buddyadd")) { // what 阿强's client gets
			}
			assertEquals("我是小红", new String(Base64.getDecoder().decode(new JSONObject(line).getString("data")), "GBK"));
		} finally {
			im.server.account(10004).allow = 2;
			im.server.account(10004).question = "";
			im.server.setCaptcha(10004, true);
			aqiang.close();
		}
	}

	@Test
	public void job5SystemMessageShowsAndOpensItsDialog() throws Exception {
		im.loginAs("10002", "pass1002");
		im.server.sendSystemMessage(10000, 10002, "系统维护", "今晚十点维护", "http://portal.example/notice");
		im.server.sendSystemMessage(10000, 10002, "安全提醒", "请勿泄露密码");
		waitFor(() -> ImBusiness.getSystemMessageManager().getSystemSessions().size() == 2);
		View row = messageBoxRow(0);
		assertTrue(texts(row), texts(row).contains("|系统消息 (1)|系统维护|"));
		row.performClick();
		Robolectric.buildActivity(SystemMessageDialog.class, im.started(SystemMessageDialog.class)).setup();
		assertEquals("系统维护", shadowOf(dialog()).getTitle().toString());
		assertTrue(texts(messageBoxRow(0)).contains("|安全提醒|")); // the other one stays in the box
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("|今晚十点维护|"));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 查看详情
		assertEquals("http://portal.example/notice", im.started(TTBrowserActivity.class).getStringExtra(TTBrowserActivity.EXTRA_URL));

		ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo(im.app.getPackageName(),
				android.os.Process.myPid(), null);
		me.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND; // the app goes to the background
		shadowOf((ActivityManager) im.app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(me));
		waitFor(() -> !BackRunManager.getInstance().isFrontRunning());
		im.server.sendSystemMessage(10000, 10002, "新功能", "欢迎试用", "http://portal.example/new");
		NotificationManager nm = (NotificationManager) im.app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getNotification(507) != null);
		Notification n = shadowOf(nm).getNotification(507);
		assertEquals("新功能", n.tickerText.toString());
		SystemInfo info = shadowOf(n.contentIntent).getSavedIntent().getParcelableExtra("systeminfo");
		assertEquals("http://portal.example/new", info.getDetailUrl());
	}

	@Test
	public void job6FacesLoad() throws Exception {
		im.loginAs("10001", "pass1001");
		View qq = im.widget(QQ), group = withText(qq, "我的好友(0/2)");
		ExpandableListView friends = (ExpandableListView) qq.findViewById(R.id.friendlist_popupwin);
		friends.performItemClick(group, friends.getPositionForView(group), 0);
		waitFor(() -> texts(qq).contains("|小红|"));
		File face = FileHelper.getFile("qq", "10002"); // where the contacts widget keeps the face it loaded
		waitFor(() -> face.length() > 0);
		assertEquals("小红's face (2)", Color.HSBtoRGB(2 / 12f, 0.6f, 0.9f), ImageIO.read(face).getRGB(0, 0));
	}

	@Test
	public void job7MessageWidgetSignsInHiddenAndNamesStepTwo() throws Exception {
		im.launch();
		ActivityController<MessageWidgetConfigure> controller = Robolectric.buildActivity(MessageWidgetConfigure.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1)).setup();
		MessageWidgetConfigure configure = controller.get();
		configure.findViewById(R.id.tip_nextstep_button).performClick();
		((EditText) configure.findViewById(R.id.widget_username)).setText("10003");
		((EditText) configure.findViewById(R.id.widget_password)).setText("pass1003");
		configure.findViewById(R.id.nextstep_button).performClick();
		IntentForResult login = shadowOf(configure).getNextStartedActivityForResult();
		controller.pause().stop(); // the login screen covers it; back from it, Android restarts it before the result
		try {
			WidgetPTLoginActivity widgetLogin = Robolectric.buildActivity(WidgetPTLoginActivity.class, login.intent).setup().get();
			waitFor(widgetLogin::isFinishing);
			assertEquals(ImServer.HIDDEN, im.server.account(10003).status);
			controller.restart();
			shadowOf(configure).receiveResult(login.intent, shadowOf(widgetLogin).getResultCode(), shadowOf(widgetLogin).getResultIntent());
			controller.resume();
			assertEquals("the friend step", 2, ((android.widget.ViewFlipper) configure.findViewById(R.id.widget_flipper)).getDisplayedChild());
			assertEquals("轻松两步，设置QQ小插件：设置关注好友", ((TextView) configure.findViewById(R.id.widget_title)).getText().toString());
		} finally {
			LoginFacade.logout("10003");
		}
	}

	@Test
	public void widgetLoginErrorOnAWapNetworkWaitsForItsDialog() throws Exception {
		im.launch();
		MessageWidgetConfigure configure = Robolectric.buildActivity(MessageWidgetConfigure.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1)).setup().get();
		configure.findViewById(R.id.tip_nextstep_button).performClick();
		((EditText) configure.findViewById(R.id.widget_username)).setText("10003");
		((EditText) configure.findViewById(R.id.widget_password)).setText("not-the-password");
		configure.findViewById(R.id.nextstep_button).performClick();
		IntentForResult login = shadowOf(configure).getNextStartedActivityForResult();
		NetworkInfo wap = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
				NetworkInfo.State.CONNECTED);
		shadowOf(wap).setExtraInfo("cmwap");
		shadowOf((ConnectivityManager) im.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wap);
		WidgetPTLoginActivity widgetLogin = Robolectric.buildActivity(WidgetPTLoginActivity.class, login.intent).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "登录失败".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		assertFalse("the screen stays under its dialog", widgetLogin.isFinishing());
		error.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(widgetLogin::isFinishing);
		assertFalse(shadowOf(widgetLogin).getResultIntent().getBooleanExtra("booleanResult", true));
	}
}
