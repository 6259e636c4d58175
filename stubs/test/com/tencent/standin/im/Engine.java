package com.tencent.standin.im;

import com.tencent.qplus.conn.IMLib;
import com.tencent.qplus.conn.ReceiveFileParams;
import com.tencent.qplus.http.HostMapping;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the outside native IM engine (libqchameleon, not in the tree): one instance per account handle of
 * CommonLib. It talks to the IM server (ImServer's line protocol) over a socket to the address the hosts setting
 * gives for im.messenger.example (HostMapping.hostAliases), and calls the Java callbacks IMLib.on* from a callback
 * thread of its own, as the native engine does.
 */
class Engine {
	static final String HOST = "im.messenger.example";
	private static final Map<Integer, Engine> instances = new ConcurrentHashMap<Integer, Engine>();
	private static final AtomicInteger nextHandle = new AtomicInteger(1);

	final int handle;
	final String user;
	final boolean qplus;
	private Socket socket;
	private OutputStream out;
	private final Map<Long, JSONObject> answers = new HashMap<Long, JSONObject>();
	private long nextId = 1;
	volatile boolean loggedIn;
	private volatile boolean closing;
	volatile long sent, received;
	byte[] sessionKey, sig;

	private Engine(int handle, String user, boolean qplus) {
		this.handle = handle;
		this.user = user;
		this.qplus = qplus;
	}

	static int create(String user, boolean qplus) {
		int handle = nextHandle.getAndIncrement();
		instances.put(handle, new Engine(handle, user, qplus));
		return handle;
	}

	static Engine of(int handle) {
		return instances.get(handle);
	}

	static void release(int handle) {
		Engine e = instances.remove(handle);
		if (e != null) {
			e.close();
		}
	}

	/** Sends req and waits for its answer; null when the server can't be reached or does not answer. */
	JSONObject call(JSONObject req) {
		long id;
		synchronized (this) {
			try {
				connect();
				id = nextId++;
				req.put("id", id);
				byte[] line = (req.toString() + "\n").getBytes("UTF-8");
				out.write(line);
				out.flush();
				sent += line.length;
			} catch (Exception e) {
				close();
				return null;
			}
		}
		long end = System.currentTimeMillis() + 30000;
		synchronized (answers) {
			while (!answers.containsKey(id)) {
				long left = end - System.currentTimeMillis();
				if (left <= 0 || socket == null) {
					return null;
				}
				try {
					answers.wait(Math.min(left, 200));
				} catch (InterruptedException e) {
					return null;
				}
			}
			return answers.remove(id);
		}
	}

	/** The answer's code, or -1 when there was none. */
	int callCode(JSONObject req) {
		JSONObject answer = call(req);
		return answer == null ? -1 : answer.optInt("code", -1);
	}

	private void connect() throws IOException {
		if (socket != null) {
			return;
		}
		String target = HostMapping.hostAliases.get(HOST);
		if (target == null) {
			throw new IOException("no address for " + HOST + " in the hosts setting");
		}
		int colon = target.lastIndexOf(':');
		Socket s = new Socket();
		s.connect(new InetSocketAddress(target.substring(0, colon), Integer.parseInt(target.substring(colon + 1))), 10000);
		socket = s;
		out = s.getOutputStream();
		closing = false;
		final Socket reading = s;
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				read(reading);
			}
		}, "qchameleon-" + handle);
		reader.setDaemon(true);
		reader.start();
	}

	synchronized void close() {
		closing = true;
		loggedIn = false;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
			socket = null;
			out = null;
		}
		synchronized (answers) {
			answers.notifyAll();
		}
	}

	private void read(Socket s) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				received += line.length() + 1;
				JSONObject o = new JSONObject(line);
				if (o.has("re")) {
					synchronized (answers) {
						answers.put(o.getLong("re"), o);
						answers.notifyAll();
					}
				} else {
					dispatch(o);
				}
			}
		} catch (Exception e) {
			// connection gone
		}
		boolean lost;
		synchronized (this) {
			lost = socket == s && !closing && loggedIn;
			if (socket == s) {
				socket = null;
				out = null;
			}
			loggedIn = false;
		}
		synchronized (answers) {
			answers.notifyAll();
		}
		if (lost) {
			callback(new Runnable() {
				@Override
				public void run() {
					IMLib.onOnlineStatusChange(handle, 20, 0);
				}
			});
		}
	}

	/** Turns a server event into the callback the native engine makes. */
	private void dispatch(final JSONObject ev) throws Exception {
		String name = ev.getString("ev");
		if ("msg".equals(name)) {
			final byte[] data = bytes(ev.optString("data"));
			callback(new Runnable() {
				@Override
				public void run() {
					IMLib.onReceiveMsg(handle, ev.optInt("type"), ev.optInt("sub"), ev.optLong("to"), ev.optLong("from"),
							ev.optInt("msgId"), ev.optInt("time"), ev.optLong("code"), ev.optLong("guin"), data);
				}
			});
		} else if ("buddyadd".equals(name)) {
			final byte[] data = bytes(ev.optString("data"));
			callback(new Runnable() {
				@Override
				public void run() {
					IMLib.onReceiveMsg(handle, 2, 0, ev.optLong("to"), ev.optLong("from"), ev.optInt("type"),
							(int) (System.currentTimeMillis() / 1000), ev.optLong("hint"), 0L, data);
				}
			});
		} else if ("status".equals(name)) {
			callback(new Runnable() {
				@Override
				public void run() {
					IMLib.onBuddyStatusChange(handle, ev.optString("u"), ev.optInt("s"), ev.optInt("c"));
				}
			});
		} else if ("kick".equals(name)) {
			loggedIn = false;
			closing = true;
			callback(new Runnable() {
				@Override
				public void run() {
					IMLib.onOnlineStatusChange(handle, 20, 1);
				}
			});
		} else if ("sys".equals(name)) {
			final byte[] data = bytes(ev.optString("data"));
			callback(new Runnable() {
				@Override
				public void run() {
					IMLib.onSystemMsg(handle, 1, ev.optLong("from"), data);
				}
			});
		} else if ("file".equals(name)) {
			final ReceiveFileParams p = new ReceiveFileParams();
			p.type = ev.optInt("type");
			p.connType = 1;
			p.cmdType = ev.optBoolean("cancel") ? 1 : 0;
			p.fileLen = ev.optLong("size");
			p.filenameBuf = ev.optString("name").getBytes("UTF-8");
			p.peerUin = ev.optLong("from");
			p.sendTime = ev.optLong("time");
			p.sessionId = ev.optInt("session");
			callback(new Runnable() {
				@Override
				public void run() {
					IMLib.onReceiveFile(handle, p);
				}
			});
		} else if ("fileresult".equals(name)) {
			final byte[] text = ev.optString("text").getBytes("UTF-8");
			callback(new Runnable() {
				@Override
				public void run() {
					IMLib.onSendFileResult(handle, Long.parseLong(user), ev.optLong("from"), text, ev.optLong("size"),
							ev.optBoolean("accepted") ? 1 : 0);
				}
			});
		} else if ("av".equals(name)) {
			final byte[] data = bytes(ev.optString("data"));
			callback(new Runnable() {
				@Override
				public void run() {
					IMLib.onAVCmd(handle, ev.optInt("cmd"), ev.optInt("sub"), ev.optLong("from"), data);
				}
			});
		} else if ("skey".equals(name)) {
			callback(new Runnable() {
				@Override
				public void run() {
					IMLib.onChangeSkey(handle, ev.optString("skey"));
				}
			});
		}
	}

	/** The engine's callback thread: callbacks run in order, off the reader thread, so they may call the engine. */
	private static final java.util.concurrent.ExecutorService callbacks = java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "qchameleon-callbacks");
		t.setDaemon(true);
		return t;
	});

	/** A callback into Java; what it throws is reported, as a native engine can't take it. */
	private static void callback(Runnable r) {
		callbacks.execute(() -> {
			try {
				r.run();
			} catch (Throwable t) {
				System.err.println("qchameleon stand-in: callback failed: " + t);
				t.printStackTrace();
			}
		});
	}

	static String b64(byte[] b) {
		return b == null ? "" : Base64.getEncoder().encodeToString(b);
	}

	static byte[] bytes(String b64) {
		return b64 == null || b64.length() == 0 ? new byte[0] : Base64.getDecoder().decode(b64);
	}
}
