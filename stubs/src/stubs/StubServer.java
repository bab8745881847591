/*
 * Stand-in for tests and runs, not the real server: one small HTTP server on 127.0.0.1 that plays
 * the content server (/client/*.html, incl. sign-in and billing pages), its ad server
 * (/plat/clickClientReadAds1.html), the widget feed (/client/desktop.html) and the third-party ad
 * network (/wqs2s_test/*), answering from the data folder stubs/data and from what the app sent.
 * The app is pointed at it with -Dibidu.server=http://127.0.0.1:PORT.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class StubServer {
	private final HttpServer server;
	private final ContentAnswers content;
	private final AccountAnswers accounts;

	private StubServer(HttpServer server, StubData data) {
		this.server = server;
		this.accounts = new AccountAnswers(data);
		this.content = new ContentAnswers(data, accounts);
	}

	/** Starts the stubs on 127.0.0.1:port (0 = any free port), answering from stubs/data (or -Dstubs.data). */
	public static StubServer start(int port) throws Exception {
		File dir = new File(System.getProperty("stubs.data", "stubs/data"));
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		StubServer stub = new StubServer(http, new StubData(dir));
		http.createContext("/", stub::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-http");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		return stub;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Test hook, reachable by no request: the account with this phone counts as paid from now on. */
	public static void setPaid(String phone) {
		AccountAnswers.setPaid(phone);
	}

	public static void main(String[] args) throws Exception {
		StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8642);
		System.out.println("-Dibidu.server=http://127.0.0.1:" + stub.port());
	}

	private void handle(HttpExchange ex) throws IOException {
		byte[] body;
		String type = "application/octet-stream";
		try {
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host == null) {
				host = "127.0.0.1:" + port();
			}
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/wqs2s_test/")) {
				String name = path.substring("/wqs2s_test/".length());
				body = content.network(name, q, host);
				type = name.equals("getad") ? "application/json; charset=UTF-8"
						: name.equals("click") ? "text/html; charset=UTF-8" : "image/png";
			} else if (path.equals("/plat/clickClientReadAds1.html")) {
				body = content.adServer(q);
			} else if (path.startsWith("/client/") && path.endsWith(".html")) {
				String name = path.substring("/client/".length(), path.length() - ".html".length());
				body = accounts.answer(name, q);
				if (body == null) {
					body = content.answer(name, q, host);
				}
			} else {
				body = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			body = null;
		}
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * The query as sent: values mostly raw (UTF-8 bytes), some URL-encoded; the first of a
	 * repeated key counts (the app may send ct twice).
	 */
	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null) {
			return q;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String key = pair.substring(0, eq);
			if (!q.containsKey(key)) {
				q.put(key, decode(pair.substring(eq + 1)));
			}
		}
		return q;
	}

	private static String decode(String s) {
		byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
		if (!s.equals(new String(b, StandardCharsets.ISO_8859_1))) {
			b = s.getBytes(StandardCharsets.UTF_8);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < b.length; i++) {
			if (b[i] == '+') {
				out.write(' ');
			} else if (b[i] == '%' && i + 2 < b.length && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
				out.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
				i += 2;
			} else {
				out.write(b[i]);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static int hex(byte c) {
		return Character.digit((char) c, 16);
	}

	// Framings read by DataParser (big-endian, as java.io.DataOutputStream writes them).

	/** decodeText: writeUTF(xml) (AppConfig.compressFlag not "1"). */
	static byte[] text(String xml) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		new DataOutputStream(b).writeUTF(xml);
		return b.toByteArray();
	}

	/** decodeBitmap / loadBitmap / the image load tasks: int n + n image bytes (n 0 = no image). */
	static byte[] bitmap(byte[] image) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		writeImage(out, image);
		return b.toByteArray();
	}

	/** decodeBitmapWithHeader: int type + int n + n image bytes. */
	static byte[] bitmapWithHeader(int type, byte[] image) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeInt(type);
		writeImage(out, image);
		return b.toByteArray();
	}

	/** decodeBitmaps: int count + count x (int n + n bytes). */
	static byte[] bitmaps(List<byte[]> images) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeInt(images.size());
		for (byte[] image : images) {
			writeImage(out, image);
		}
		return b.toByteArray();
	}

	/** parseAdImage: int type; type 0: TEXT; else int n + n bytes + long id + TEXT. */
	static byte[] adImage(int type, byte[] image, long id, String xml) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeInt(type);
		if (type != 0) {
			writeImage(out, image);
			out.writeLong(id);
		}
		out.writeUTF(xml);
		return b.toByteArray();
	}

	/** parseAds: int count + count x (int n + n bytes) + TEXT. */
	static byte[] ads(List<byte[]> images, String xml) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeInt(images.size());
		for (byte[] image : images) {
			writeImage(out, image);
		}
		out.writeUTF(xml);
		return b.toByteArray();
	}

	/** parseCodeImage: writeUTF(code) + int n + n image bytes. */
	static byte[] codeImage(String code, byte[] image) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeUTF(code);
		writeImage(out, image);
		return b.toByteArray();
	}

	private static void writeImage(DataOutputStream out, byte[] image) throws IOException {
		if (image == null) {
			out.writeInt(0);
		} else {
			out.writeInt(image.length);
			out.write(image);
		}
	}

	/**
	 * XML text builder. The parsers read attributes by index only, so attributes are written in
	 * the order given (name, value, name, value, ...).
	 */
	static final class Xml {
		private final StringBuilder sb = new StringBuilder();

		Xml open(String name, String... attrs) {
			sb.append('<').append(name);
			for (int i = 0; i + 1 < attrs.length; i += 2) {
				sb.append(' ').append(attrs[i]).append("=\"").append(esc(attrs[i + 1])).append('"');
			}
			sb.append('>');
			return this;
		}

		Xml empty(String name, String... attrs) {
			open(name, attrs);
			sb.setLength(sb.length() - 1);
			sb.append("/>");
			return this;
		}

		Xml close(String name) {
			sb.append("</").append(name).append('>');
			return this;
		}

		Xml text(String name, String text, String... attrs) {
			return open(name, attrs).raw(esc(text)).close(name);
		}

		Xml raw(String s) {
			sb.append(s);
			return this;
		}

		byte[] bytes() throws IOException {
			return StubServer.text(sb.toString());
		}

		@Override
		public String toString() {
			return sb.toString();
		}

		static String esc(String s) {
			if (s == null) {
				return "";
			}
			return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
		}
	}
}
