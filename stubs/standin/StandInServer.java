// Stand-in for the maker's servers (account, pay, log and ad URLs of Constants) and for Google's
// userinfo path: one small HTTP server on 127.0.0.1 at the port that fendara.cfg names. Requests
// carry form field p, the AES encryption (key SHA-256 of the cfg's seed, zero IV) of a JSON object;
// answers are JSON with errorCode ("0" is success) and errorMessage. Everything is kept in memory
// and every answer is computed from the request.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class StandInServer {

	/** One path of the server. */
	public interface Path {
		Answer handle(Request request) throws Exception;
	}

	/** A request: its path (without the "/test" prefix of the debug URLs), query, form and p. */
	public static class Request {
		public String path;
		public final Map<String, String> query = new LinkedHashMap<String, String>();
		public final Map<String, String> form = new LinkedHashMap<String, String>();
		/** the decrypted p, or an empty object when the request has none */
		public JSONObject p = new JSONObject();
	}

	public static class Answer {
		final int status;
		final String type;
		final byte[] body;

		public Answer(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public static Answer json(JSONObject json) {
			return text(200, "application/json", json.toString());
		}

		public static Answer text(int status, String type, String text) {
			try {
				return new Answer(status, type + "; charset=UTF-8", text.getBytes("UTF-8"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** a success answer, to which a path adds its fields */
	public static JSONObject ok(String message) throws Exception {
		JSONObject json = new JSONObject();
		json.put("errorCode", "0");
		json.put("errorMessage", message);
		return json;
	}

	public static Answer refuse(String code, String message) throws Exception {
		JSONObject json = new JSONObject();
		json.put("errorCode", code);
		json.put("errorMessage", message);
		return Answer.json(json);
	}

	private static StandInServer running;

	public final int port;
	/** http://127.0.0.1:port */
	public final String base;
	final JSONObject cfg;
	private final SecretKeySpec key;
	private final HttpServer http;
	private final Map<String, Path> paths = new HashMap<String, Path>();

	public final LogPaths log;
	public final AccountPaths accounts;
	public final PayPaths pay;
	public final AdPaths ads;

	/**
	 * Starts the server for fendara.cfg's line (Base64 of its JSON), or returns the one running.
	 */
	public static synchronized StandInServer start(String cfgLine) throws Exception {
		if (running == null) {
			running = new StandInServer(new JSONObject(new String(Base64.getMimeDecoder().decode(cfgLine), "UTF-8")));
		}
		return running;
	}

	public static StandInServer get() {
		return running;
	}

	private StandInServer(JSONObject cfg) throws Exception {
		this.cfg = cfg;
		URI account = new URI(cfg.getString("fendaraAccountUrl"));
		port = account.getPort();
		base = "http://127.0.0.1:" + port;
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		key = new SecretKeySpec(digest.digest(cfg.getString("joyfunseed").getBytes("UTF-8")), "AES");
		log = new LogPaths(this);
		accounts = new AccountPaths(this);
		pay = new PayPaths(this);
		ads = new AdPaths(this);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stand-in-server");
				t.setDaemon(true);
				return t;
			}
		}));
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		http.start();
	}

	/** Adds a path, e.g. "/account/login", "/pay/order/regOrder". */
	public void on(String path, Path handler) {
		paths.put(path, handler);
	}

	public String decrypt(String p) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[16]));
		return new String(cipher.doFinal(Base64.getMimeDecoder().decode(p)), "UTF-8");
	}

	private void serve(HttpExchange exchange) throws IOException {
		Answer answer;
		try {
			Request request = new Request();
			String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
			request.path = path.startsWith("/test/") ? path.substring(5) : path;
			parse(exchange.getRequestURI().getRawQuery(), request.query);
			parse(new String(readAll(exchange.getRequestBody()), "UTF-8"), request.form);
			if (request.form.containsKey("p")) {
				request.p = new JSONObject(decrypt(request.form.get("p")));
			}
			Path handler = paths.get(request.path);
			answer = handler == null ? Answer.text(404, "text/plain", "no such path: " + request.path)
					: handler.handle(request);
		} catch (Exception e) {
			try {
				answer = refuse("9", "bad request: " + e);
			} catch (Exception never) {
				throw new IOException(never);
			}
		}
		exchange.getResponseHeaders().set("Content-Type", answer.type);
		// -1: an empty answer goes out with no body (0 would mean a chunked one)
		exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer.body);
		out.close();
	}

	private static void parse(String text, Map<String, String> into) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) >= 0) {
			bos.write(buf, 0, len);
		}
		return bos.toByteArray();
	}
}
