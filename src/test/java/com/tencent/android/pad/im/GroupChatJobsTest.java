package com.tencent.android.pad.im;

import static com.tencent.android.pad.im.ChatJobsTest.clickable;
import static com.tencent.android.pad.im.ImJobsTest.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;

import com.tencent.android.pad.im.ui.ChatFrameActivity;
import com.tencent.android.pad.iphone5.R;
import com.tencent.standin.im.ImServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Base64;
import java.util.List;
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
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Project issue 8: group, discussion and temporary chat, discussion members, group mask, the message box. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class GroupChatJobsTest {
	final ImJobsTest im = new ImJobsTest();
	final List<JSONObject> received = new CopyOnWriteArrayList<JSONObject>(); // the messages the other client gets
	Socket other;

	@BeforeClass
	public static void endProcesses() {
		ImJobsTest.endProcesses();
	}

	@After
	public void end() throws Exception {
		ImJobsTest.endProcesses();
		if (other != null) {
			other.close();
		}
	}

	/** 10001 logs in here; uin logs in elsewhere, its chat messages are kept in received. */
	void loginWith(long uin, String password) throws Exception {
		im.loginAs("10001", "pass1001");
		other = elsewhere(uin, password);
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
	}

	/** The other client sends a request of its line protocol. */
	void otherSends(String request) throws Exception {
		OutputStream out = other.getOutputStream();
		out.write((request + "\n").getBytes("UTF-8"));
		out.flush();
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
		ChatFrameActivity chat = openFromWidget("群", "技术交流群").get();
		View root = chat.getWindow().getDecorView();
		send(chat, "大家好");
		waitFor(() -> received.size() == 1);
		assertEquals(1, received.get(0).getInt("type"));
		assertEquals(800001, received.get(0).getLong("code"));
		assertTrue(text(received.get(0)).contains("大家好"));
		waitFor(() -> texts(root).contains("|大家好"));
		assertTrue(texts(root), texts(root).startsWith("||技术交流群|"));
	}

	/** The other client sends text to 10001 in the temporary chat through group or discussion gid. */
	void otherReplies(String text, String gid) throws Exception {
		byte[] data = ReflectionHelpers.callStaticMethod(ImServer.class, "chatPacket", ClassParameter.from(String.class, text));
		otherSends("{\"id\":9,\"op\":\"msg\",\"type\":11,\"to\":\"10001\",\"gid\":\"" + gid + "\",\"data\":\""
				+ Base64.getEncoder().encodeToString(data) + "\"}");
	}

	@Test
	public void temporaryChats() throws Exception {
		loginWith(10002, "pass1002");
		ActivityController<ChatFrameActivity> controller = openFromWidget("群", "技术交流群");
		ChatFrameActivity chat = controller.get();
		View root = chat.getWindow().getDecorView();
		withText(root, "群成员").performClick(); // the group's member page, then the member 红红
		waitFor(() -> withText(root, "红红   10002") != null);
		clickable(withText(root, "红红   10002")).performClick();
		controller.newIntent(im.started(ChatFrameActivity.class));
		waitFor(() -> texts(root).contains("|红红-来自群：技术交流群|"));
		send(chat, "群里的你好");
		waitFor(() -> received.size() == 1);
		assertEquals(11, received.get(0).getInt("type"));
		assertEquals(900001, received.get(0).getLong("guin"));
		assertTrue(text(received.get(0)).contains("群里的你好"));
		otherReplies("群里回你", "900001");
		waitFor(() -> texts(root).contains("|群里回你|"));
		assertTrue(texts(root), texts(root).contains("|红红-来自群：技术交流群|"));
	}
}
