package com.tencent.android.pad.im;

import static com.tencent.android.pad.im.ImJobsTest.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.im.ui.ChatFrameActivity;
import com.tencent.android.pad.iphone5.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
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

/** Text chat: from the contacts widget into a chat with a buddy, both ways through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class ChatJobsTest {
	final ImJobsTest im = new ImJobsTest();

	@BeforeClass
	public static void endProcesses() {
		ImJobsTest.endProcesses();
	}

	@After
	public void end() {
		ImJobsTest.endProcesses();
	}

	/** The view's nearest clickable ancestor (itself included). */
	static View clickable(View v) {
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		return v;
	}

	@Test
	public void textChat() throws Exception {
		im.loginAs("10001", "pass1001");
		Socket xiaohong = elsewhere(10002, "pass1002");
		BufferedReader in = new BufferedReader(new InputStreamReader(xiaohong.getInputStream(), "UTF-8"));
		List<JSONObject> received = new CopyOnWriteArrayList<JSONObject>(); // the chat messages 10002's client gets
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
		View qq = im.widget(QQ);
		waitFor(() -> withText(qq, "我的好友(1/2)") != null);
		ExpandableListView friends = (ExpandableListView) qq.findViewById(R.id.friendlist_popupwin);
		View group = withText(qq, "我的好友(1/2)");
		friends.performItemClick(group, friends.getPositionForView(group), 0);
		waitFor(() -> withText(qq, "小红") != null);
		clickable(withText(qq, "小红")).performClick();
		ActivityController<ChatFrameActivity> controller = Robolectric.buildActivity(ChatFrameActivity.class,
				im.started(ChatFrameActivity.class)).setup();
		ChatFrameActivity chat = controller.get();
		View root = chat.getWindow().getDecorView();
		assertTrue(texts(root), texts(root).startsWith("||小红|"));

		EditText input = (EditText) chat.findViewById(R.id.et_content);
		input.setText("你好，小红");
		input.setSelection(input.length()); // the cursor after the typed text
		chat.findViewById(R.id.btn_open_face_selector).performClick(); // and a face from the face panel
		GridView faces = (GridView) ((ViewGroup) chat.findViewById(R.id.faceGridPageFlipper)).getChildAt(0);
		faces.performItemClick(faces.getAdapter().getView(1, null, faces), 1, 1);
		chat.findViewById(R.id.btn_send).performClick();
		waitFor(() -> received.size() == 1);
		assertEquals(10001, received.get(0).getLong("from"));
		String data = new String(Base64.getDecoder().decode(received.get(0).getString("data")), "GBK");
		assertTrue(data, data.contains("你好，小红\u0014B")); // the text, then face 1 (20, 65 + 1)
		waitFor(() -> texts(root).contains("|小明 ") && texts(root).contains("|你好，小红[表情]"));
		assertEquals("", input.getText().toString());

		im.server.sendMessage(10002, 10001, "在吗？");
		waitFor(() -> texts(root).contains("|在吗？|"));
		assertTrue(texts(root), texts(root).indexOf("你好，小红") < texts(root).indexOf("在吗？"));
		assertEquals("read in the open chat", 0, ImBusiness.getSystemMessageManager().findSession("10002").unRead);

		controller.pause().stop().destroy(); // the chat closed: the next message waits as unread
		im.server.sendMessage(10002, 10001, "还在吗？");
		withText(qq, "最近联系人").performClick();
		waitFor(() -> texts(qq.findViewById(R.id.contact_ListView)).startsWith("|1|小红|"));
		assertEquals(1, ImBusiness.getSystemMessageManager().findSession("10002").unRead);
		xiaohong.close();
	}
}
