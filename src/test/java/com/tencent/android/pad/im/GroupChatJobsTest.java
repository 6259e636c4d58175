package com.tencent.android.pad.im;

import static com.tencent.android.pad.im.ChatJobsTest.clickable;
import static com.tencent.android.pad.im.ImJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.im.ui.BuddyAddDetailActivity;
import com.tencent.android.pad.im.ui.ChatFrameActivity;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.desktop.WidgetView;
import com.tencent.qplus.conn.MsgDecoder;
import com.tencent.qplus.conn.MsgEncoder;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.qplus.data.MessageContent;
import com.tencent.standin.im.ImServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Group, discussion and temporary chat, discussion members, group mask, the message box. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class GroupChatJobsTest {
	final ImJobsTest im = new ImJobsTest();
	final List<JSONObject> received = new CopyOnWriteArrayList<JSONObject>(); // the messages the other client gets
	final List<Socket> others = new ArrayList<Socket>();

	@BeforeClass
	public static void endProcesses() {
		ImJobsTest.endProcesses();
	}

	@After
	public void end() throws Exception {
		ImJobsTest.endProcesses();
		for (Socket s : others) {
			s.close();
		}
	}

	/** 10001 logs in here; uin logs in elsewhere. */
	void loginWith(long uin, String password) throws Exception {
		im.loginAs("10001", "pass1001");
		other(uin, password);
	}

	/** uin logs in elsewhere; the chat messages it gets are kept in received. */
	Socket other(long uin, String password) throws Exception {
		Socket other = elsewhere(uin, password);
		others.add(other);
		BufferedReader in = new BufferedReader(new InputStreamReader(other.getInputStream(), "UTF-8"));
		new Thread(() -> {
			try {
				for (String line; (line = in.readLine()) != null;) {
					if (line.contains("\"ev\":\"msg\"")) {
						received.add(new JSONObject(line));
					}
				}
			} catch (Exception e) {
			}
		}).start();
		return other;
	}

	static String text(JSONObject message) throws Exception {
		return new String(Base64.getDecoder().decode(message.getString("data")), "GBK");
	}

	/** Opens the chat of the row named name in the contacts widget's tab (群 or 讨论组). */
	ActivityController<ChatFrameActivity> openFromWidget(String tab, String name) throws Exception {
		View qq = im.widget(QQ);
		withText(qq, tab).performClick();
		waitFor(() -> withText(qq, name) != null);
		clickable(withText(qq, name)).performClick();
		return Robolectric.buildActivity(ChatFrameActivity.class, im.started(ChatFrameActivity.class)).setup();
	}

	static void send(ChatFrameActivity chat, String text) {
		((EditText) chat.findViewById(R.id.et_content)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
	}

	@Test
	public void groupMessage() throws Exception {
		loginWith(10002, "pass1002");
		ActivityController<ChatFrameActivity> controller = openFromWidget("群", "技术交流群");
		ChatFrameActivity chat = controller.get();
		View root = chat.getWindow().getDecorView();
		send(chat, "大家好");
		waitFor(() -> received.size() == 1);
		assertEquals(1, received.get(0).getInt("type"));
		assertEquals(800001, received.get(0).getLong("code"));
		assertTrue(text(received.get(0)).contains("大家好"));
		waitFor(() -> texts(root).contains("|大家好"));
		assertTrue(texts(root), texts(root).startsWith("||技术交流群|"));

		withText(im.widget(QQ), "讨论组").performClick(); // and in a discussion
		waitFor(() -> withText(im.widget(QQ), "周末聚会") != null);
		clickable(withText(im.widget(QQ), "周末聚会")).performClick();
		controller.newIntent(im.started(ChatFrameActivity.class));
		send(chat, "周末好");
		waitFor(() -> received.size() == 2);
		assertEquals(3, received.get(1).getInt("type"));
		assertEquals(700001, received.get(1).getLong("guin"));
		waitFor(() -> texts(root).contains("|周末好"));
	}

	/** The client logged in elsewhere sends text as a message of type (0 chat, 1 group, 11 temporary: gid, mask 1 a discussion's). */
	static void message(Socket from, int type, String to, String gid, int mask, String text) throws Exception {
		byte[] data = ReflectionHelpers.callStaticMethod(ImServer.class, "chatPacket", ClassParameter.from(String.class, text));
		from.getOutputStream().write(("{\"id\":9,\"op\":\"msg\",\"type\":" + type + ",\"to\":\"" + to + "\",\"gid\":\"" + gid
				+ "\",\"mask\":" + mask + ",\"data\":\"" + Base64.getEncoder().encodeToString(data) + "\"}\n").getBytes("UTF-8"));
	}

	/** Taps the row showing row in the member page that the title bar's button named button opens; the chat it starts. */
	void member(ActivityController<ChatFrameActivity> controller, String button, String row) throws Exception {
		View root = controller.get().getWindow().getDecorView();
		withText(root, button).performClick();
		waitFor(() -> withText(root, row) != null);
		clickable(withText(root, row)).performClick();
		controller.newIntent(im.started(ChatFrameActivity.class));
	}

	@Test
	public void temporaryChats() throws Exception {
		im.launch();
		List<Long> weekend = discussion(700001).members;
		weekend.add(10004L); // 阿强 joins 周末聚会 for this test: neither 老王 (同学会) nor 小红 (周末聚会) is a buddy of his
		try {
			submit(im.loginDialog(), "10004", "pass1004", false); // answers the captcha as job1Login does
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.img_vcode) != null);
			AlertDialog captcha = ShadowAlertDialog.getLatestAlertDialog();
			ImageView image = (ImageView) captcha.findViewById(R.id.img_vcode);
			waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() == -1);
			((EditText) captcha.findViewById(R.id.e_vcode)).setText(im.server.lastCaptchaCode());
			captcha.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			waitFor(ImJobsTest::online);
			Socket laowang = other(10003, "pass1003"), xiaohong = other(10002, "pass1002");

			ActivityController<ChatFrameActivity> controller = openFromWidget("群", "同学会");
			ChatFrameActivity chat = controller.get();
			View root = chat.getWindow().getDecorView();
			member(controller, "群成员", "老王   10003");
			waitFor(() -> texts(root).contains("|老王-来自群：同学会|"));
			send(chat, "你好老王");
			waitFor(() -> received.size() == 1);
			assertEquals(10003, received.get(0).getLong("to"));
			assertEquals(11, received.get(0).getInt("type"));
			assertEquals(900002, received.get(0).getLong("guin"));
			assertTrue(text(received.get(0)).contains("你好老王"));
			message(laowang, 11, "10004", "900002", 0, "老王回你");
			waitFor(() -> texts(root).contains("|老王回你|"));
			assertTrue(texts(root), texts(root).contains("|老王-来自群：同学会|") && texts(root).contains("|老王 ")); // tab, sender
			withText(root, "好友资料").performClick();
			View profile = Robolectric.buildActivity(BuddyAddDetailActivity.class, im.started(BuddyAddDetailActivity.class))
					.setup().get().getWindow().getDecorView();
			assertTrue(texts(profile), texts(profile).startsWith("|老王|10003|"));

			withText(im.widget(QQ), "讨论组").performClick();
			waitFor(() -> withText(im.widget(QQ), "周末聚会") != null);
			clickable(withText(im.widget(QQ), "周末聚会")).performClick();
			controller.newIntent(im.started(ChatFrameActivity.class));
			member(controller, "成员", "小红   10002");
			waitFor(() -> texts(root).contains("|小红-来自讨论组：周末聚会|"));
			send(chat, "你好小红");
			waitFor(() -> received.size() == 2);
			assertEquals(10002, received.get(1).getLong("to"));
			assertEquals(700001, received.get(1).getLong("guin"));
			assertTrue(text(received.get(1)).contains("你好小红"));
			message(xiaohong, 11, "10004", "700001", 1, "小红回你");
			waitFor(() -> texts(root).contains("|小红回你|"));
			assertTrue(texts(root), texts(root).contains("|小红-来自讨论组：周末聚会|") && texts(root).contains("|小红 ")
					&& !texts(root).contains("老王回你"));
		} finally {
			weekend.remove(10004L);
		}
	}

	@SuppressWarnings("unchecked")
	static ImServer.Discuss discussion(long id) {
		return ((Map<Long, ImServer.Discuss>) ReflectionHelpers.getField(ImServer.get(), "discusses")).get(id);
	}

	/** In the chat's friend picker: opens the first category and ticks the buddy shown as name. */
	static void pick(ChatFrameActivity chat, String name) throws Exception {
		ExpandableListView list = (ExpandableListView) chat.findViewById(R.id.chatwin_select_friend_list);
		waitFor(() -> list.getChildCount() > 0);
		if (!list.isGroupExpanded(0)) {
			list.performItemClick(list.getChildAt(0), 0, 0);
		}
		waitFor(() -> withText(list, name) != null);
		View row = withText(list, name);
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	@Test
	public void discussionAddMembers() throws Exception {
		im.loginAs("10001", "pass1001");
		ChatFrameActivity chat = openFromWidget("讨论组", "周末聚会").get();
		View root = chat.getWindow().getDecorView();
		ImServer.Discuss weekend = discussion(700001);
		try {
			withText(root, "添加成员").performClick();
			pick(chat, "王老师");
			withText(root, "确定").performClick();
			waitFor(() -> weekend.members.size() == 3);
			assertEquals(Arrays.asList(10001L, 10002L, 10003L), weekend.members);
			assertEquals("no new discussion", 1, ((Map<?, ?>) ReflectionHelpers.getField(ImServer.get(), "discusses")).size());
			withText(root, "成员").performClick();
			waitFor(() -> withText(root, "老王   10003") != null);
		} finally {
			weekend.members.remove(10003L);
		}
	}

	@Test
	public void discussionNamedByFirstMessage() throws Exception {
		im.loginAs("10001", "pass1001");
		ActivityController<ChatFrameActivity> controller = openFromWidget("群", "技术交流群");
		ChatFrameActivity chat = controller.get();
		View root = chat.getWindow().getDecorView();
		Map<?, ?> discussions = ReflectionHelpers.getField(ImServer.get(), "discusses");
		try {
			withText(root, "发起讨论组").performClick();
			pick(chat, "小红");
			pick(chat, "王老师");
			withText(root, "确定").performClick();
			controller.newIntent(im.started(ChatFrameActivity.class));
			ImServer.Discuss created = (ImServer.Discuss) discussions.values().toArray()[1];
			assertEquals(Arrays.asList(10001L, 10002L, 10003L), created.members);
			assertEquals("普通讨论组", created.name);
			send(chat, "周五一起吃饭");
			waitFor(() -> "周五一起吃饭".equals(created.name));
		} finally {
			discussions.keySet().retainAll(Arrays.asList(700001L));
		}
	}

	@Test
	public void discussionMembersAndQuit() throws Exception {
		im.loginAs("10001", "pass1001");
		ChatFrameActivity chat = openFromWidget("讨论组", "周末聚会").get();
		View root = chat.getWindow().getDecorView();
		ImServer.Discuss weekend = discussion(700001);
		try {
			withText(root, "成员").performClick();
			waitFor(() -> texts(chat.findViewById(R.id.chatwin_discussmember_GridView)).equals("|小明   10001|小红   10002|"));
			withText(root, "退出讨论组").performClick();
			waitFor(() -> !weekend.members.contains(10001L));
			assertNull(ImBusiness.getFriendsManager().getDiscussList().getDiscussInfo("700001"));
		} finally {
			if (!weekend.members.contains(10001L)) {
				weekend.members.add(0, 10001L);
			}
		}
	}

	@Test
	public void groupMask() throws Exception {
		loginWith(10002, "pass1002");
		ChatFrameActivity chat = openFromWidget("群", "技术交流群").get();
		View root = chat.getWindow().getDecorView();
		try {
			RoboMenu menu = new RoboMenu(chat);
			chat.onPrepareOptionsMenu(menu);
			for (int i = 0; i < menu.size(); i++) {
				if ("屏蔽群消息".equals(menu.getItem(i).getTitle().toString())) {
					shadowOf(chat).clickMenuItem(menu.getItem(i).getItemId());
				}
			}
			waitFor(() -> Integer.valueOf(1).equals(im.server.account(10001).groupMasks.get(900001L)));
			message(others.get(0), 1, "900001", "0", 0, "群里有人吗");
			message(others.get(0), 0, "10001", "0", 0, "私聊在吗"); // comes after the group message
			waitFor(() -> ImBusiness.getSystemMessageManager().findSession("10002") != null);
			assertTrue(texts(root), texts(root).contains("|您开启了屏蔽消息（完全阻止群消息）功能，该提示仅本人可见。|"));
			assertFalse("no message from 红红 in the group", texts(root).contains("|红红 "));
		} finally {
			im.server.account(10001).groupMasks.clear();
		}
	}

	@Test
	public void messageBoxHidesOverTheOpenChat() throws Exception {
		im.loginAs("10001", "pass1001");
		WidgetView box = BaseDesktopApplication.appState;
		View banner = ReflectionHelpers.getField(box, "rootView");
		im.server.sendMessage(10002, 10001, "看这里");
		waitFor(() -> banner.isAttachedToWindow() && texts(banner).contains("|小红: 看这里  (1)|"));
		banner.findViewById(R.id.t_newmessage).performClick(); // the banner opens the list, a row the chat
		waitFor(() -> withText(banner, "小红 (1)") != null);
		clickable(withText(banner, "小红 (1)")).performClick();
		ChatFrameActivity chat = Robolectric.buildActivity(ChatFrameActivity.class, im.started(ChatFrameActivity.class)).setup().get();
		waitFor(() -> texts(chat.getWindow().getDecorView()).contains("|看这里|"));
		waitFor(() -> !banner.isAttachedToWindow());
	}

	@Test
	public void profileZodiac() throws Exception {
		im.loginAs("10001", "pass1001");
		View qq = im.widget(QQ);
		waitFor(() -> withText(qq, "我的好友(0/2)") != null);
		ExpandableListView friends = (ExpandableListView) qq.findViewById(R.id.friendlist_popupwin);
		View group = withText(qq, "我的好友(0/2)");
		friends.performItemClick(group, friends.getPositionForView(group), 0);
		waitFor(() -> withText(qq, "小红") != null);
		clickable(withText(qq, "小红")).performClick();
		ChatFrameActivity chat = Robolectric.buildActivity(ChatFrameActivity.class, im.started(ChatFrameActivity.class)).setup().get();
		chat.findViewById(R.id.chatwin_finfo_into_btn).performClick(); // 小红's profile: born 1990, the horse
		TextView zodiac = (TextView) chat.findViewById(R.id.textView_shengxiao2);
		waitFor(() -> "马".equals(zodiac.getText().toString()));
	}

	@Test
	public void groupPictureReferenceOfLengthZeroIsPassedOver() throws Exception {
		byte[] text = MsgEncoder.encodeMessages(new MessageContent[] { new MessageContent.MessageContentText("看") }, "GBK", null);
		byte[] reference = { 21, 55, ' ', ' ', '0', 'A', 'A' }; // a sender's element whose length field reads 0
		byte[] data = new byte[text.length + reference.length];
		System.arraycopy(text, 0, data, 0, 10);
		System.arraycopy(reference, 0, data, 10, reference.length);
		System.arraycopy(text, 10, data, 10 + reference.length, text.length - 10);
		GroupMessage message = new GroupMessage(1, 0, "800001", "10001", false, 1, "800001", "10002");
		Thread decoding = new Thread(() -> MsgDecoder.decodeMessage(message, data));
		decoding.setDaemon(true);
		decoding.start();
		decoding.join(10000);
		assertFalse("decoding ends", decoding.isAlive());
		String last = ((MessageContent.MessageContentText) message.contents[message.contents.length - 1]).getText();
		assertTrue(last, last.trim().endsWith("看")); // the text after it is decoded
	}
}
