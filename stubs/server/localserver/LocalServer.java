/*
 * Stand-in for the app's server, which can't be had: one small HTTP server on this
 * machine's port 80, reached under the four host names that stubs/hosts points here.
 * It serves the contract that the app's code calls, under /android/, from the data
 * files in stubs/data: shop_list.php, menu_li.php, ver.json, count_add.php,
 * advice.php, and the images and the APK that the data names.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalServer {
	public static final File DATA = new File(System.getProperty("user.dir"), "stubs/data");

	private final JSONArray[] shops = new JSONArray[3];
	/** Each message that advice.php kept: {shop_name, message}. */
	public final List<String[]> advice = new ArrayList<String[]>();
	/** The body of ver.json; a test may set another. */
	public volatile String verJson;
	/** A category (1 to 3) whose shop_list.php drops the connection, as a failing network does; 0: none. */
	public volatile int failing;
	private HttpServer server;

	public LocalServer() throws Exception {
		for (int i = 0; i < 3; i++) {
			shops[i] = new JSONArray(read("shops" + (i + 1) + ".json"));
		}
		verJson = read("ver.json");
	}

	public LocalServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/android/", this::handle);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** The shops of one category (1 to 3) as the server holds them now. */
	public synchronized JSONArray shops(int type) {
		return shops[type - 1];
	}

	private static String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
	}

	private void handle(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/android/".length());
		Map<String, String> query = form(ex.getRequestURI().getRawQuery());
		try {
			if (name.equals("shop_list.php")) {
				int type = Integer.parseInt(query.get("shop_type"));
				if (type == failing) {
					ex.close();
					return;
				}
				reply(ex, 200, shops(type).toString());
			} else if (name.equals("menu_li.php")) {
				File menu = new File(DATA, "menu_" + query.get("menu_code") + ".json");
				if (menu.isFile()) {
					reply(ex, 200, read(menu.getName()));
				} else {
					reply(ex, 404, "no such price list");
				}
			} else if (name.equals("ver.json")) {
				reply(ex, 200, verJson);
			} else if (name.equals("count_add.php")) {
				Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				reply(ex, 200, countAdd(f.get("service"), Integer.parseInt(f.get("dail_count"))) ? "OK" : "NO SUCH SHOP");
			} else if (name.equals("advice.php")) {
				Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				synchronized (this) {
					advice.add(new String[] { f.get("shop_name"), f.get("message") });
				}
				reply(ex, 200, "OK");
			} else {
				File file = new File(DATA, name);
				if (!name.contains("..") && file.isFile()) {
					reply(ex, 200, Files.readAllBytes(file.toPath()));
				} else {
					reply(ex, 404, "not found");
				}
			}
		} catch (Exception e) {
			reply(ex, 400, "bad request");
		}
	}

	private synchronized boolean countAdd(String shopName, int count) throws Exception {
		for (JSONArray list : shops) {
			for (int i = 0; i < list.length(); i++) {
				JSONObject shop = list.getJSONObject(i);
				if (shop.getString("shop_name").equals(shopName)) {
					shop.put("serve_times", Integer.toString(Integer.parseInt(shop.getString("serve_times")) + count));
					return true;
				}
			}
		}
		return false;
	}

	private static Map<String, String> form(String raw) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				map.put(URLDecoder.decode(pair.substring(0, Math.max(eq, 0)), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	private static void reply(HttpExchange ex, int status, String body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		reply(ex, status, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
