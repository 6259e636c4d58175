package com.tencent.standin.im;

import com.sun.net.httpserver.HttpExchange;
import com.tencent.standin.StandInServers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the outside buddy search and add service (service.example/api/...), worked from ImServer's accounts:
 * gsi2 (a stranger by number or e-mail; of an account in allow mode 4 only with the verify code "vc" of the image
 * imagecheck.example/getimage handed out in the cookie getqqsession, retcode 100 asks for it), sqbn (by nick, pages of 25), gpq (the question), anov (add without verify),
 * andv (send a request with a verify text, modes 1 and 4), aaa (add by answering the question), aaad (accept a request and add back),
 * aar (accept a request), dar (refuse a request). Each account's allow mode decides what an add may do; requests and
 * answers reach the other account as ImServer buddyadd events (hint 0 added, 1 request, 3 accepted and added back,
 * 5 accepted, 6 refused; aaad, aar and dar answer tu's request). The caller is the session of the cookies uin and skey (retcode 103 otherwise).
 */
public class BuddyService implements StandInServers.Service {
	public static final int PAGE = 25;
	private final ImServer store;
	private int nextId = 1;

	public BuddyService(ImServer store) {
		this.store = store;
	}

	@Override
	public void handle(HttpExchange exchange, Map<String, String> params) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/getimage")) { // imagecheck.example: the verify code image, its session in the cookie getqqsession
			String session = store.newCaptcha();
			exchange.getResponseHeaders().add("Set-Cookie", "getqqsession=" + session + "; Path=/");
			ImApiService.image(exchange, store.captchaCode(session), Color.WHITE);
			return;
		}
		try {
			synchronized (store) {
				ImServer.Account me = me(exchange);
				JSONObject r = params.containsKey("r") ? new JSONObject(params.get("r")) : new JSONObject();
				ImServer.Account to = find(params.containsKey("tu") ? params.get("tu") : r.optString("tu"));
				JSONObject answer;
				if (me == null) {
					answer = retcode(103);
				} else if (path.equals("/api/sqbn")) {
					answer = search(me, params.get("n"), Integer.parseInt(params.get("p")));
				} else if (to == null || to == me) {
					answer = retcode(6);
				} else if (path.equals("/api/gsi2")) {
					String code = store.captchas.remove(String.valueOf(params.get("getqqsession")));
					boolean asked = to.allow == 4 && (code == null || !code.equalsIgnoreCase(params.get("vc")));
					answer = asked ? retcode(100) : stranger(to).put("retcode", 0);
				} else if (path.equals("/api/gpq")) {
					answer = result(to.question.isEmpty() ? 1 : 0);
					answer.getJSONObject("result").put("question", to.question);
				} else if (path.equals("/api/anov")) {
					boolean may = to.allow == 0 || to.buddies.containsKey(me.uin);
					if (may) {
						me.buddies.put(to.uin, 0);
						tell(me, to, 0, "");
					}
					answer = retcode(may ? 0 : 1);
				} else if (path.equals("/api/andv")) {
					boolean may = to.allow == 1 || to.allow == 4;
					if (may) {
						store.requestBuddy(me.uin, to.uin, r.optString("m"));
					}
					answer = result(may ? 0 : 1);
				} else if (path.equals("/api/aaa")) {
					boolean right = to.allow == 3 && to.answer.equals(r.optString("m").trim());
					if (right) {
						me.buddies.put(to.uin, 0);
						tell(me, to, 0, "");
					}
					answer = result(right ? 0 : 1);
				} else if (path.equals("/api/aaad")) {
					store.addBuddy(me.uin, to.uin, 0);
					tell(me, to, 3, "");
					answer = retcode(0);
				} else if (path.equals("/api/aar")) {
					to.buddies.put(me.uin, 0);
					tell(me, to, 5, "");
					answer = retcode(0);
				} else if (path.equals("/api/dar")) {
					tell(me, to, 6, r.optString("m"));
					answer = retcode(0);
				} else {
					answer = retcode(404);
				}
				byte[] body = answer.toString().getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** The account of the cookies uin (leading 'o' and zeros allowed) and skey, logged in, or null. */
	static ImServer.Account me(HttpExchange exchange) {
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		Matcher uin = Pattern.compile("(?:^|;\\s*)uin=o?0*(\\d+)").matcher(cookie == null ? "" : cookie);
		Matcher skey = Pattern.compile("(?:^|;\\s*)skey=([^;]*)").matcher(cookie == null ? "" : cookie);
		return uin.find() && skey.find() ? ImServer.get().session(uin.group(1), skey.group(1)) : null;
	}

	/** The account of a number or an e-mail address. */
	private ImServer.Account find(String numberOrEmail) {
		for (ImServer.Account a : store.accounts.values()) {
			if (String.valueOf(a.uin).equals(numberOrEmail) || a.email.length() > 0 && a.email.equalsIgnoreCase(numberOrEmail)) {
				return a;
			}
		}
		return null;
	}

	/** Page p of the other accounts whose nick holds n; no such account at all: retcode 6. */
	private JSONObject search(ImServer.Account me, String n, int p) throws JSONException {
		List<ImServer.Account> found = new ArrayList<ImServer.Account>();
		for (ImServer.Account a : store.accounts.values()) {
			if (a != me && n != null && n.length() > 0 && a.nick.contains(n)) {
				found.add(a);
			}
		}
		if (found.isEmpty()) {
			return retcode(6);
		}
		JSONArray list = new JSONArray();
		for (int i = Math.max(p, 0) * PAGE; i < found.size() && i < (Math.max(p, 0) + 1) * PAGE; i++) {
			list.put(stranger(found.get(i)));
		}
		int end = (Math.max(p, 0) + 1) * PAGE >= found.size() ? 1 : 0;
		return retcode(0).put("result", new JSONObject().put("endflag", end).put("uinlist", list));
	}

	/** What a stranger's record shows: the search keys and the profile keys. */
	private static JSONObject stranger(ImServer.Account a) throws JSONException {
		return new JSONObject().put("u", String.valueOf(a.uin)).put("n", a.nick).put("f", a.face).put("g", a.gender)
				.put("a", a.allow).put("c", a.country).put("p", a.province).put("ct", a.city)
				.put("s", ImServer.visible(a) ? a.status : ImServer.OFFLINE).put("client_type", a.conn != null ? 21 : 0)
				.put("bir", new JSONObject().put("y", a.birthday[0]).put("m", a.birthday[1]).put("d", a.birthday[2]))
				.put("b", 0).put("sx", (a.birthday[0] - 4) % 12 + 1).put("cs", 0).put("pn", a.phone).put("m", a.mobile).put("e", a.email)
				.put("o", a.occupation).put("h", a.homepage).put("ps", a.personal);
	}

	/** A buddyadd event from me to the other account (hint as ImServer names them, data the text). */
	private void tell(ImServer.Account me, ImServer.Account to, int hint, String text) throws JSONException {
		store.push(to, new JSONObject().put("ev", "buddyadd").put("from", me.uin).put("to", to.uin).put("type", nextId++)
				.put("hint", hint).put("data", ImServer.b64(ImServer.gbk(text))));
	}

	private static JSONObject retcode(int code) throws JSONException {
		return new JSONObject().put("retcode", code);
	}

	private static JSONObject result(int result) throws JSONException {
		return retcode(0).put("result", new JSONObject().put("result", result));
	}
}
