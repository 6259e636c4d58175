package com.tencent.standin.im;

import com.sun.net.httpserver.HttpExchange;
import com.tencent.standin.StandInServers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the outside web IM interface at api.messenger.example (the endpoints BuddyInfoFetcher names, plus the
 * captcha image the login's verification step fetches), answered from ImServer's account store. Every /api/ request
 * but the captcha needs the uin and skey of a logged-in session (retcode 103 otherwise).
 */
public class ImApiService implements StandInServers.Service {
	private final ImServer store;

	public ImApiService(ImServer store) {
		this.store = store;
	}

	@Override
	public void handle(HttpExchange exchange, Map<String, String> params) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.equals("/api/get_captcha")) {
				String session = store.newCaptcha();
				exchange.getResponseHeaders().add("Set-Cookie", "getqqsession=" + session + "; Path=/");
				image(exchange, store.captchaCode(session), Color.WHITE);
				return;
			}
			synchronized (store) {
				ImServer.Account me = store.session(params.get("uin"), params.get("skey"));
				if (me == null) {
					json(exchange, new JSONObject().put("retcode", 103));
					return;
				}
				ImServer.Account target = params.containsKey("tuin") ? account(params.get("tuin")) : me;
				if (path.equals("/api/get_buddy_list")) {
					json(exchange, ok(buddyList(me)));
				} else if (path.equals("/api/get_buddy_remarks")) {
					JSONArray info = new JSONArray();
					for (Map.Entry<Long, String> r : me.remarks.entrySet()) {
						info.put(new JSONObject().put("u", r.getKey()).put("m", r.getValue()));
					}
					json(exchange, ok(new JSONObject().put("s", me.remarks.size()).put("info", info)));
				} else if (path.equals("/api/get_group_list")) {
					JSONArray gnl = new JSONArray();
					for (ImServer.Group g : store.groups.values()) {
						if (g.members.containsKey(me.uin)) {
							gnl.put(new JSONObject().put("g", g.uin).put("gc", g.code).put("f", g.flag).put("n", g.name));
						}
					}
					json(exchange, ok(new JSONObject().put("gnl", gnl)));
				} else if (path.equals("/api/get_group_info") || path.equals("/api/get_group_members_state")) {
					ImServer.Group g = group(params.get("gcode"));
					if (g == null || !g.members.containsKey(me.uin)) {
						json(exchange, new JSONObject().put("retcode", 6));
					} else if (path.equals("/api/get_group_info")) {
						json(exchange, ok(groupInfo(g)));
					} else {
						json(exchange, ok(groupState(g)));
					}
				} else if (path.equals("/api/get_profile")) {
					json(exchange, target == null ? new JSONObject().put("retcode", 6) : ok(profile(target)));
				} else if (path.equals("/api/get_signature")) {
					JSONArray result = new JSONArray();
					if (target != null) {
						result.put(new JSONObject().put("s", target.sigSeq).put("n", target.signature));
					}
					json(exchange, new JSONObject().put("retcode", target == null ? 6 : 0).put("result", result));
				} else if (path.equals("/api/get_all_signatures")) {
					JSONArray result = new JSONArray();
					for (Long uin : me.buddies.keySet()) {
						ImServer.Account b = store.accounts.get(uin);
						if (b != null) {
							result.put(new JSONObject().put("u", b.uin).put("n", b.signature).put("s", b.sigSeq));
						}
					}
					json(exchange, new JSONObject().put("retcode", 0).put("result", result));
				} else if (path.equals("/api/set_signature")) {
					String sig = params.get("sig");
					if (sig == null) {
						json(exchange, new JSONObject().put("retcode", 1));
					} else {
						me.signature = sig;
						me.sigSeq++;
						json(exchange, new JSONObject().put("retcode", 0));
					}
				} else if (path.equals("/api/get_face")) {
					if (target == null) {
						text(exchange, 404, "no such account");
					} else {
						image(exchange, null, new Color(Color.HSBtoRGB((target.face % 12) / 12f, 0.6f, 0.9f)));
					}
				} else {
					text(exchange, 404, "no such interface " + path);
				}
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private ImServer.Account account(String uin) {
		try {
			return store.accounts.get(Long.parseLong(uin));
		} catch (RuntimeException e) {
			return null;
		}
	}

	private ImServer.Group group(String code) {
		for (ImServer.Group g : store.groups.values()) {
			if (String.valueOf(g.code).equals(code) || String.valueOf(g.uin).equals(code)) {
				return g;
			}
		}
		return null;
	}

	private JSONObject buddyList(ImServer.Account me) throws JSONException {
		JSONArray gl = new JSONArray();
		for (Map.Entry<Integer, String> c : me.categories.entrySet()) {
			gl.put(new JSONObject().put("i", c.getKey()).put("n", c.getValue()));
		}
		JSONArray fs = new JSONArray(), infos = new JSONArray();
		for (Map.Entry<Long, Integer> b : me.buddies.entrySet()) {
			ImServer.Account a = store.accounts.get(b.getKey());
			if (a == null) {
				continue;
			}
			fs.put(new JSONObject().put("u", a.uin).put("c", b.getValue()));
			infos.put(new JSONObject().put("u", a.uin).put("n", a.nick).put("f", a.face));
		}
		return new JSONObject().put("cts", new JSONArray().put(new JSONObject().put("gl", gl)))
				.put("gseq", me.categories.size()).put("fseq", me.buddies.size()).put("fs", fs).put("infos", infos);
	}

	private JSONObject groupInfo(ImServer.Group g) throws JSONException {
		JSONArray mi = new JSONArray();
		for (Long uin : g.members.keySet()) {
			ImServer.Account a = store.accounts.get(uin);
			mi.put(new JSONObject().put("u", uin).put("n", a != null ? a.nick : "" + uin));
		}
		return new JSONObject().put("s", g.seq).put("gi", new JSONObject().put("g", g.uin).put("gc", g.code)
				.put("gf", g.flag).put("o", g.owner).put("l", g.level).put("fc", g.face).put("m", g.memo)).put("mi", mi);
	}

	private JSONObject groupState(ImServer.Group g) throws JSONException {
		JSONArray ca = new JSONArray(), st = new JSONArray();
		for (Map.Entry<Long, String> m : g.members.entrySet()) {
			if (m.getValue() != null && m.getValue().length() > 0) {
				ca.put(new JSONObject().put("u", m.getKey()).put("c", m.getValue()));
			}
			ImServer.Account a = store.accounts.get(m.getKey());
			if (a != null && ImServer.visible(a)) {
				st.put(new JSONObject().put("u", a.uin).put("s", a.status).put("client_type", 21));
			}
		}
		return new JSONObject().put("ca", ca).put("st", st);
	}

	private static JSONObject profile(ImServer.Account a) throws JSONException {
		return new JSONObject().put("n", a.nick).put("c", a.country).put("p", a.province).put("ct", a.city)
				.put("g", a.gender).put("f", a.face)
				.put("bir", new JSONObject().put("y", a.birthday[0]).put("m", a.birthday[1]).put("d", a.birthday[2]))
				.put("a", 0).put("b", 0).put("sx", (a.birthday[0] + 8) % 12 + 1).put("cs", 0).put("pn", a.phone).put("m", a.mobile)
				.put("e", a.email).put("o", a.occupation).put("h", a.homepage).put("ps", a.personal);
	}

	private static JSONObject ok(JSONObject result) throws JSONException {
		return new JSONObject().put("retcode", 0).put("result", result);
	}

	private static void json(HttpExchange exchange, JSONObject o) throws IOException {
		byte[] body = o.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
	}

	private static void text(HttpExchange exchange, int status, String text) throws IOException {
		byte[] body = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
	}

	/** A small PNG: a face in the given colour, or the captcha code written on white. */
	static void image(HttpExchange exchange, String text, Color color) throws IOException {
		System.setProperty("java.awt.headless", "true");
		BufferedImage img = new BufferedImage(text == null ? 40 : 80, text == null ? 40 : 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		if (text != null) {
			g.setColor(Color.BLACK);
			g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
			g.drawString(text, 8, 22);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		byte[] body = out.toByteArray();
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
	}
}
