package com.tencent.standin;

import com.sun.net.httpserver.HttpExchange;
import com.tencent.qplus.conn.IMLib;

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
 * The group picture servers: packets framed as GroupImageSender writes them (21-byte header with the command and the
 * sender, body, 0x03), their payload encrypted with the group picture key, which the IM engine stand-in makes as the
 * MD5 of the signature it hands out (ShadowIMLib.sendFile, cmdType 3). At groupfile*.example command 0x60 is answered
 * with the upload server (this server's own address); there 0x62 opens an upload (file id, block size) and 0x64
 * blocks fill it; a finished picture is kept by its name and served by web.chat-service.example/cgi-bin/get_group_pic
 * (pic=NAME).
 */
public class FileService implements StandInServers.Service {
	public static final String[] HOSTS = { "weboffline.ftn.qq.com", "files.messenger.example", "groupfile.example",
			"groupfile2.example", "groupfile3.example", "groupfile4.example", "web.chat-service.example" };
	static final int BLOCK = 1024;
	/** Offline pictures: sender uin + path -> bytes. */
	public final Map<String, byte[]> pictures = new ConcurrentHashMap<String, byte[]>();
	/** Files sent in sessions: session -> bytes held. */
	public final Map<String, ByteArrayOutputStream> sessions = new ConcurrentHashMap<String, ByteArrayOutputStream>();
	/** Group pictures: name -> bytes; uploads under way: file id -> name and bytes so far. */
	public final Map<String, byte[]> groupPictures = new ConcurrentHashMap<String, byte[]>();
	final Map<Integer, Object[]> groupUploads = new ConcurrentHashMap<Integer, Object[]>();

	@Override
	public void handle(HttpExchange exchange, Map<String, String> params) throws IOException {
		byte[] body = "POST".equals(exchange.getRequestMethod()) ? exchange.getRequestBody().readAllBytes() : null;
		String[] path = exchange.getRequestURI().getPath().split("/", 5); // "", A, B, SESSION, rest
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (host.startsWith("groupfile") || host.startsWith("127.0.0.1")) {
			groupPacket(exchange, body);
		} else if (host.startsWith("web.chat-service.example")) {
			String query = exchange.getRequestURI().getQuery(), pic = query.replaceAll(".*[?&]?pic=([^&]*).*", "$1");
			byte[] file = groupPictures.get(pic);
			if (file == null) {
				StandInServers.reply(exchange, 404, "no such picture");
				return;
			}
			exchange.sendResponseHeaders(200, file.length);
			exchange.getResponseBody().write(file);
		} else if (host.startsWith(HOSTS[0])) {
			Map<String, String> parts = new java.util.HashMap<String, String>();
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && body != null) {
				StandInServers.multipart(new String(body, "ISO-8859-1"), type.replaceAll(".*boundary=\"?([^\";]*).*", "$1"), parts);
			}
			if (parts.get("file") == null) {
				StandInServers.reply(exchange, 400, "no file");
				return;
			}
			byte[] picture = parts.get("file").getBytes("ISO-8859-1");
			String filepath = "/" + String.format("%032x", new BigInteger(1, md5(picture)));
			pictures.put(parts.getOrDefault("uin", "") + filepath, picture);
			String callback = parts.getOrDefault("callback", "callback");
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
			com.tencent.standin.im.ImServer.get().uploaded(Long.parseLong(path[3]), held.size());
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

	/** A group picture packet: answers in the same framing, its payload encrypted with the sender's key. */
	void groupPacket(HttpExchange exchange, byte[] body) throws IOException {
		java.nio.ByteBuffer in = java.nio.ByteBuffer.wrap(body);
		int command = in.getShort(5) & 0xffff;
		in.position(21);
		int fileId = command == 0x60 ? 0 : in.getInt();
		byte[] sig = new byte[in.getShort()];
		in.get(sig);
		byte[] key = md5(sig), plain = IMLib.decryptMsg(java.util.Arrays.copyOfRange(body, in.position(), body.length - 1), key);
		java.nio.ByteBuffer p = java.nio.ByteBuffer.wrap(plain), answer = java.nio.ByteBuffer.allocate(12);
		if (command == 0x60) { // where to upload: here; result 0, one address (its bytes reversed), port
			byte[] ip = exchange.getLocalAddress().getAddress().getAddress();
			answer.put(5, (byte) 1).put(6, ip[3]).put(7, ip[2]).put(8, ip[1]).put(9, ip[0])
					.putShort(10, (short) exchange.getLocalAddress().getPort());
		} else if (command == 0x62) { // a new upload: file id, result 0, block size
			p.position(2 + 4 + 4 + 32);
			byte[] name = new byte[p.getShort()];
			p.get(name);
			fileId = groupUploads.size() + groupPictures.size() + 1;
			groupUploads.put(fileId, new Object[] { new String(name, "ISO-8859-1"), new ByteArrayOutputStream() });
			answer = java.nio.ByteBuffer.allocate(8).putInt(0, fileId).putShort(6, (short) BLOCK);
		} else if (command == 0x64 && groupUploads.containsKey(fileId)) { // a block: kept; the last one ends it
			Object[] upload = groupUploads.get(fileId);
			boolean end = p.getShort() == 1;
			p.getShort();
			((ByteArrayOutputStream) upload[1]).write(plain, 6, p.getShort());
			if (end) {
				groupPictures.put((String) upload[0], ((ByteArrayOutputStream) upload[1]).toByteArray());
				groupUploads.remove(fileId);
			}
			answer = java.nio.ByteBuffer.allocate(8);
		} else {
			answer = java.nio.ByteBuffer.allocate(8).putShort(4, (short) 1);
		}
		byte[] payload = IMLib.encryptMsg(answer.array(), key);
		java.nio.ByteBuffer out = java.nio.ByteBuffer.allocate(21 + payload.length + 1);
		out.put(body, 0, 21).putShort(3, (short) out.capacity()).position(21);
		out.put(payload).put((byte) 3);
		exchange.sendResponseHeaders(200, out.capacity());
		exchange.getResponseBody().write(out.array());
	}

	public static byte[] md5(byte[] b) {
		try {
			return MessageDigest.getInstance("MD5").digest(b);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
