// Stand-in of the app's learning server, written for this project (not the real server).
// One request and its reply: path values, query, form and multipart bodies, session user, replies.
package learningserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Call {

	/** Thrown by user() without a valid session; the core answers with a 302 to the sign-in page. */
	public static class LoginRequired extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}

	private final LearningServer server;
	private final HttpExchange exchange;
	private final String[] args;
	private byte[] body;

	Call(LearningServer server, HttpExchange exchange, String prefix) {
		this.server = server;
		this.exchange = exchange;
		String rest = exchange.getRequestURI().getPath().substring(prefix.length());
		rest = rest.startsWith("/") ? rest.substring(1) : rest;
		this.args = rest.isEmpty() ? new String[0] : rest.split("/");
	}

	public LearningServer server() {
		return server;
	}

	public String path() {
		return exchange.getRequestURI().getPath();
	}

	/** The i-th path segment after the route's prefix, or null. */
	public String arg(int i) {
		return i < args.length ? args[i] : null;
	}

	public String query(String name) {
		return parseForm(exchange.getRequestURI().getRawQuery()).get(name);
	}

	/** Query values plus the url-encoded form body (UTF-8). */
	public Map<String, String> form() throws IOException {
		Map<String, String> values = parseForm(exchange.getRequestURI().getRawQuery());
		values.putAll(parseForm(new String(body(), StandardCharsets.UTF_8)));
		return values;
	}

	private byte[] body() throws IOException {
		if (body == null) {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			body = out.toByteArray();
		}
		return body;
	}

	/** Bytes of the first multipart/form-data part that carries a filename (any field name), or null. */
	public byte[] file() throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.contains("boundary=")) {
			return null;
		}
		String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		byte[] all = body();
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(all, delimiter, 0);
		while (start >= 0) {
			int headersEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(all, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start + delimiter.length);
			if (headersEnd < 0 || next < 0) {
				return null;
			}
			String headers = new String(all, start, headersEnd - start, StandardCharsets.UTF_8);
			if (headers.contains("filename=")) {
				byte[] part = new byte[next - headersEnd - 4];
				System.arraycopy(all, headersEnd + 4, part, 0, part.length);
				return part;
			}
			start = next + 2;
		}
		return null;
	}

	/** The session's user; without one the core redirects to sign-in. */
	public JSONObject user() {
		JSONObject user = sessionUser();
		if (user == null) {
			throw new LoginRequired();
		}
		return user;
	}

	/** The session user's id; without a session the core redirects to sign-in. */
	public String userId() {
		return user().optString("userId");
	}

	/** The session's user, or null. */
	public JSONObject sessionUser() {
		String cookies = exchange.getRequestHeaders().getFirst("Cookie");
		if (cookies == null) {
			return null;
		}
		for (String cookie : cookies.split(";")) {
			String[] pair = cookie.trim().split("=", 2);
			if (pair.length == 2 && LearningServer.SESSION_COOKIE.equals(pair[0])) {
				String userId = server.sessionUserId(pair[1]);
				if (userId != null) {
					return server.userById(userId);
				}
			}
		}
		return null;
	}

	public void setSessionCookie(String token) {
		exchange.getResponseHeaders().add("Set-Cookie", LearningServer.SESSION_COOKIE + "=" + token + "; Path=/");
	}

	/** Absolute URL on the host the client called, e.g. url("/files/a.png"). */
	public String url(String path) {
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (host == null) {
			host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
		}
		return "http://" + host + path;
	}

	/** Absolute URL of a file served under /files/, or "" when there is no file name. */
	public String fileUrl(String name) {
		return name == null || name.isEmpty() ? "" : url(LearningServer.FILES_PATH + name);
	}

	public void json(JSONObject json) throws IOException {
		send(200, "application/json;charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	public void html(String html) throws IOException {
		send(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	public void redirect(String location) throws IOException {
		exchange.getResponseHeaders().set("Location", location);
		send(302, "text/plain", new byte[0]);
	}

	public void send(int status, String contentType, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static Map<String, String> parseForm(String encoded) {
		Map<String, String> values = new HashMap<String, String>();
		if (encoded == null || encoded.isEmpty()) {
			return values;
		}
		for (String pair : encoded.split("&")) {
			String[] kv = pair.split("=", 2);
			try {
				values.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				// skip a malformed pair
			}
		}
		return values;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
