package com.tencent.standin.apps;

import com.sun.net.httpserver.HttpExchange;
import com.tencent.standin.StandInServers;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stand-ins for outside servers: one host name shared by several outside services (api.example serves
 * news and music). Sends each request to the service registered for its path, the others to the default service.
 */
public class PathRouter implements StandInServers.Service {
	private final Map<String, StandInServers.Service> paths = new LinkedHashMap<String, StandInServers.Service>();
	private final StandInServers.Service otherwise;

	public PathRouter(StandInServers.Service otherwise) {
		this.otherwise = otherwise;
	}

	public PathRouter route(String path, StandInServers.Service service) {
		paths.put(path, service);
		return this;
	}

	@Override
	public void handle(HttpExchange exchange, Map<String, String> params) throws IOException {
		StandInServers.Service service = paths.get(exchange.getRequestURI().getPath());
		(service != null ? service : otherwise).handle(exchange, params);
	}
}
