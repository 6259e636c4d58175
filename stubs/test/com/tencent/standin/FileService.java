package com.tencent.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the chat file servers; keeps what it receives and serves it back.
 * The offline picture server (weboffline.ftn.qq.com): a multipart POST with the picture in field "file" is kept under
 * the path "/MD5" of its sender (field "uin") and answered with the page that calls the posted "callback" with {"retcode":0,"filepath":PATH}.
 * The transfer server (files.messenger.example): chunks of a file offer's session are POSTed to /FROM/TO/SESSION/HASH
 * with header range "bytes=OFFSET-" and answered 200 with header range: the bytes held so far; a GET of /A/B/SESSION
 * serves the session's file, of /A/B/SESSION/PATH the offline picture that B sent as /PATH.
 */
public class FileService implements StandInServers.Service {
	public static final String[] HOSTS = { "weboffline.ftn.qq.com", "files.messenger.example" };
	/** Offline pictures: sender uin + path -> bytes. */
	public final Map<String, byte[]> pictures = new ConcurrentHashMap<String, byte[]>();
	/** Files sent in sessions: session -> bytes held. */
	public final Map<String, ByteArrayOutputStream> sessions = new ConcurrentHashMap<String, ByteArrayOutputStream>();

	@Override
	public void handle(HttpExchange exchange, Map<String, String> params) throws IOException {
		byte[] body = "POST".equals(exchange.getRequestMethod()) ? exchange.getRequestBody().readAllBytes() : null;
		String[] path = exchange.getRequestURI().getPath().split("/", 5); // "", A, B, SESSION, rest
		if (exchange.getRequestHeaders().getFirst("Host").startsWith(HOSTS[0])) {
			Map<String, byte[]> parts = multipart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
			if (parts.get("file") == null) {
				StandInServers.reply(exchange, 400, "no file");
				return;
			}
			String filepath = "/" + String.format("%032x", new BigInteger(1, md5(parts.get("file"))));
			pictures.put(new String(parts.getOrDefault("uin", new byte[0]), "UTF-8") + filepath, parts.get("file"));
			String callback = parts.containsKey("callback") ? new String(parts.get("callback"), "UTF-8") : "callback";
			StandInServers.reply(exchange, 200, "<script>" + callback + "({\"retcode\":0,\"filepath\":\"" + filepath
					+ "\"});</script>");
		} else if (path.length < 4) {
			StandInServers.reply(exchange, 404, "no such file");
		} else if (body != null) {
			ByteArrayOutputStream held = sessions.computeIfAbsent(path[3], s -> new ByteArrayOutputStream());
			String range = exchange.getRequestHeaders().getFirst("range");
			synchronized (held) {
				if (range != null && Long.parseLong(range.replaceAll("\\D", "")) == held.size()) {
					held.write(body);
				}
				exchange.getResponseHeaders().set("range", String.valueOf(held.size()));
			}
			exchange.sendResponseHeaders(200, -1); // no body
		} else {
			ByteArrayOutputStream held = path.length < 5 ? sessions.get(path[3]) : null;
			byte[] file = held != null ? held.toByteArray() : path.length == 5 ? pictures.get(path[2] + "/" + path[4]) : null;
			if (file == null) {
				StandInServers.reply(exchange, 404, "no such file");
				return;
			}
			exchange.sendResponseHeaders(200, file.length);
			exchange.getResponseBody().write(file);
		}
	}

	static byte[] md5(byte[] b) {
		try {
			return MessageDigest.getInstance("MD5").digest(b);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The parts of a multipart/form-data body: field name -> contents. */
	static Map<String, byte[]> multipart(String type, byte[] body) throws IOException {
		Map<String, byte[]> parts = new ConcurrentHashMap<String, byte[]>();
		if (type == null || body == null || type.indexOf("boundary=") < 0) {
			return parts;
		}
		String text = new String(body, "ISO-8859-1"), boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n"), name = part.indexOf("name=\"");
			if (head > 0 && name > 0 && name < head && part.endsWith("\r\n")) {
				parts.put(part.substring(name + 6, part.indexOf('"', name + 6)),
						part.substring(head + 4, part.length() - 2).getBytes("ISO-8859-1"));
			}
		}
		return parts;
	}
}
