package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the app's backend server, which can't be had here: a loopback HTTP server that
 * answers every "t" of URLFactory.PRE_URL from its own state. Accounts, the code last sent to each
 * phone, the phones that passed t=2, each user's subscriptions and each article's read and share
 * counts live in memory; the articles come from articles.json beside this file. The SMS sender
 * can't be had either: each code sent is printed as "SMS to <phone>: <code>". Its images are one
 * placeholder, served under /img/.
 *
 * Alone: mvn -B -q compile exec:java -Dexec.mainClass=backend.Backend -Dexec.arguments=8080
 */
public class Backend {

	public static final String PATH = "/wdp/port2/index.php";

	private static final Map<String, String> CATEGORIES = new HashMap<String, String>();
	static {
		CATEGORIES.put("1", "星发现");
		CATEGORIES.put("2", "教你美");
		CATEGORIES.put("3", "轻奢活");
		CATEGORIES.put("14", "优推荐");
		CATEGORIES.put("125", "微互动");
	}

	/** An article as the data file gives it; absent texts are "". */
	static class Article {
		String id, title, type, label2, time, imgurl = "";
		int read, trans;
		List<Item> info = new ArrayList<Item>();
	}

	static class Item {
		String content = "", simg = "", bimg = "", url = "";
	}

	static class Account {
		String uid, pwd;
	}

	private final List<Article> articles;
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Set<String> verified = new HashSet<String>();
	private final Map<String, List<String>> subscriptions = new HashMap<String, List<String>>();
	private final Random random = new Random();
	private final byte[] image;
	private HttpServer server;
	private int nextUid = 1001;

	/** A backend serving the articles of the JSON array, newest first. */
	public Backend(String articlesJson) throws IOException {
		articles = new Gson().fromJson(articlesJson, new TypeToken<List<Article>>() {}.getType());
		articles.sort((a, b) -> Long.compare(Long.parseLong(b.time), Long.parseLong(a.time)));
		image = read("placeholder.png");
	}

	/** A backend serving articles.json. */
	public static Backend withData() throws IOException {
		return new Backend(new String(read("articles.json"), StandardCharsets.UTF_8));
	}

	public static void main(String[] args) throws IOException {
		Backend backend = withData().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Backend at " + backend.url());
	}

	/** Starts serving on 127.0.0.1 at the port (0: a free one). */
	public Backend start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** The address the app's URLFactory.PRE_URL is to hold. */
	public String url() {
		return host() + PATH;
	}

	/** The code last sent to the phone, as the SMS would tell it. */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	private String host() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		int status = 200;
		if (path.startsWith("/img/")) {
			body = image;
			exchange.getResponseHeaders().set("Content-Type", "image/png");
		} else {
			String reply;
			if (path.equals(PATH)) {
				reply = answer(query(exchange.getRequestURI().getRawQuery()));
			} else {
				status = 404;
				reply = "{}";
			}
			body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		}
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
		Map<String, String> params = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}

	synchronized String answer(Map<String, String> p) {
		String t = String.valueOf(p.get("t"));
		String u = p.get("u");
		switch (t) {
		case "1":
			if (accounts.containsKey(u)) {
				return command("-3");
			}
			sendCode(u);
			return command("0");
		case "19":
			sendCode(u);
			return command("0");
		case "2":
			if (p.get("valid") != null && p.get("valid").equals(codes.get(u))) {
				verified.add(u);
				return command("0");
			}
			return command("-1");
		case "3":
			if (!verified.remove(u)) {
				return command("-2");
			}
			Account account = accounts.containsKey(u) ? accounts.get(u) : create(u, null);
			account.pwd = p.get("pwd");
			return user("0", u);
		case "5":
			if (accounts.containsKey(u) && accounts.get(u).pwd.equals(p.get("pwd"))) {
				return user("0", u);
			}
			return command("-1");
		case "4":
			if (accounts.containsKey(u)) {
				return user("1", u);
			}
			create(u, p.get("pwd"));
			return command("-3");
		case "20":
			return page(articles, p);
		case "6":
			String category = CATEGORIES.getOrDefault(p.get("type"), p.get("type"));
			List<Article> inCategory = new ArrayList<Article>();
			for (Article article : articles) {
				if (article.type.equals(category)) {
					inCategory.add(article);
				}
			}
			return page(inCategory, p);
		case "9":
			return page(search(p.get("content")), p);
		case "7":
			return detail(p.get("id"));
		case "11":
			JsonObject reply = new JsonObject();
			reply.addProperty("leiinfo", String.join("|", subscriptionsOf(p.get("id"))));
			return reply.toString();
		case "10":
			if (!subscriptions.containsKey(p.get("id"))) {
				return command("-1");
			}
			List<String> entries = subscriptions.get(p.get("id"));
			for (String entry : p.get("content").split("\\|")) {
				if (entry.isEmpty()) {
					continue;
				}
				entries.remove(entry);
				if ("0".equals(p.get("type"))) {
					entries.add(entry);
				}
			}
			return command("0");
		case "13":
			Article counted = find(p.get("id"));
			if (counted == null) {
				return command("-1");
			}
			if ("0".equals(p.get("type"))) {
				counted.read++;
			} else {
				counted.trans++;
			}
			return command("0");
		case "15":
			JsonObject data = new JsonObject();
			data.addProperty("msg", articles.isEmpty() ? "" : articles.get(0).title);
			JsonObject newest = new JsonObject();
			newest.add("data", data);
			return newest.toString();
		default:
			JsonObject error = new JsonObject();
			error.addProperty("errcode", "5");
			return error.toString();
		}
	}

	private void sendCode(String phone) {
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
	}

	private Account create(String phone, String pwd) {
		Account account = new Account();
		account.uid = String.valueOf(nextUid++);
		account.pwd = pwd;
		accounts.put(phone, account);
		subscriptions.put(account.uid, new ArrayList<String>());
		return account;
	}

	private List<String> subscriptionsOf(String uid) {
		return subscriptions.getOrDefault(uid, new ArrayList<String>());
	}

	/** "category|topic" gives that category's articles of that topic; other text matches titles and topics. */
	private List<Article> search(String content) {
		List<String> parts = Arrays.asList(content.split("\\|"));
		List<Article> found = new ArrayList<Article>();
		for (Article article : articles) {
			boolean match = content.contains("|")
					? article.type.equals(parts.get(0)) && parts.size() > 1 && article.label2.equals(parts.get(1))
					: article.title.contains(content) || article.label2.contains(content);
			if (match) {
				found.add(article);
			}
		}
		return found;
	}

	/** Articles q..y (1-based, inclusive) of the list. */
	private String page(List<Article> list, Map<String, String> p) {
		int from = Math.max(Integer.parseInt(p.get("q")), 1) - 1;
		int to = Math.min(Integer.parseInt(p.get("y")), list.size());
		JsonArray rows = new JsonArray();
		for (int i = from; i < to; i++) {
			Article article = list.get(i);
			JsonObject row = new JsonObject();
			row.addProperty("id", article.id);
			row.addProperty("title", article.title);
			row.addProperty("type", article.type);
			row.addProperty("label2", article.label2);
			row.addProperty("imgurl", address(article.imgurl));
			row.addProperty("time", article.time);
			row.addProperty("read", String.valueOf(article.read));
			row.addProperty("trans", String.valueOf(article.trans));
			rows.add(row);
		}
		JsonObject reply = new JsonObject();
		reply.add("leiinfo", rows);
		return reply.toString();
	}

	private String detail(String id) {
		Article article = find(id);
		JsonArray items = new JsonArray();
		for (Item item : article == null ? new ArrayList<Item>() : article.info) {
			JsonObject row = new JsonObject();
			row.addProperty("content", item.content);
			row.addProperty("simg", address(item.simg));
			row.addProperty("bimg", address(item.bimg));
			row.addProperty("url", item.url);
			items.add(row);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("surl", article == null ? "" : host() + "/share/" + id);
		reply.add("info", items);
		return reply.toString();
	}

	private Article find(String id) {
		for (Article article : articles) {
			if (article.id.equals(id)) {
				return article;
			}
		}
		return null;
	}

	/** The data file's image paths are on this server. */
	private String address(String path) {
		return path.startsWith("/") ? host() + path : path;
	}

	private String command(String command) {
		JsonObject reply = new JsonObject();
		reply.addProperty("command", command);
		return reply.toString();
	}

	private String user(String command, String phone) {
		JsonObject reply = new JsonObject();
		reply.addProperty("command", command);
		reply.addProperty("uid", accounts.get(phone).uid);
		reply.addProperty("uname", phone);
		return reply.toString();
	}

	private static byte[] read(String name) throws IOException {
		InputStream in = Backend.class.getResourceAsStream(name);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}
}
