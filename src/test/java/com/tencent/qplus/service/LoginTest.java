package com.tencent.qplus.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ViewSwitcher;

import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.im.ui.RequestLoginActivity;
import com.tencent.android.pad.iphone5.R;
import com.tencent.standin.StandInServers;
import com.tencent.standin.im.ImServer;
import com.tencent.standin.im.ServiceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Login through the contacts widget's login dialog (RequestLoginActivity -> LoginTask -> LoginFacade, the IM
 * engine stand-in and the stand-in IM server, then the IM service started with the session): a wrong password gives
 * the error and the form again; the right one brings the account online with its buddy list.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	interface Condition {
		boolean met();
	}

	static void waitFor(Condition c) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!c.met()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	static RequestLoginActivity login(String uin, String password) {
		RequestLoginActivity dialog = Robolectric.buildActivity(RequestLoginActivity.class).setup().get();
		((EditText) dialog.findViewById(R.id.e_username)).setText(uin);
		((EditText) dialog.findViewById(R.id.e_password)).setText(password);
		dialog.findViewById(R.id.btn_login).performClick();
		return dialog;
	}

	@Test
	public void wrongThenRightPassword() throws Exception {
		StandInServers.start();
		ServiceHost.install(RuntimeEnvironment.getApplication());
		final ImServer server = ImServer.get();

		final int toasts = ShadowToast.shownToastCount();
		final RequestLoginActivity wrong = login("10002", "not-the-password");
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return ShadowToast.shownToastCount() > toasts;
			}
		});
		ViewSwitcher form = (ViewSwitcher) wrong.findViewById(R.id.logindialog_view_switcher);
		assertEquals("the login form is shown again", 0, form.getDisplayedChild());
		assertEquals(View.VISIBLE, form.getVisibility());
		assertFalse(wrong.isFinishing());
		assertNull("no IM service for a failed login", ServiceHost.service());
		assertEquals(ImServer.OFFLINE, server.account(10002).status);

		final RequestLoginActivity right = login("10001", "pass1001");
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return ImManagerService.instanceRef != null && ImManagerService.instanceRef.get() != null
						&& ImManagerService.instanceRef.get().getImStatus() >= 100 && ImManagerService.sessionReady != null;
			}
		});
		assertTrue(right.isFinishing());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(100, ImManagerService.instanceRef.get().getImStatus());
		assertEquals("10001", ImManagerService.userInfo.getUin());
		assertEquals(server.account(10001).skey, ImManagerService.userInfo.getSkey());
		assertEquals(ImServer.ONLINE, server.account(10001).status);

		BuddyListExt buddies = ImManagerService.buddyList;
		assertEquals("小红", buddies.findBuddyInfo("10002").getShowName());
		assertEquals("王老师", buddies.findBuddyInfo("10003").getShowName());
		assertNotNull(buddies.findBuddyInfo("10004"));
		assertNull(buddies.findBuddyInfo("10001"));
		assertNotNull(ImManagerService.groupList.findGroupInfo("800001"));
		assertNotNull(ImManagerService.groupList.findGroupInfo("800002"));
		assertEquals("周末聚会", ImManagerService.discussList.findDiscussInfo("700001").getDiscussName());

		// the app's side (main process) binds the service and gets the list: what the contacts widget shows
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return ImBusiness.getFriendsManager() != null && ImBusiness.getFriendsManager().isFriendListReady();
			}
		});
		assertEquals("10001", ImBusiness.getMyInfo().getUin());
		assertEquals("小红", ImBusiness.getFriendsManager().getBuddyList().findBuddyInfo("10002").getShowName());
	}
}
