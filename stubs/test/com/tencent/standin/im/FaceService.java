package com.tencent.standin.im;

import com.sun.net.httpserver.HttpExchange;
import com.tencent.standin.StandInServers;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the outside avatar servers (face1..9.avatars.example/cgi/svr/face/getface?type=1|4&uin=N): the face of
 * ImServer's account N (type 1) or of group N (type 4), a small PNG in a colour of its face number (404 for no such
 * account or group).
 */
public class FaceService implements StandInServers.Service {
	private final ImServer store;

	public FaceService(ImServer store) {
		this.store = store;
	}

	@Override
	public void handle(HttpExchange exchange, Map<String, String> params) throws IOException {
		Integer face;
		// the face's uin comes first; the message widget adds its own uin and skey after it
		Matcher uin = Pattern.compile("(?:^|&)uin=(\\d{1,18})").matcher(
				String.valueOf(exchange.getRequestURI().getRawQuery()));
		synchronized (store) {
			if (!uin.find()) {
				face = null;
			} else if ("4".equals(params.get("type"))) {
				ImServer.Group g = store.groups.get(Long.parseLong(uin.group(1)));
				face = g == null ? null : g.face + 6;
			} else {
				ImServer.Account a = store.accounts.get(Long.parseLong(uin.group(1)));
				face = a == null ? null : a.face;
			}
		}
		if (face == null || !exchange.getRequestURI().getPath().equals("/cgi/svr/face/getface")) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((face % 12) / 12f, 0.6f, 0.9f);
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 40; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, out.size());
		exchange.getResponseBody().write(out.toByteArray());
	}
}
