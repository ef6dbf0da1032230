/*
 * Registers a handler for each configured key through handle. Each handler counts the hit and
 * merges the query and body parameters, with the body winning on a clash. Any exception becomes a
 * 500 response carrying the exception text. The list answers read their file on each request, and
 * SAFE_URL_EXCEPTION_DIM also appends a dim built from each received exception log of type 0 that
 * has a username.
 */
package safestub;

import com.ai.safe.common.Constants;
import com.ai.safe.common.PropertiesUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Stand-in for the safe management server (not to be had): an HTTP server at SAFE_APP of
 * config/system.properties answering each path configured there. It serves the lists in the JSON
 * files of its data folder (stubs/data), read at each request with {HOST_IP} put for this host's
 * address; keeps the logs posted as the "json" parameter (a post without it reads them back);
 * counts the sessions online of each user; and answers the browser control's enter request.
 */
public class SafeServer {

	private final File dataDir;

	private HttpServer server;

	/** logs received, by the key of their path in system.properties */
	private final Map<String, JSONArray> received = new HashMap<String, JSONArray>();

	/** sessions online: sessionId -> systemId|userName (the server answers one request at a time) */
	private final Map<String, String> online = new HashMap<String, String>();

	/** requests answered, by key */
	private final Map<String, Integer> hits = new HashMap<String, Integer>();

	public SafeServer(File dataDir) {
		this.dataDir = dataDir;
	}

	public static void main(String[] args) throws IOException {
		new SafeServer(new File(args.length > 0 ? args[0] : "stubs/data")).start();
	}

	public SafeServer start() throws IOException {
		URL app = new URL(Constants.SAFE_APP);
		server = HttpServer.create(new InetSocketAddress(app.getHost(), app.getPort()), 0);
		String[][] lists = { { "SAFE_GLOBAL_PARAM", "globalParams.json" }, { "SAFE_URL_PARAM", "urlParams.json" },
				{ "SAFE_ANIMUS_PARAM", "animusParams.json" }, { "SAFE_SENSITIVE_PARAM", "sensitiveParams.json" },
				{ "SAFE_URL_EXCEPTION_DIM", "urlExceptionDims.json" }, { "SAFE_GET_ALL_URL_ROLE", "urlRoles.json" } };
		for (final String[] list : lists) {
			handle(list[0], new Answer() {
				public String answer(Map<String, String> params) throws IOException {
					JSONArray items = read(list[1]);
					if (list[0].equals("SAFE_URL_EXCEPTION_DIM")) {
						items.addAll(dims());
					}
					return items.toString();
				}
			});
		}
		for (final String log : new String[] { "SAFE_PICK_URL", "SAFE_ANIMUS_URL", "SAFE_URL_EXCEPTION_LOG",
				"SAFE_SENSITIVE_LOG", "SAFE_SECURITY_LOG" }) {
			handle(log, new Answer() {
				public String answer(Map<String, String> params) {
					if (params.get("json") == null) {
						return received(log).toString();
					}
					System.out.println("SafeServer received " + log + ": " + params.get("json"));
					synchronized (SafeServer.this) {
						received(log).addAll(JSONArray.fromObject(params.get("json")));
					}
					return "0";
				}
			});
		}
		handle("SAFE_GET_URL_ROLE", new Answer() {
			public String answer(Map<String, String> params) throws IOException {
				for (Object role : read("urlRoles.json")) {
					if (((JSONObject) role).getString("url").equals(params.get("url"))) {
						return role.toString();
					}
				}
				return "null";
			}
		});
		handle("SAFE_SAVE_USER_ONLINE", new Answer() {
			public String answer(Map<String, String> params) {
				JSONObject user = JSONObject.fromObject(params.get("json"));
				online.put(user.getString("sessionId"), user.getString("systype") + "|" + user.getString("userName"));
				System.out.println("SafeServer online: " + online);
				return "0";
			}
		});
		handle("SAFE_UPDATE_USER_STATUS", new Answer() {
			public String answer(Map<String, String> params) {
				online.remove(params.get("sessionId"));
				System.out.println("SafeServer online: " + online);
				return "0";
			}
		});
		handle("SAFE_GET_USER_COUNT", new Answer() {
			public String answer(Map<String, String> params) {
				int count = 0;
				for (String user : online.values()) {
					if (user.equals(params.get("systemId") + "|" + params.get("userName"))) {
						count++;
					}
				}
				return String.valueOf(count);
			}
		});
		handle("SAFE_PLUGIN_URL", new Answer() {
			public String answer(Map<String, String> params) {
				// actionType 0: enter, allowed for the system this server serves
				return String.valueOf("0".equals(params.get("actionType"))
						&& Constants.SAFE_SYSTEM_ID.equals(params.get("domainId")));
			}
		});
		server.start();
		System.out.println("SafeServer serving " + Constants.SAFE_APP + " from " + dataDir);
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** the logs received under a key of system.properties, e.g. SAFE_ANIMUS_URL */
	public synchronized JSONArray received(String key) {
		if (!received.containsKey(key)) {
			received.put(key, new JSONArray());
		}
		return received.get(key);
	}

	/** the number of requests answered under a key of system.properties */
	public synchronized int hits(String key) {
		return hits.containsKey(key) ? hits.get(key) : 0;
	}

	/** a user's exception dim for each session log posted at its threshold */
	private synchronized JSONArray dims() {
		JSONArray dims = new JSONArray();
		for (Object o : received("SAFE_URL_EXCEPTION_LOG")) {
			JSONObject log = (JSONObject) o;
			if (log.getInt("type") == 0 && log.optString("username").length() > 0) {
				JSONObject dim = new JSONObject();
				dim.put("address", log.get("address"));
				dim.put("systemId", log.get("systemId"));
				dim.put("username", log.get("username"));
				dim.put("startTime", log.get("accessTime"));
				dim.put("endTime", log.get("endTime"));
				dims.add(dim);
			}
		}
		return dims;
	}

	private JSONArray read(String file) throws IOException {
		String json = new String(Files.readAllBytes(new File(dataDir, file).toPath()), "UTF-8");
		return JSONArray.fromObject(json.replace("{HOST_IP}", InetAddress.getLocalHost().getHostAddress()));
	}

	private interface Answer {
		String answer(Map<String, String> params) throws IOException;
	}

	private void handle(final String key, final Answer answer) throws IOException {
		String path = new URL(Constants.SAFE_APP).getPath() + PropertiesUtil.getString(key);
		server.createContext(path, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				synchronized (SafeServer.this) {
					hits.put(key, hits(key) + 1);
				}
				byte[] body;
				int status = 200;
				try {
					Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
					params.putAll(parse(new String(readAll(exchange.getRequestBody()), "UTF-8")));
					body = answer.answer(params).getBytes("UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
					status = 500;
					body = String.valueOf(e).getBytes("UTF-8");
				}
				exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
				exchange.sendResponseHeaders(status, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
	}

	private static Map<String, String> parse(String query) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (query != null && query.length() > 0) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buff = new byte[4096];
		for (int n; (n = in.read(buff)) != -1;) {
			out.write(buff, 0, n);
		}
		return out.toByteArray();
	}
}
