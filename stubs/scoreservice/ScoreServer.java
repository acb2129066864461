/*
 * Stand-in for the game's online score service (a game's server, not rebuilt here): a small HTTP
 * server on this machine's loopback. Per game it keeps each name's password (the name's first send
 * sets it) and best score, refuses a known name with another password, and answers the best
 * entries.
 *   POST /send   form game, name, pass, score  ->  "OK" and the table, or "WRONG_PASS"
 *   GET  /table?game=...                      ->  "OK" and the table
 * The table is one "name score" line per entry, best first.
 * Start it with: java stubs/scoreservice/ScoreServer.java [port]   (8765, the manifest's score-url)
 */
package scoreservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
	private static final int TABLE_SIZE = 10;

	/** game -> name -> {password, best score} */
	private final Map<String, Map<String, String[]>> games = new HashMap<>();
	private final HttpServer server;

	public ScoreServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/send", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			answer(exchange, send(form(body)));
		});
		server.createContext("/table", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			answer(exchange, "OK\n" + table(form(query == null ? "" : query).get("game")));
		});
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private static Map<String, String> form(String text) {
		Map<String, String> values = new HashMap<>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return values;
	}

	private synchronized String send(Map<String, String> form) {
		Map<String, String[]> players = games.computeIfAbsent(form.get("game"), g -> new HashMap<>());
		String name = form.get("name");
		int score = Integer.parseInt(form.get("score"));
		String[] player = players.get(name);
		if (player == null) {
			players.put(name, new String[] {form.get("pass"), String.valueOf(score)});
		} else if (!player[0].equals(form.get("pass"))) {
			return "WRONG_PASS\n";
		} else if (score > Integer.parseInt(player[1])) {
			player[1] = String.valueOf(score);
		}
		return "OK\n" + table(form.get("game"));
	}

	private synchronized String table(String game) {
		List<Map.Entry<String, String[]>> entries = new ArrayList<>(games.getOrDefault(game, new HashMap<>()).entrySet());
		entries.sort((a, b) -> Integer.parseInt(b.getValue()[1]) - Integer.parseInt(a.getValue()[1]));
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < entries.size() && i < TABLE_SIZE; i++) {
			text.append(entries.get(i).getKey()).append(' ').append(entries.get(i).getValue()[1]).append('\n');
		}
		return text.toString();
	}

	private static void answer(HttpExchange exchange, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		new ScoreServer(port).start();
		System.out.println("Score service stand-in listening on port " + port);
	}
}
