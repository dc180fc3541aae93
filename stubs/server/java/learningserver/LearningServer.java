// Stand-in of the app's learning server, written for this project (not the real server).
// It keeps its state in memory, loaded from one data file (stubs/server/data.json by default,
// or the file named by -Dlearningserver.data); requests read and change that state.
package learningserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Core: HTTP server on 127.0.0.1, routing by method and longest path prefix, session cookie to
 * user, file serving under /files/, and the state loaded from the data file.
 */
public class LearningServer {

	/** Every module's route class; a new module adds its class here. */
	static Routes[] routes() {
		return new Routes[] { new AuthRoutes(), new MineRoutes(), new SurveyRoutes(), new SignRoutes(), new ExamRoutes(), new CourseRoutes(), new TrainRoutes(), new RushRoutes() };
	}

	public static final String SESSION_COOKIE = "JSESSIONID";
	/** The sign-in page (AuthRoutes); calls that need a user and have no session go there. */
	public static final String LOGIN_PATH = "/cas/login";
	public static final String FILES_PATH = "/files/";

	private final File dataFile;
	private final File filesDir;
	private final HttpServer http;
	private final List<Route> handlers = new ArrayList<Route>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private JSONObject data;

	private LearningServer(int port) throws IOException {
		dataFile = new File(System.getProperty("learningserver.data", "stubs/server/data.json")).getAbsoluteFile();
		filesDir = new File(dataFile.getParentFile(), "files");
		reset();
		for (Routes routes : routes()) {
			routes.register(this);
		}
		on("GET", FILES_PATH, call -> serveFile(call, call.path().substring(FILES_PATH.length())));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::dispatch);
	}

	private static final Map<Integer, LearningServer> RUNNING = new HashMap<Integer, LearningServer>();
	private int port;

	/** Loads the data file and starts serving on 127.0.0.1:port; the one already serving there, if any. */
	public static synchronized LearningServer start(int port) throws IOException {
		LearningServer server = RUNNING.get(port);
		if (server == null) {
			server = new LearningServer(port);
			server.port = port;
			server.http.start();
			RUNNING.put(port, server);
		}
		return server;
	}

	public void stop() {
		synchronized (LearningServer.class) {
			RUNNING.remove(port);
		}
		http.stop(0);
	}

	/** Back to the data file: state reloaded, sessions and uploaded files dropped. */
	public synchronized void reset() {
		try {
			data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("cannot load " + dataFile, e);
		}
		sessions.clear();
		uploads.clear();
	}

	/** The live state (tests may change it too; hold the server's lock when not in a handler). */
	public synchronized JSONObject data() {
		return data;
	}

	/** A top-level list section of the state, e.g. list("users") (empty and detached when missing). */
	public synchronized JSONArray list(String key) {
		JSONArray array = data.optJSONArray(key);
		return array != null ? array : new JSONArray();
	}

	/** The first object in the array whose key holds the value (compared as text), or null. */
	public static JSONObject find(JSONArray array, String key, Object value) {
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null && String.valueOf(value).equals(item.optString(key, null))) {
				return item;
			}
		}
		return null;
	}

	/** Whether the array holds the value (compared as text). */
	public static boolean contains(JSONArray array, String value) {
		for (int i = 0; array != null && i < array.length(); i++) {
			if (value.equals(array.optString(i))) {
				return true;
			}
		}
		return false;
	}

	public JSONObject userById(String userId) {
		return find(list("users"), "userId", userId);
	}

	public JSONObject userByLogin(String loginName) {
		return find(list("users"), "loginName", loginName);
	}

	/** Opens a session for the user and returns its cookie value. */
	public synchronized String newSession(String userId) {
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, userId);
		return token;
	}

	synchronized String sessionUserId(String token) {
		return sessions.get(token);
	}

	/** Keeps bytes in memory, served at /files/{name} until reset(). */
	public synchronized void putFile(String name, byte[] bytes) {
		uploads.put(name, bytes);
	}

	private static class Route {
		final String method;
		final String prefix;
		final Routes.Handler handler;

		Route(String method, String prefix, Routes.Handler handler) {
			this.method = method;
			this.prefix = prefix;
			this.handler = handler;
		}
	}

	/** Registers a handler; method "*" takes any method. The longest matching prefix wins. */
	public void on(String method, String pathPrefix, Routes.Handler handler) {
		handlers.add(new Route(method, pathPrefix, handler));
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		Route best = null;
		for (Route r : handlers) {
			if ((r.method.equals("*") || r.method.equals(method)) && path.startsWith(r.prefix)
					&& (best == null || r.prefix.length() > best.prefix.length())) {
				best = r;
			}
		}
		Call call = new Call(this, exchange, best == null ? path : best.prefix);
		try {
			synchronized (this) {
				if (best == null) {
					call.send(404, "text/plain", ("no route for " + method + " " + path).getBytes(StandardCharsets.UTF_8));
				} else {
					best.handler.handle(call);
				}
			}
		} catch (Call.LoginRequired e) {
			String service = call.url(exchange.getRequestURI().getRawPath()
					+ (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery()));
			call.redirect(call.url(LOGIN_PATH + "?service=" + URLEncoder.encode(service, "UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			call.send(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	private void serveFile(Call call, String name) throws IOException {
		byte[] bytes = uploads.get(name);
		File file = new File(filesDir, name);
		if (bytes == null && !name.contains("..") && file.isFile()) {
			bytes = Files.readAllBytes(file.toPath());
		}
		if (bytes == null) {
			call.send(404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
				: name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		call.send(200, type, bytes);
	}

	/** Starts on port 80 (or args[0]) and blocks: the stand-in alone. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		start(port);
		System.out.println("learning server stand-in on http://127.0.0.1:" + port + "/");
		Thread.currentThread().join();
	}
}
