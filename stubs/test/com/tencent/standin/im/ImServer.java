package com.tencent.standin.im;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the outside IM server that the native engine (libqchameleon, not in the tree) talks to. Plain sign-in,
 * no real security. A TCP server on 127.0.0.1; the port comes from the hosts setting (src/main/res/raw/hosts,
 * im.messenger.example=127.0.0.1:PORT).
 *
 * Protocol: one JSON object per line (UTF-8), both ways. A request is {"id":n,"op":NAME,...}; its answer is
 * {"re":n,"code":0|error,...}. Events the server pushes carry {"ev":NAME,...}. Byte fields are Base64.
 *   login {uin, pw, pwType 1 md5 | 5 md5 or skey | 2 "captcha,session", status 10/30/40/50/60/70 (20 = default, comes online as 10), client}
 *         -> code 0 {status, skey, psessionid, sessionKey, sig} | 1 no such account | 3 wrong password | 6 {url} captcha
 *            asked | 14 wrong captcha. Logging in where the account is already logged in kicks the first (ev kick).
 *   logout, status {status}, statuses (online buddies: [{u,s,c}]), skey (a new skey), ping
 *   msg {type 0 chat | 1 group | 10/11 stranger, to, data, gid, mask} -> relayed as ev msg {type 0|1|11, sub, to, from,
 *         msgId, time, code, guin, data} (chat messages to an offline account wait until it logs in)
 *   dmsg {conf, data}, dlist, dinfo {conf}, dcreate {name, uins}, dadd {conf, uins}, drename {conf, name}, dquit {conf}
 *   file {to, name, size, type} -> {session}; relayed as ev file {from, name, size, type, session, time} once the
 *         file server (FileService) holds its size;
 *   faccept / frefuse {session} -> the sender gets ev fileresult {from, text (file name), size, accepted};
 *   fcancel {session} (the sender's) -> a relayed offer comes again with cancel: true;
 *   av {to, cmd, sub, data} -> ev av {from, cmd, sub, data} (between buddies)
 *   mask {group, mask} (mask 1: the group's messages are not delivered to this account)
 * Events besides those: status {u, s, c} (a buddy's status), kick, sys {from, data} (system message JSON),
 *   buddyadd {from, type, hint, data}, skey {skey}.
 *
 * Seeded accounts (password in brackets), built by seed():
 *   10001 "小明" (pass1001): groups 0 我的好友 {10002, 10003}, 1 同学 {10004}; in groups 900001 and 900002; discussion 700001
 *   10002 "小红" (pass1002): 0 我的好友 {10001, 10003}; in group 900001; discussion 700001
 *   10003 "老王" (pass1003): 0 我的好友 {10001, 10002}; in group 900002
 *   10004 "阿强" (pass1004, asks for a captcha at every login): 0 我的好友 {10001}; in group 900002
 *   Allow modes (who may add them): 10001 1 verify text, 10002 0 anyone, 10003 3 question "我教什么课？" (数学),
 *   10004 2 nobody; 10004's e-mail is aqiang@mail.example.
 *   group 900001 (code 800001) "技术交流群" owner 10001, members 10001, 10002;
 *   group 900002 (code 800002) "同学会" owner 10003, members 10001, 10003, 10004;
 *   discussion 700001 "周末聚会" owner 10001, members 10001, 10002.
 * Tests change the store through addAccount, addBuddy, addGroup, setStatus, setCaptcha, sendSystemMessage,
 * sendMessage, requestBuddy, rotateSkey, dropConnection; lastCaptchaCode reads the captcha image last handed out.
 */
public class ImServer {
	public static final int ONLINE = 10, OFFLINE = 20, AWAY = 30, HIDDEN = 40;
	public static final int CLIENT_PAD = 1411;

	public static class Account {
		public final long uin;
		public String password;
		public String nick;
		public int face;
		public String signature = "";
		public long sigSeq = 1;
		public String gender = "male", country = "中国", province = "广东", city = "深圳", phone = "", mobile = "",
				email = "", occupation = "", homepage = "", personal = "";
		public int[] birthday = { 1990, 1, 1 };
		/** Buddy categories: id -> name. */
		public final Map<Integer, String> categories = new LinkedHashMap<Integer, String>();
		/** Buddies: uin -> category id. */
		public final Map<Long, Integer> buddies = new LinkedHashMap<Long, Integer>();
		public final Map<Long, String> remarks = new LinkedHashMap<Long, String>();
		public final Map<Long, Integer> groupMasks = new HashMap<Long, Integer>();
		public boolean captcha;
		/** Who may add this account: 0 anyone, 1 with a verify text, 2 nobody, 3 who answers question, 4 verify text once a verify code is typed. */
		public int allow;
		public String question = "", answer = "";
		public volatile int status = OFFLINE;
		public int client;
		public String skey;
		public String psessionid;
		byte[] sessionKey, sig;
		Conn conn;
		final List<JSONObject> offline = new ArrayList<JSONObject>();

		Account(long uin, String password, String nick, int face) {
			this.uin = uin;
			this.password = password;
			this.nick = nick;
			this.face = face;
			categories.put(0, "我的好友");
		}
	}

	public static class Group {
		public final long uin, code;
		public String name, memo = "";
		public long owner;
		public int flag = 1, level = 1, face = 0;
		public long seq = 1;
		/** Members: uin -> group card. */
		public final Map<Long, String> members = new LinkedHashMap<Long, String>();

		Group(long uin, long code, String name, long owner) {
			this.uin = uin;
			this.code = code;
			this.name = name;
			this.owner = owner;
		}
	}

	public static class Discuss {
		public final long id;
		public String name;
		public long owner;
		public int seq = 1;
		public final List<Long> members = new ArrayList<Long>();

		Discuss(long id, String name, long owner) {
			this.id = id;
			this.name = name;
			this.owner = owner;
		}
	}

	private static ImServer running;

	final Map<Long, Account> accounts = new LinkedHashMap<Long, Account>();
	final Map<Long, Group> groups = new LinkedHashMap<Long, Group>();
	final Map<Long, Discuss> discusses = new LinkedHashMap<Long, Discuss>();
	/** Captcha sessions (the getqqsession cookie) -> the code the image shows. */
	final Map<String, String> captchas = new HashMap<String, String>();
	/** Accounts asked for a captcha -> whether the password they gave was right. */
	private final Map<Long, Boolean> pendingCaptcha = new HashMap<Long, Boolean>();
	private final SecureRandom random = new SecureRandom();
	private final ServerSocket server;
	private long nextDiscuss = 700100, nextSession = 1, nextMsgId = 1;
	private String lastCaptcha;

	private ImServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		seed();
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				acceptLoop();
			}
		}, "ImServer");
		accept.setDaemon(true);
		accept.start();
	}

	/** Starts the server once, on the port the hosts setting gives for im.messenger.example. */
	public static synchronized ImServer start(int port) throws IOException {
		if (running == null) {
			running = new ImServer(port);
		}
		return running;
	}

	/** Starts the server once, on the port src/main/res/raw/hosts gives for im.messenger.example. */
	public static synchronized ImServer startFromHosts() throws IOException {
		if (running == null) {
			java.util.Properties hosts = new java.util.Properties();
			java.io.InputStream in = new java.io.FileInputStream("src/main/res/raw/hosts");
			try {
				hosts.load(in);
			} finally {
				in.close();
			}
			String target = hosts.getProperty("im.messenger.example");
			running = new ImServer(Integer.parseInt(target.substring(target.lastIndexOf(':') + 1)));
		}
		return running;
	}

	public static synchronized ImServer get() {
		return running;
	}

	private void seed() {
		Account a = addAccount(10001, "pass1001", "小明", 1);
		Account b = addAccount(10002, "pass1002", "小红", 2);
		Account c = addAccount(10003, "pass1003", "老王", 3);
		Account d = addAccount(10004, "pass1004", "阿强", 4);
		a.signature = "好好学习，天天向上";
		b.signature = "今天天气不错";
		a.categories.put(1, "同学");
		addBuddy(10001, 10002, 0);
		addBuddy(10001, 10003, 0);
		addBuddy(10001, 10004, 1);
		addBuddy(10002, 10003, 0);
		a.remarks.put(10003L, "王老师");
		d.captcha = true;
		a.allow = 1;
		c.allow = 3;
		c.question = "我教什么课？";
		c.answer = "数学";
		d.allow = 2;
		d.email = "aqiang@mail.example";
		Group g1 = addGroup(900001, 800001, "技术交流群", 10001);
		g1.members.put(10002L, "红红");
		g1.memo = "欢迎大家";
		Group g2 = addGroup(900002, 800002, "同学会", 10003);
		g2.members.put(10001L, "");
		g2.members.put(10004L, "");
		Discuss ds = new Discuss(700001, "周末聚会", 10001);
		ds.members.add(10001L);
		ds.members.add(10002L);
		discusses.put(ds.id, ds);
		c.face = 3;
	}

	// ---- the store, for tests ----

	public synchronized Account addAccount(long uin, String password, String nick, int face) {
		Account a = new Account(uin, password, nick, face);
		accounts.put(uin, a);
		return a;
	}

	public synchronized Account account(long uin) {
		return accounts.get(uin);
	}

	/** Makes a and b buddies of each other; b goes into a's category, a into b's category 0. */
	public synchronized void addBuddy(long a, long b, int category) {
		accounts.get(a).buddies.put(b, category);
		accounts.get(b).buddies.put(a, 0);
	}

	public synchronized Group addGroup(long uin, long code, String name, long owner) {
		Group g = new Group(uin, code, name, owner);
		g.members.put(owner, "");
		groups.put(uin, g);
		return g;
	}

	public synchronized void setCaptcha(long uin, boolean ask) {
		accounts.get(uin).captcha = ask;
	}

	/** Sets the online status of uin as if it changed it itself; its buddies online are told. */
	public synchronized void setStatus(long uin, int status) {
		Account a = accounts.get(uin);
		a.status = status;
		announce(a);
	}

	/** A system message (JSON title, msgcontent, imgurl, detailurl) from from to to. */
	public synchronized void sendSystemMessage(long from, long to, String title, String content) {
		sendSystemMessage(from, to, title, content, "");
	}

	public synchronized void sendSystemMessage(long from, long to, String title, String content, String detailUrl) {
		try {
			JSONObject body = new JSONObject().put("title", title).put("msgcontent", content).put("imgurl", "")
					.put("detailurl", detailUrl);
			push(accounts.get(to), new JSONObject().put("ev", "sys").put("from", from).put("data",
					b64(body.toString().getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A chat message with the text from from to to, as if from sent it (it waits while to is offline). */
	public synchronized void sendMessage(long from, long to, String text) {
		try {
			JSONObject event = messageEvent(0, 0, to, from, nextMsgId++, 0, 0, b64(chatPacket(text)));
			Account a = accounts.get(to);
			if (a.conn != null) {
				push(a, event);
			} else {
				a.offline.add(event);
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** A buddy request from from to to with a verification text (hint 1: verification required). */
	public synchronized void requestBuddy(long from, long to, String verify) {
		try {
			push(accounts.get(to), new JSONObject().put("ev", "buddyadd").put("from", from).put("to", to).put("type", 1)
					.put("hint", 1).put("data", b64(verify.getBytes("GBK"))));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The connection of uin breaks (network lost): no kick, the socket just closes. */
	public synchronized void dropConnection(long uin) {
		Conn c = accounts.get(uin).conn;
		if (c != null) {
			c.close();
		}
	}

	/** Gives uin a new skey and tells its engine. */
	public synchronized void rotateSkey(long uin) {
		Account a = accounts.get(uin);
		a.skey = newKey();
		try {
			push(a, new JSONObject().put("ev", "skey").put("skey", a.skey));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** The account logged in with uin and skey, or null. */
	public synchronized Account session(String uin, String skey) {
		try {
			Account a = accounts.get(Long.parseLong(uin));
			return a != null && a.conn != null && a.skey != null && a.skey.equals(skey) ? a : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** A new captcha: returns its session; the code is kept for the login that answers it. */
	public synchronized String newCaptcha() {
		String session = newKey();
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			code.append((char) ('a' + random.nextInt(26)));
		}
		captchas.put(session, code.toString());
		lastCaptcha = code.toString();
		return session;
	}

	/** The code the captcha image handed out last shows (what the user reads off it). */
	public synchronized String lastCaptchaCode() {
		return lastCaptcha;
	}

	public synchronized String captchaCode(String session) {
		return captchas.get(session);
	}

	/** Whether uin is visible as online to others. */
	static boolean visible(Account a) {
		return a.conn != null && a.status != OFFLINE && a.status != HIDDEN;
	}

	// ---- connections ----

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				final Socket socket = server.accept();
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						new Conn(socket).run();
					}
				}, "ImServer-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	class Conn {
		final Socket socket;
		final OutputStream out;
		Account account;

		Conn(Socket socket) {
			this.socket = socket;
			OutputStream o = null;
			try {
				o = socket.getOutputStream();
			} catch (IOException e) {
			}
			out = o;
		}

		void run() {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				String line;
				while ((line = in.readLine()) != null) {
					JSONObject req = new JSONObject(line);
					JSONObject answer;
					synchronized (ImServer.this) {
						answer = handle(this, req);
					}
					answer.put("re", req.getLong("id"));
					send(answer);
				}
			} catch (Exception e) {
				// the engine went away
			} finally {
				synchronized (ImServer.this) {
					drop(this);
				}
				close();
			}
		}

		synchronized void send(JSONObject o) {
			try {
				out.write((o.toString() + "\n").getBytes("UTF-8"));
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/** The connection ended (logout, lost, or kicked): the account goes offline there. */
	private void drop(Conn c) {
		Account a = c.account;
		if (a != null && a.conn == c) {
			a.conn = null;
			a.skey = null;
			a.status = OFFLINE;
			announce(a);
		}
		c.account = null;
	}

	void push(Account a, JSONObject event) {
		if (a == null) {
			return;
		}
		Conn c = a.conn;
		if (c != null) {
			c.send(event);
		}
	}

	/** Tells the buddies online of a that its status is what others see of it now. */
	private void announce(Account a) {
		int shown = visible(a) ? a.status : OFFLINE;
		for (Account other : accounts.values()) {
			if (other != a && other.conn != null && other.buddies.containsKey(a.uin)) {
				try {
					push(other, new JSONObject().put("ev", "status").put("u", a.uin).put("s", shown).put("c", a.client));
				} catch (JSONException e) {
				}
			}
		}
	}

	private JSONObject handle(Conn c, JSONObject req) throws Exception {
		String op = req.getString("op");
		if ("login".equals(op)) {
			return login(c, req);
		}
		Account me = c.account;
		if (me == null) {
			return code(100);
		}
		if ("logout".equals(op)) {
			drop(c);
			return code(0);
		} else if ("ping".equals(op)) {
			return code(0);
		} else if ("status".equals(op)) {
			me.status = req.getInt("status");
			announce(me);
			return code(0);
		} else if ("statuses".equals(op)) {
			JSONArray list = new JSONArray();
			for (Long uin : me.buddies.keySet()) {
				Account b = accounts.get(uin);
				if (b != null && visible(b)) {
					list.put(new JSONObject().put("u", b.uin).put("s", b.status).put("c", b.client));
				}
			}
			return code(0).put("list", list);
		} else if ("skey".equals(op)) {
			me.skey = newKey();
			return code(0).put("skey", me.skey);
		} else if ("msg".equals(op)) {
			return message(me, req);
		} else if ("dmsg".equals(op)) {
			Discuss d = discusses.get(req.getLong("conf"));
			if (d == null || !d.members.contains(me.uin)) {
				return code(81);
			}
			long id = nextMsgId++;
			for (Long m : d.members) {
				if (m != me.uin) {
					push(accounts.get(m), messageEvent(3, 0, m, me.uin, id, d.id, d.id, req.getString("data")));
				}
			}
			return code(0);
		} else if ("dlist".equals(op)) {
			JSONArray list = new JSONArray();
			for (Discuss d : discusses.values()) {
				if (d.members.contains(me.uin)) {
					list.put(new JSONObject().put("id", d.id).put("name", d.name));
				}
			}
			return code(list.length() == 0 ? 80 : 0).put("list", list);
		} else if ("dinfo".equals(op)) {
			Discuss d = discusses.get(req.getLong("conf"));
			if (d == null || !d.members.contains(me.uin)) {
				return code(81);
			}
			JSONArray members = new JSONArray();
			for (Long m : d.members) {
				Account a = accounts.get(m);
				members.put(new JSONObject().put("u", m).put("nick", a != null ? a.nick : "" + m)
						.put("s", a != null && visible(a) ? a.status : OFFLINE));
			}
			return code(0).put("id", d.id).put("name", d.name).put("owner", d.owner).put("seq", d.seq)
					.put("members", members);
		} else if ("dcreate".equals(op)) {
			Discuss d = new Discuss(nextDiscuss++, req.getString("name"), me.uin);
			d.members.add(me.uin);
			addMembers(d, req.optJSONArray("uins"));
			discusses.put(d.id, d);
			return code(0).put("id", d.id).put("name", d.name);
		} else if ("dadd".equals(op)) {
			Discuss d = discusses.get(req.getLong("conf"));
			if (d == null || !d.members.contains(me.uin)) {
				return code(81);
			}
			addMembers(d, req.optJSONArray("uins"));
			d.seq++;
			return code(0);
		} else if ("drename".equals(op)) {
			Discuss d = discusses.get(req.getLong("conf"));
			if (d == null || !d.members.contains(me.uin)) {
				return code(81);
			}
			d.name = req.getString("name");
			d.seq++;
			return code(0);
		} else if ("dquit".equals(op)) {
			Discuss d = discusses.get(req.getLong("conf"));
			if (d == null || !d.members.remove(me.uin)) {
				return code(81);
			}
			d.seq++;
			if (d.members.isEmpty()) {
				discusses.remove(d.id);
			}
			return code(0);
		} else if ("file".equals(op)) {
			Account to = accounts.get(req.getLong("to"));
			if (to == null || to.conn == null) {
				return code(2);
			}
			long session = nextSession++;
			fileSessions.put(session, new long[] { me.uin, to.uin, req.getLong("size") });
			fileNames.put(session, req.getString("name"));
			offers.put(session, new JSONObject().put("ev", "file").put("from", me.uin).put("name", req.getString("name"))
					.put("size", req.getLong("size")).put("type", req.getInt("type")).put("session", session)
					.put("time", System.currentTimeMillis() / 1000));
			uploaded(session, 0);
			return code(0).put("session", session);
		} else if ("faccept".equals(op) || "frefuse".equals(op)) {
			long[] f = fileSessions.get(req.getLong("session"));
			if (f == null || f[1] != me.uin) {
				return code(2);
			}
			push(accounts.get(f[0]), new JSONObject().put("ev", "fileresult").put("from", me.uin)
					.put("text", fileNames.get(req.getLong("session"))).put("size", f[2])
					.put("accepted", "faccept".equals(op)));
			if ("frefuse".equals(op)) {
				fileSessions.remove(req.getLong("session"));
			}
			return code(0).put("from", f[0]);
		} else if ("fcancel".equals(op)) {
			long session = req.getLong("session");
			long[] f = fileSessions.get(session);
			if (f == null || f[0] != me.uin) {
				return code(2);
			}
			fileSessions.remove(session);
			JSONObject offer = offers.remove(session);
			if (relayed.remove(session)) {
				push(accounts.get(f[1]), new JSONObject(offer.toString()).put("cancel", true));
			}
			return code(0);
		} else if ("av".equals(op)) {
			Account to = accounts.get(req.getLong("to"));
			if (to == null || to.conn == null || !to.buddies.containsKey(me.uin)) {
				return code(2);
			}
			push(to, new JSONObject().put("ev", "av").put("from", me.uin).put("cmd", req.getInt("cmd"))
					.put("sub", req.getInt("sub")).put("data", req.getString("data")));
			return code(0);
		} else if ("mask".equals(op)) {
			me.groupMasks.put(req.getLong("group"), req.getInt("mask"));
			return code(0);
		}
		return code(99);
	}

	/** File offers: session -> {from, to, size}, and their file names. */
	private final Map<Long, long[]> fileSessions = new HashMap<Long, long[]>();
	private final Map<Long, String> fileNames = new HashMap<Long, String>();
	/** Offers: session -> the event, sent once the file server holds the size it announces; the sessions relayed. */
	private final Map<Long, JSONObject> offers = new HashMap<Long, JSONObject>();
	private final java.util.Set<Long> relayed = new java.util.HashSet<Long>();

	/** The file server holds size bytes of the session's file: relays its offer once they are all there. */
	public synchronized void uploaded(long session, long size) {
		JSONObject offer = offers.get(session);
		if (offer != null && !relayed.contains(session) && size >= offer.optLong("size")) {
			relayed.add(session);
			push(accounts.get(fileSessions.get(session)[1]), offer);
		}
	}

	private void addMembers(Discuss d, JSONArray uins) throws JSONException {
		if (uins == null) {
			return;
		}
		for (int i = 0; i < uins.length(); i++) {
			long uin = Long.parseLong(uins.getString(i).trim());
			if (accounts.containsKey(uin) && !d.members.contains(uin)) {
				d.members.add(uin);
			}
		}
	}

	private JSONObject login(Conn c, JSONObject req) throws Exception {
		long uin;
		try {
			uin = Long.parseLong(req.getString("uin"));
		} catch (NumberFormatException e) {
			return code(1);
		}
		Account a = accounts.get(uin);
		if (a == null) {
			return code(1);
		}
		int type = req.optInt("pwType", 1);
		String pw = req.optString("pw", "");
		boolean right;
		if (type == 2) {
			Boolean pwOk = pendingCaptcha.remove(uin);
			int comma = pw.lastIndexOf(',');
			String expected = comma < 0 ? null : captchas.remove(pw.substring(comma + 1).trim());
			if (pwOk == null || expected == null || !expected.equalsIgnoreCase(pw.substring(0, comma).trim())) {
				return code(14);
			}
			right = pwOk.booleanValue();
		} else {
			right = md5(a.password).equalsIgnoreCase(pw) || (type == 5 && a.skey != null && a.skey.equals(pw));
			if (a.captcha) {
				pendingCaptcha.put(uin, right);
				return code(6).put("url", "http://api.messenger.example/api/get_captcha?uin=" + uin);
			}
		}
		if (!right) {
			return code(3);
		}
		if (a.conn != null && a.conn != c) {
			Conn old = a.conn;
			old.send(new JSONObject().put("ev", "kick"));
			old.account = null;
			a.conn = null;
			old.close();
		}
		int status = req.optInt("status", ONLINE);
		if (status == OFFLINE || status <= 0) {
			status = ONLINE;
		}
		c.account = a;
		a.conn = c;
		a.status = status;
		a.client = req.optInt("client", CLIENT_PAD);
		a.skey = newKey();
		a.psessionid = newKey() + newKey();
		a.sessionKey = new byte[16];
		a.sig = new byte[56];
		random.nextBytes(a.sessionKey);
		random.nextBytes(a.sig);
		announce(a);
		JSONObject answer = code(0).put("status", status).put("skey", a.skey).put("psessionid", a.psessionid)
				.put("sessionKey", b64(a.sessionKey)).put("sig", b64(a.sig));
		final List<JSONObject> waiting = new ArrayList<JSONObject>(a.offline);
		a.offline.clear();
		if (!waiting.isEmpty()) {
			final Conn conn = c;
			// the messages that waited follow the login answer
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
					for (JSONObject m : waiting) {
						conn.send(m);
					}
				}
			}, "ImServer-offline");
			t.setDaemon(true);
			t.start();
		}
		return answer;
	}

	private JSONObject message(Account me, JSONObject req) throws JSONException {
		int type = req.getInt("type");
		long id = nextMsgId++;
		String data = req.getString("data");
		if (type == 1) {
			Group g = findGroup(Long.parseLong(req.getString("to")));
			if (g == null || !g.members.containsKey(me.uin)) {
				return code(2);
			}
			for (Long m : g.members.keySet()) {
				Account a = accounts.get(m);
				Integer mask = a == null ? null : a.groupMasks.get(g.uin);
				if (m != me.uin && (mask == null || mask != 1)) {
					push(a, messageEvent(1, 0, m, me.uin, id, g.code, g.uin, data));
				}
			}
			return code(0);
		}
		Account to = accounts.get(Long.parseLong(req.getString("to")));
		if (to == null) {
			return code(2);
		}
		JSONObject event;
		if (type == 10 || type == 11) {
			long gid = 0;
			try {
				gid = Long.parseLong(req.optString("gid", "0"));
			} catch (NumberFormatException e) {
			}
			event = messageEvent(11, req.optInt("mask"), to.uin, me.uin, id, 0, gid, data);
		} else {
			event = messageEvent(0, 0, to.uin, me.uin, id, 0, 0, data);
		}
		if (to.conn != null) {
			push(to, event);
		} else {
			to.offline.add(event);
		}
		return code(0);
	}

	private Group findGroup(long uinOrCode) {
		for (Group g : groups.values()) {
			if (g.uin == uinOrCode || g.code == uinOrCode) {
				return g;
			}
		}
		return null;
	}

	private static JSONObject messageEvent(int type, int sub, long to, long from, long msgId, long code, long guin,
			String data) throws JSONException {
		return new JSONObject().put("ev", "msg").put("type", type).put("sub", sub).put("to", to).put("from", from)
				.put("msgId", msgId).put("time", System.currentTimeMillis() / 1000).put("code", code).put("guin", guin)
				.put("data", data);
	}

	private static JSONObject code(int code) throws JSONException {
		return new JSONObject().put("code", code);
	}

	private String newKey() {
		byte[] b = new byte[8];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	static String b64(byte[] b) {
		return java.util.Base64.getEncoder().encodeToString(b);
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte x : d) {
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A chat message's bytes as clients send them: header 1 0 0 1 1, the GBK text, a space, the font trailer (宋体). */
	static byte[] chatPacket(String text) {
		byte[] t = gbk(text), font = gbk("宋体"), p = new byte[5 + t.length + 1 + 9 + font.length];
		System.arraycopy(new byte[] { 1, 0, 0, 1, 1 }, 0, p, 0, 5);
		System.arraycopy(t, 0, p, 5, t.length);
		p[5 + t.length] = 32;
		byte[] trailer = { 0, 9, 0, 0, 0, 0, (byte) 134, 2 };
		System.arraycopy(trailer, 0, p, 6 + t.length, 8);
		System.arraycopy(font, 0, p, 14 + t.length, font.length);
		p[p.length - 1] = (byte) (9 + font.length);
		return p;
	}

	static byte[] gbk(String s) {
		try {
			return s.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			return s.getBytes();
		}
	}
}
