/*
 * Stand-in for the maker's book server (bookserver.example) and media host (media.example), which can't be had here.
 * It serves the files of a folder by path (/bookfiles/<name>.zip, /movie/prolog.mp4) and does the work of
 * /jsp/andconn/jsontest.jsp: "payload_save" keeps a payload for an account and book, "verify" answers what is kept.
 * Run: java stubs/bookserver/BookServer.java <folder> <port>
 * The app reaches it through the JVM's -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 */
package bookserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BookServer {
	private final Map<String, String> payloads = new ConcurrentHashMap<>();
	private final HttpServer server;

	public BookServer(File folder, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath());
			if (file.isFile()) {
				send(exchange, 200, Files.readAllBytes(file.toPath()));
			} else {
				send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
			}
		});
		server.createContext("/jsp/andconn/jsontest.jsp", this::jsonTest);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void jsonTest(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String key = form.get("account") + "\n" + form.get("bookName");
		String answer;
		if ("payload_save".equals(form.get("execute_code")) && form.get("payload") != null) {
			payloads.put(key, form.get("payload"));
			answer = "{\"result\":\"saved\"}";
		} else if ("verify".equals(form.get("execute_code"))) {
			String payload = payloads.get(key);
			answer = payload == null ? "{\"result\":\"none\"}" : "{\"result\":\"ok\",\"payload\":\"" + payload + "\"}";
		} else {
			send(exchange, 400, "{\"result\":\"bad request\"}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		BookServer server = new BookServer(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Book server stand-in serving " + args[0] + " on 127.0.0.1:" + server.port());
	}
}
