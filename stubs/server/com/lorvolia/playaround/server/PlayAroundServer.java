/*
 * Stand-in for the PlayAround web service, which can't be had here: a small HTTP server on
 * 127.0.0.1, at a free port, that answers the calls WebService makes, from what it is sent.
 * Sign-in is not rebuilt: callers register users directly, standing for what sign-in would have
 * made. Compiled on the test side only; tests and examples start it in-process.
 */
package com.lorvolia.playaround.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks each request in this order: the PA-Secret-Key header must equal the key given at start
 * (else 403), then an "Token token=" Authorization header must name a registered token (else 401).
 * Only POST /events and GET /events/acquaintance are routed; other paths get 404. A posted
 * acquaintance event links both accounts both ways, and the GET lists the caller's acquaintances
 * under "data". Accounts live in two concurrent maps, by token and by id, which only registerUser
 * fills. Every reply is JSON, with errors sent as {"error": code}.
 */
public class PlayAroundServer {

	private static class Account {
		long playAroundId;
		String hostUserId;
		String name;
		String nickname;
		int age;
		String distance;
		final Set<Long> acquaintances = ConcurrentHashMap.newKeySet();
	}

	private final String secretKey;
	private final HttpServer server;
	private final Map<String, Account> accountsByToken = new ConcurrentHashMap<>();
	private final Map<Long, Account> accountsByPlayAroundId = new ConcurrentHashMap<>();

	/**
	 * Starts the server
	 * @param secretKey the only PA-Secret-Key it accepts
	 */
	public PlayAroundServer(String secretKey) throws IOException {
		this.secretKey = secretKey;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The endpoint to give the SDK, for example through the playaround.endpoint property. */
	public String getEndpoint() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Stands for a sign-in: the user's token now authorizes its calls. */
	public void registerUser(String token, long playAroundId, String hostUserId, String name, String nickname, int age, String distance) {
		Account account = new Account();
		account.playAroundId = playAroundId;
		account.hostUserId = hostUserId;
		account.name = name;
		account.nickname = nickname;
		account.age = age;
		account.distance = distance;
		accountsByToken.put(token, account);
		accountsByPlayAroundId.put(playAroundId, account);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			Account account = authorization != null && authorization.startsWith("Token token=")
					? accountsByToken.get(authorization.substring("Token token=".length())) : null;
			String path = exchange.getRequestURI().getPath();

			if (!secretKey.equals(exchange.getRequestHeaders().getFirst("PA-Secret-Key"))) {
				respondError(exchange, 403, "InvalidSecretKey");
			} else if (account == null) {
				respondError(exchange, 401, "BadCredentials");
			} else if (exchange.getRequestMethod().equals("POST") && path.equals("/events")) {
				postEvent(exchange, account);
			} else if (exchange.getRequestMethod().equals("GET") && path.equals("/events/acquaintance")) {
				JSONArray data = new JSONArray();
				for (Long id : account.acquaintances) {
					data.put(toJSON(accountsByPlayAroundId.get(id)));
				}
				respond(exchange, 200, new JSONObject().put("data", data));
			} else {
				respondError(exchange, 404, "NotFound");
			}
		} catch (JSONException e) {
			respondError(exchange, 500, "InternalError");
		}
	}

	private void postEvent(HttpExchange exchange, Account account) throws IOException, JSONException {
		Map<String, String> form = readForm(exchange.getRequestBody());
		Account other = null;
		try {
			other = accountsByPlayAroundId.get(Long.parseLong(form.get("id")));
		} catch (NumberFormatException e) {
			// other stays null
		}

		if (!"acquaintance".equals(form.get("type"))) {
			respondError(exchange, 422, "UnknownEventType");
		} else if (other == null || other == account) {
			respondError(exchange, 404, "UnknownUser");
		} else {
			account.acquaintances.add(other.playAroundId);
			other.acquaintances.add(account.playAroundId);
			respond(exchange, 201, new JSONObject().put("data", new JSONObject()));
		}
	}

	private static Map<String, String> readForm(InputStream body) throws IOException {
		Map<String, String> form = new HashMap<>();
		String text = new String(body.readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : text.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static JSONObject toJSON(Account account) throws JSONException {
		return new JSONObject()
				.put("id", account.playAroundId)
				.put("host_user_id", account.hostUserId)
				.put("name", account.name)
				.put("nickname", account.nickname)
				.put("age", account.age)
				.put("distance", account.distance);
	}

	private static void respondError(HttpExchange exchange, int status, String code) throws IOException {
		try {
			respond(exchange, status, new JSONObject().put("error", code));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static void respond(HttpExchange exchange, int status, JSONObject body) throws IOException {
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
