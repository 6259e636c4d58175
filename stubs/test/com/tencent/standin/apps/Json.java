package com.tencent.standin.apps;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;

/** Reply helpers of the stand-in app servers (stand-ins for outside servers). */
class Json {
	static void reply(HttpExchange exchange, JSONObject json) throws IOException {
		send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes("UTF-8"));
	}

	static void text(HttpExchange exchange, int status, String text) throws IOException {
		send(exchange, status, "text/plain; charset=utf-8", text.getBytes("UTF-8"));
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
	}
}
