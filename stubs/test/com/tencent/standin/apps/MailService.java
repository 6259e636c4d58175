package com.tencent.standin.apps;

import com.sun.net.httpserver.HttpExchange;
import com.tencent.standin.StandInServers;
import com.tencent.standin.im.ImServer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the outside mail servers: the mail gateway (mailgate.example/adcgi/mail?cmd=login, with the IM
 * cookies uin and skey, checked against the IM stand-in's accounts) and the mail server it names in its reply
 * (mailgate.example/cgi-bin/mail_list, mail_read, mail_send, mail_del, addr_list, each with the sid of the login);
 * the gateway address opened without cmd=login (the widget's registration button) answers a plain page.
 * Holds one inbox per IM account (address UIN@mail.example), each starting with a welcome mail; a sent mail is
 * stored in every recipient's inbox. Replies are XML {code, ...}; those of mail_read and mail_send come HTML-escaped,
 * as their readers unescape them (Html.fromHtml) before parsing.
 */
public class MailService implements StandInServers.Service {
	public static final String SERVER = "mailgate.example", DOMAIN = "@mail.example";

	/** One stored mail. */
	public static class Mail {
		public final String id, from, fromAddress, subject, content, to, cc, date, time;
		public boolean read;

		Mail(String id, String from, String fromAddress, String subject, String content, String to, String cc, Date when) {
			this.id = id;
			this.from = from;
			this.fromAddress = fromAddress;
			this.subject = subject;
			this.content = content;
			this.to = to;
			this.cc = cc;
			this.date = new SimpleDateFormat("yyyy-MM-dd").format(when);
			this.time = new SimpleDateFormat("HH:mm").format(when);
		}
	}

	private final Map<Long, List<Mail>> inboxes = new HashMap<Long, List<Mail>>();
	private final Map<String, Long> sessions = new HashMap<String, Long>();
	private int nextId = 1;

	/** The inbox of an IM account (newest first), or null when there is no such account. */
	public synchronized List<Mail> inbox(long uin) {
		List<Mail> inbox = inboxes.get(uin);
		ImServer.Account account = ImServer.get().account(uin);
		if (inbox == null && account != null) {
			inbox = new ArrayList<Mail>();
			inbox.add(new Mail(String.valueOf(nextId++), "邮箱团队", "admin" + DOMAIN, "欢迎使用邮箱，" + account.nick,
					account.nick + "，你的邮箱地址是 " + uin + DOMAIN + "。", uin + DOMAIN, "", new Date()));
			inboxes.put(uin, inbox);
		}
		return inbox;
	}

	/** Stores a mail from uin in the inbox of every known address of to and cc; the recipients found. */
	public synchronized int send(long uin, String to, String cc, String subject, String content) {
		ImServer.Account sender = ImServer.get().account(uin);
		Mail mail = new Mail(String.valueOf(nextId++), sender.nick, uin + DOMAIN, subject, content, to, cc, new Date());
		int found = 0;
		for (long r : recipients(to + ";" + cc)) {
			List<Mail> inbox = inbox(r);
			if (inbox != null) {
				inbox.add(0, mail);
				found++;
			}
		}
		return found;
	}

	private static List<Long> recipients(String list) {
		List<Long> uins = new ArrayList<Long>();
		Matcher m = Pattern.compile("(\\d+)@").matcher(list);
		while (m.find()) {
			long uin = Long.parseLong(m.group(1));
			if (!uins.contains(uin)) {
				uins.add(uin);
			}
		}
		return uins;
	}

	@Override
	public void handle(HttpExchange exchange, Map<String, String> params) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/adcgi/mail") && !"login".equals(params.get("cmd"))) {
			Json.send(exchange, 200, "text/html; charset=utf-8",
					"<html><head><title>开通邮箱</title></head><body><h1>开通邮箱</h1></body></html>".getBytes("UTF-8"));
			return;
		}
		if (path.equals("/adcgi/mail")) {
			Long uin = cookieUser(exchange);
			if (uin == null) {
				Json.text(exchange, 403, "not logged in");
				return;
			}
			String sid;
			synchronized (this) {
				sid = Long.toHexString(Double.doubleToLongBits(Math.random())) + uin;
				sessions.put(sid, uin);
			}
			xml(exchange, "<servername>" + SERVER + "</servername><sid>" + sid + "</sid>", false);
			return;
		}
		Long uin;
		synchronized (this) {
			uin = sessions.get(params.get("sid"));
		}
		if (uin == null || inbox(uin) == null) {
			xml(exchange, "<code>-3</code>", path.endsWith("_send") || path.endsWith("_read"));
			return;
		}
		StringBuilder sb = new StringBuilder("<code>0</code>");
		synchronized (this) {
			List<Mail> inbox = inbox(uin);
			if (path.equals("/cgi-bin/mail_list")) {
				int page = number(params.get("page"), 0), size = number(params.get("pagesize"), 20);
				sb.append("<total>").append(inbox.size()).append("</total><list>");
				for (int i = page * size; i < inbox.size() && i < (page + 1) * size; i++) {
					Mail m = inbox.get(i);
					sb.append("<item><id>").append(m.id).append("</id><status>0</status><from>").append(esc(m.from))
							.append("</from><fromaddr>").append(esc(m.fromAddress)).append("</fromaddr><read>")
							.append(m.read ? 1 : 0).append("</read><star>0</star><attach>0</attach><date>").append(m.date)
							.append("</date><time>").append(m.time).append("</time><subject>").append(esc(m.subject))
							.append("</subject></item>");
				}
				sb.append("</list>");
				xml(exchange, sb.toString(), false);
			} else if (path.equals("/cgi-bin/mail_read")) {
				Mail mail = null;
				for (Mail m : inbox) {
					if (m.id.equals(params.get("mailid"))) {
						mail = m;
					}
				}
				if (mail == null) {
					xml(exchange, "<code>-5</code>", true);
					return;
				}
				mail.read = true;
				sb.append("<content>").append(esc(mail.content)).append("</content>");
				sb.append("<tolist>").append(addresses(mail.to)).append("</tolist>");
				sb.append("<cclist>").append(addresses(mail.cc)).append("</cclist>");
				xml(exchange, sb.toString(), true);
			} else if (path.equals("/cgi-bin/mail_send")) {
				if (send(uin, params.get("to") + "", params.get("cc") + "", params.get("subject") + "",
						params.get("content") + "") == 0) {
					xml(exchange, "<code>-6</code>", true);
				} else {
					xml(exchange, sb.toString(), true);
				}
			} else if (path.equals("/cgi-bin/mail_del")) {
				Mail mail = null;
				for (Mail m : inbox) {
					if (m.id.equals(params.get("mailid"))) {
						mail = m;
					}
				}
				xml(exchange, inbox.remove(mail) ? sb.toString() : "<code>-5</code>", true);
			} else if (path.equals("/cgi-bin/addr_list")) {
				sb.append("<list>");
				for (long buddy : ImServer.get().account(uin).buddies.keySet()) {
					ImServer.Account b = ImServer.get().account(buddy);
					sb.append("<item><name>").append(esc(b.nick)).append("</name><addr>").append(buddy).append(DOMAIN)
							.append("</addr></item>");
				}
				sb.append("</list>");
				xml(exchange, sb.toString(), false);
			} else {
				Json.text(exchange, 404, "no " + path);
			}
		}
	}

	private String addresses(String list) {
		StringBuilder sb = new StringBuilder();
		for (long r : recipients(list)) {
			ImServer.Account a = ImServer.get().account(r);
			sb.append("<item><name>").append(esc(a == null ? String.valueOf(r) : a.nick)).append("</name><addr>").append(r)
					.append(DOMAIN).append("</addr></item>");
		}
		return sb.toString();
	}

	/** The IM account of the cookies uin (digits, leading 'o' and zeros allowed) and skey, or null. */
	static Long cookieUser(HttpExchange exchange) {
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		Matcher uin = Pattern.compile("(?:^|;\\s*)uin=o?0*(\\d+)").matcher(cookie == null ? "" : cookie);
		Matcher skey = Pattern.compile("(?:^|;\\s*)skey=([^;]*)").matcher(cookie == null ? "" : cookie);
		if (!uin.find() || !skey.find()) {
			return null;
		}
		ImServer.Account a = ImServer.get().account(Long.parseLong(uin.group(1)));
		return a != null && a.skey != null && a.skey.equals(skey.group(1)) ? a.uin : null;
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text);
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void xml(HttpExchange exchange, String body, boolean escaped) throws IOException {
		String text = "<?xml version=\"1.0\" encoding=\"utf-8\"?><root>" + body + "</root>";
		Json.send(exchange, 200, "text/xml; charset=utf-8", (escaped ? esc(text) : text).getBytes("UTF-8"));
	}
}
