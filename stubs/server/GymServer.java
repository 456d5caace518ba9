/*
 * Stand-in for the gym's server, which can't be reached here: a small working replacement, run
 * with `java stubs/server/GymServer.java PORT` (JDK only; PORT 0 takes a free one). It serves the
 * items of data.json beside it and the images under img/:
 *   GET  api/Notification/{advertiserId}/{lastVersionCode}  200 {"notifications":[...]} with the
 *        advertiser's items above that version, 204 when none is, 404 for an unknown advertiser
 *   GET  api/PersonalNotification/{id}  200 {"notifications":[item]} once available, 423 before, 404
 *   POST api/regdevice  400 without name or surname, 500 without XID, else the device is kept and 201
 *   GET  img/... and img_thumb/...  the image file, 404 else
 * Items are sent in the app's format: dates in seconds, image and video paths made absolute on the
 * server's own address. It prints "listening on PORT" once it answers.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class GymServer {

	private static final Path HOME = Path.of(System.getProperty("gymserver.home", "stubs/server"));
	private static final List<Map<String, String>> DEVICES = new ArrayList<>();
	private static String sBaseUrl;

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.createContext("/", GymServer::handle);
		server.start();
		sBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		System.out.println("listening on " + server.getAddress().getPort());
		System.out.flush();
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
			boolean get = exchange.getRequestMethod().equals("GET");
			if (get && path.length == 4 && path[0].equals("api") && path[1].equals("Notification")) {
				generalUpdate(exchange, path[2], Integer.parseInt(path[3]));
			} else if (get && path.length == 3 && path[0].equals("api") && path[1].equals("PersonalNotification")) {
				personalUpdate(exchange, path[2]);
			} else if (!get && path.length == 2 && path[0].equals("api") && path[1].equals("regdevice")) {
				registerDevice(exchange);
			} else if (get && (path[0].equals("img") || path[0].equals("img_thumb"))) {
				Path file = HOME.resolve("img").resolve(String.join("/", path).substring(path[0].length() + 1)).normalize();
				if (file.startsWith(HOME.resolve("img")) && Files.isRegularFile(file)) {
					send(exchange, 200, "image/png", Files.readAllBytes(file));
				} else {
					send(exchange, 404, null, null);
				}
			} else {
				send(exchange, 404, null, null);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, null, null);
		}
	}

	@SuppressWarnings("unchecked")
	private static List<Object> items(String list) throws IOException {
		Map<String, Object> data = (Map<String, Object>) new Json(Files.readString(HOME.resolve("data.json"))).value();
		return (List<Object>) data.get(list);
	}

	@SuppressWarnings("unchecked")
	private static void generalUpdate(HttpExchange exchange, String advertiser, int lastVersion) throws IOException {
		boolean known = false;
		List<Object> found = new ArrayList<>();
		for (Object o : items("notifications")) {
			Map<String, Object> item = (Map<String, Object>) o;
			if (advertiser.equals(item.get("advertiser"))) {
				known = true;
				if (((Number) item.get("versionCode")).intValue() > lastVersion) {
					found.add(forApp(item));
				}
			}
		}
		if (!known) {
			send(exchange, 404, null, null);
		} else if (found.isEmpty()) {
			send(exchange, 204, null, null);
		} else {
			sendItems(exchange, found);
		}
	}

	@SuppressWarnings("unchecked")
	private static void personalUpdate(HttpExchange exchange, String id) throws IOException {
		for (Object o : items("personal")) {
			Map<String, Object> item = (Map<String, Object>) o;
			if (id.equals(item.get("id"))) {
				long availableFrom = ((Number) item.get("availableFrom")).longValue();
				if (System.currentTimeMillis() / 1000 < availableFrom) {
					send(exchange, 423, null, null);
				} else {
					sendItems(exchange, List.of(forApp(item)));
				}
				return;
			}
		}
		send(exchange, 404, null, null);
	}

	/** The item as the app reads it: the server's own keys left out, paths made absolute. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> forApp(Map<String, Object> item) {
		Map<String, Object> copy = new LinkedHashMap<>(item);
		copy.remove("advertiser");
		copy.remove("availableFrom");
		for (String key : new String[] { "images", "videos" }) {
			List<Object> absolute = new ArrayList<>();
			for (Object path : (List<Object>) item.get(key)) {
				absolute.add(sBaseUrl + path);
			}
			copy.put(key, absolute);
		}
		return copy;
	}

	private static void registerDevice(HttpExchange exchange) throws IOException {
		Map<String, String> form = new LinkedHashMap<>();
		// The form is decoded in the charset its content type names, else in ISO-8859-1, the
		// charset of a form that names none (as the app's client sends it).
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		int at = type.toLowerCase().indexOf("charset=");
		Charset charset = at < 0 ? StandardCharsets.ISO_8859_1 : Charset.forName(type.substring(at + 8).split(";")[0].trim());
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		for (String pair : body.split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset),
						eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), charset));
			}
		}
		if (isEmpty(form.get("name")) || isEmpty(form.get("surname"))) {
			send(exchange, 400, null, null);
		} else if (isEmpty(form.get("XID"))) {
			// A device can't be kept without the push id it is reached by.
			send(exchange, 500, null, null);
		} else {
			synchronized (DEVICES) {
				DEVICES.add(form);
			}
			System.out.println("registered device " + form);
			send(exchange, 201, null, null);
		}
	}

	private static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	private static void sendItems(HttpExchange exchange, List<Object> items) throws IOException {
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("notifications", items);
		send(exchange, 200, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		if (type != null) {
			exchange.getResponseHeaders().set("Content-Type", type);
		}
		exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	/** A small JSON reader and writer: objects, arrays, strings, numbers, booleans and null. */
	static class Json {
		private final String mText;
		private int mPos;

		Json(String text) {
			mText = text;
		}

		Object value() {
			skipSpace();
			char c = mText.charAt(mPos);
			if (c == '{') {
				Map<String, Object> map = new LinkedHashMap<>();
				mPos++;
				while (next() != '}') {
					String key = (String) value();
					expect(':');
					map.put(key, value());
					if (next() == ',') {
						mPos++;
					}
				}
				mPos++;
				return map;
			} else if (c == '[') {
				List<Object> list = new ArrayList<>();
				mPos++;
				while (next() != ']') {
					list.add(value());
					if (next() == ',') {
						mPos++;
					}
				}
				mPos++;
				return list;
			} else if (c == '"') {
				StringBuilder text = new StringBuilder();
				for (mPos++; mText.charAt(mPos) != '"'; mPos++) {
					char ch = mText.charAt(mPos);
					if (ch == '\\') {
						ch = mText.charAt(++mPos);
						if (ch == 'u') {
							ch = (char) Integer.parseInt(mText.substring(mPos + 1, mPos + 5), 16);
							mPos += 4;
						} else if (ch == 'n') {
							ch = '\n';
						} else if (ch == 't') {
							ch = '\t';
						}
					}
					text.append(ch);
				}
				mPos++;
				return text.toString();
			}
			int start = mPos;
			while (mPos < mText.length() && ",}] \n\r\t".indexOf(mText.charAt(mPos)) < 0) {
				mPos++;
			}
			String word = mText.substring(start, mPos);
			if (word.equals("true") || word.equals("false")) {
				return Boolean.valueOf(word);
			} else if (word.equals("null")) {
				return null;
			}
			return word.contains(".") ? (Object) Double.valueOf(word) : (Object) Long.valueOf(word);
		}

		private char next() {
			skipSpace();
			return mText.charAt(mPos);
		}

		private void expect(char c) {
			if (next() != c) {
				throw new IllegalArgumentException("expected " + c + " at " + mPos);
			}
			mPos++;
		}

		private void skipSpace() {
			while (Character.isWhitespace(mText.charAt(mPos))) {
				mPos++;
			}
		}

		@SuppressWarnings("unchecked")
		static String write(Object value) {
			if (value instanceof Map) {
				StringBuilder out = new StringBuilder("{");
				for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
					out.append(out.length() > 1 ? "," : "").append(write(entry.getKey())).append(':').append(write(entry.getValue()));
				}
				return out.append('}').toString();
			} else if (value instanceof List) {
				StringBuilder out = new StringBuilder("[");
				for (Object item : (List<Object>) value) {
					out.append(out.length() > 1 ? "," : "").append(write(item));
				}
				return out.append(']').toString();
			} else if (value instanceof String) {
				StringBuilder out = new StringBuilder("\"");
				for (char c : ((String) value).toCharArray()) {
					if (c == '"' || c == '\\') {
						out.append('\\').append(c);
					} else if (c < ' ') {
						out.append(String.format("\\u%04x", (int) c));
					} else {
						out.append(c);
					}
				}
				return out.append('"').toString();
			}
			return String.valueOf(value);
		}
	}
}
