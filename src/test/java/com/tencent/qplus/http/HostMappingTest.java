package com.tencent.qplus.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.standin.StandInServers;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The application loads res/raw/hosts, so requests to outside hosts reach this machine with their path and host name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseDesktopApplication.class)
public class HostMappingTest {
	@Test
	public void requestsGoToTheMappedHost() throws IOException {
		StandInServers servers = StandInServers.start();
		servers.updates.release(100000, 1, "new");
		HostMapping get = new HostMapping();
		get.addParam("v", "100");
		String answer = get.getForString("http://updates.example/update/cv");
		assertTrue(answer, answer.startsWith("type=1\n"));
		HostMapping post = new HostMapping();
		post.addPostField("msg", "abc");
		post.postForString("http://stats.example/adcgi/msg");
		assertEquals("abc", servers.stats.received.get(servers.stats.received.size() - 1).get("msg"));
	}
}
