package com.tencent.qplus.http;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The application loads res/raw/hosts, so a request to an outside host reaches this machine with its path and host name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseDesktopApplication.class)
public class HostMappingTest {
	HttpServer server;
	final List<String> seen = new ArrayList<String>();

	@Before
	public void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 47080), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				seen.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "")
						+ exchange.getRequestURI());
				byte[] body = "ok".getBytes();
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void requestsGoToTheMappedHost() throws IOException {
		HostMapping get = new HostMapping();
		get.addParam("v", "100");
		assertEquals("ok", get.getForString("http://updates.example/update/cv"));
		HostMapping post = new HostMapping();
		post.addPostField("msg", "abc");
		assertEquals("ok", post.postForString("http://stats.example/adcgi/msg"));
		assertEquals("[GET updates.example/update/cv?v=100, POST stats.example/adcgi/msg]", seen.toString());
	}
}
