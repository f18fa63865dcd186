/*
 * Answers every host the app calls from one local server. It routes each request by its path alone
 * to the stub handlers, which all read and change the Store that each reset replaces.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The servers' replacement: one HTTP server on 127.0.0.1 for every host the app names (stubs/hosts
 * maps them here). It answers as the app server, the mall server, the content and app-data
 * servers, the certificate SOAP service and the download and image hosts, from the data files in
 * stubs/data and the state the requests build up.
 *
 * Control, for the tests and the start command: /__stub/reset?config=portal|mall|path[&vision=N]
 * reloads the data and serves that configuration; /__stub/fail?prefix=/path makes requests under
 * that path fail (empty prefix: none); /__stub/state gives the state as JSON.
 */
public final class StubServer {

	public static final int PORT = Integer.getInteger("stub.port", 80);
	static final File DATA = new File("stubs/data");
	static final String MANIFEST = "src/main/AndroidManifest.xml";

	private static HttpServer server;
	private static Store store;
	private static final List<String> failing = new ArrayList<String>();

	private StubServer() {
	}

	/**
	 * Runs the server alone: java stubserver.StubServer [portal|mall|path]
	 */
	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? args[0] : "portal");
		System.out.println("stub server on 127.0.0.1:" + PORT + ", config " + (args.length > 0 ? args[0] : "portal"));
	}

	/**
	 * Starts the server unless one answers already, then serves a fresh state of the given
	 * configuration.
	 */
	public static void start(String config) throws Exception {
		synchronized (StubServer.class) {
			if (!answers())
				listen();
		}
		control("reset?config=" + config);
	}

	private static void listen() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) {
				serve(exchange);
			}
		});
		server.start();
	}

	private static boolean answers() {
		try {
			return control("ping").length() > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * A control call to whichever instance listens on the port.
	 */
	public static String control(String call) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/__stub/" + call)
				.openConnection();
		connection.setConnectTimeout(2000);
		connection.setReadTimeout(10000);
		InputStream in = connection.getInputStream();
		String answer = new String(readAll(in), "UTF-8");
		in.close();
		return answer;
	}

	static synchronized Store store() {
		return store;
	}

	private static void serve(HttpExchange exchange) {
		Request request = null;
		try {
			request = new Request(exchange);
			Response response;
			if (request.path.startsWith("/__stub/"))
				response = control(request);
			else if (isFailing(request.path))
				response = Response.status(500, "failing on purpose");
			else
				response = route(request);
			response.send(exchange);
		} catch (Throwable e) {
			e.printStackTrace();
			try {
				Response.status(500, String.valueOf(e)).send(exchange);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	private static synchronized boolean isFailing(String path) {
		for (String prefix : failing)
			if (path.startsWith(prefix))
				return true;
		return false;
	}

	private static Response control(Request request) throws Exception {
		String call = request.path.substring("/__stub/".length());
		if (call.equals("ping"))
			return Response.text("pong");
		if (call.equals("reset")) {
			synchronized (StubServer.class) {
				int vision = store == null ? 1 : store.vision + 1;
				if (request.query.containsKey("vision"))
					vision = Integer.parseInt(request.query.get("vision"));
				store = new Store(request.query.get("config"), vision);
				failing.clear();
			}
			return Response.text("ok");
		}
		if (call.equals("fail")) {
			synchronized (StubServer.class) {
				String prefix = request.query.get("prefix");
				if (prefix == null || prefix.length() == 0)
					failing.clear();
				else
					failing.add(prefix.toLowerCase());
			}
			return Response.text("ok");
		}
		if (call.equals("state"))
			return Response.json(store().dump());
		return Response.status(404, "no such control call");
	}

	private static Response route(Request request) throws Exception {
		String path = request.path;
		Store store = store();
		if (path.equals("/api/interface.ashx"))
			return AppServer.call(store, request);
		if (path.equals("/api/getmemberinfo.ashx"))
			return Mall.call(store, request);
		if (path.startsWith("/appdata/") || path.startsWith("/queryvalidateservice/") || path.startsWith("/qrcode/"))
			return Content.call(store, request);
		if (path.startsWith("/config/"))
			return AppServer.configZip(store, request);
		// The download host gives a fixed short text under the package content type, not an
		// installable package.
		if (path.startsWith("/app/"))
			return Response.bytes("application/vnd.android.package-archive", "stand-in apk".getBytes("UTF-8"));
		// Images are generated, not fetched: each is a 48x48 PNG of one colour derived from the
		// path's hashCode, so the same path always gives the same picture.
		if (path.startsWith("/img/"))
			return Response.bytes("image/png", png(path));
		if (path.startsWith("/userimg/")) {
			byte[] image = store.userImage(path.substring("/userimg/".length()));
			return image == null ? Response.status(404, "no such image") : Response.bytes("image/jpeg", image);
		}
		// The Host header is never consulted for routing, so every named host answers the same
		// paths, and any other path gets 404.
		return Response.status(404, "not served: " + path);
	}

	// ---- the app's settings, read off its manifest

	static String manifestValue(String pattern) {
		try {
			Matcher m = Pattern.compile(pattern).matcher(new String(readAll(new FileInputStream(MANIFEST)), "UTF-8"));
			if (!m.find())
				throw new IllegalStateException("not in the manifest: " + pattern);
			return m.group(1);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String appKey() {
		return manifestValue("android:name=\"AppKey\"\\s+android:value=\"([^\"]+)\"");
	}

	static int versionCode() {
		return Integer.parseInt(manifestValue("android:versionCode=\"(\\d+)\""));
	}

	// ---- helpers

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	static Object readJson(String name) {
		try {
			String text = new String(readAll(new FileInputStream(new File(DATA, name))), "UTF-8").trim();
			return text.startsWith("[") ? new JSONArray(text) : new JSONObject(text);
		} catch (Exception e) {
			throw new IllegalStateException("unreadable data file " + name, e);
		}
	}

	/**
	 * JSON text in ASCII: every other character as \\uXXXX, so it survives any charset.
	 */
	static String ascii(String json) {
		StringBuilder out = new StringBuilder(json.length());
		for (char c : json.toCharArray())
			if (c < 0x80)
				out.append(c);
			else
				out.append(String.format("\\u%04x", (int) c));
		return out.toString();
	}

	static String urlEncode(String text) throws Exception {
		return URLEncoder.encode(text, "UTF-8");
	}

	/**
	 * A small PNG of one colour, the colour taken from the name.
	 */
	static byte[] png(String name) throws Exception {
		int w = 48, h = 48, color = name.hashCode();
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0, i = 0; y < h; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (0x40 | (color >> 16));
				raw[i++] = (byte) (0x40 | (color >> 8));
				raw[i++] = (byte) (0x40 | color);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		byte[] buffer = new byte[raw.length + 64];
		int length = deflater.deflate(buffer);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
		byte[] idat = new byte[length];
		System.arraycopy(buffer, 0, idat, 0, length);
		chunk(out, "IDAT", idat);
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		byte[] t = type.getBytes("US-ASCII");
		out.write(int32(data.length));
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(int32((int) crc.getValue()));
	}

	private static byte[] int32(int v) {
		return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}

	/**
	 * One request: its host, lower-case path, query and form parameters, and body.
	 */
	static final class Request {
		final String host;
		final String path;
		final String method;
		final Map<String, String> query = new HashMap<String, String>();
		final byte[] body;
		final String contentType;

		Request(HttpExchange exchange) throws Exception {
			host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
			path = exchange.getRequestURI().getPath().toLowerCase();
			method = exchange.getRequestMethod();
			body = readAll(exchange.getRequestBody());
			contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
			parse(exchange.getRequestURI().getRawQuery());
			if (contentType.startsWith("application/x-www-form-urlencoded"))
				parse(new String(body, "UTF-8"));
		}

		private void parse(String text) throws Exception {
			if (text == null)
				return;
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}

		/**
		 * A query parameter whatever the case of its name.
		 */
		String param(String name) {
			for (Map.Entry<String, String> entry : query.entrySet())
				if (entry.getKey().equalsIgnoreCase(name))
					return entry.getValue();
			return null;
		}

		int intParam(String name, int otherwise) {
			String value = param(name);
			try {
				return value == null ? otherwise : Integer.parseInt(value.trim());
			} catch (NumberFormatException e) {
				return otherwise;
			}
		}
	}

	static final class Response {
		final int status;
		final String type;
		final byte[] body;

		private Response(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Response bytes(String type, byte[] body) {
			return new Response(200, type, body);
		}

		static Response text(String text) throws Exception {
			return new Response(200, "text/plain; charset=utf-8", text.getBytes("UTF-8"));
		}

		static Response html(String html) throws Exception {
			return new Response(200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
		}

		static Response json(Object json) throws Exception {
			return new Response(200, "application/json; charset=utf-8", json.toString().getBytes("UTF-8"));
		}

		static Response status(int status, String text) throws Exception {
			return new Response(status, "text/plain; charset=utf-8", text.getBytes("UTF-8"));
		}

		void send(HttpExchange exchange) throws Exception {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
