// Host part under Robolectric: stands in for the app's own servers (the ranking site and its REST
// API, the app data and gallery contents, the help and info pages, the winning-deals server, the ad
// config and ad pages, the wall button images, the campaign server and the publisher's site). One
// plain server on 127.0.0.1: https on 443, http on 80, and https on 8084 for campaign.example. The
// hosts file beside it points every host at this machine (jdk.net.hosts.file), and the certificate
// comes from the key pair the build makes in target/appservers (javax.net.ssl.trustStore trusts it).
//
// A request is answered by Ranking (scores.example, ranking-api.example) or Deals (deals.example)
// from what the app sent, a game's rules page (contents.example's help/game/<name>.html) from its
// name, or else from the file www/<host>/<path> beside this class (a folder's index.html for a
// path ending in "/"). The method does not matter: the app posts every request.
package host.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;

public final class AppServers {
	/** The project folder: the build runs the tests there. */
	static final File ROOT = new File(System.getProperty("user.dir"));
	static final File HOME = new File(ROOT, "stubs/host/host/server");
	private static final File TLS = new File(ROOT, "target/appservers");
	private static final String PASSWORD = "appservers";
	/** Set in the JVM's own properties, so every Robolectric sandbox sees the servers running. */
	private static final String RUNNING = "host.server.running";

	private AppServers() {
	}

	/**
	 * Starts the servers once per JVM; later calls return at once. Their threads are daemons.
	 */
	public static void start() {
		synchronized (System.getProperties()) {
			if (System.getProperty(RUNNING) != null) return;
			if (System.getProperty("jdk.net.hosts.file") == null) {
				System.setProperty("jdk.net.hosts.file", new File(HOME, "hosts").getPath());
			}
			if (System.getProperty("javax.net.ssl.trustStore") == null) {
				System.setProperty("javax.net.ssl.trustStore", new File(TLS, "trust.p12").getPath());
				System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
			}
			try {
				// The address the hosts file gives the app's hosts (127.0.0.1).
				InetAddress local = InetAddress.getByName("scores.example");
				HttpsConfigurator tls = new HttpsConfigurator(sslContext());
				HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
				https.setHttpsConfigurator(tls);
				run(https);
				run(HttpServer.create(new InetSocketAddress(local, 80), 0));
				HttpsServer campaign = HttpsServer.create(new InetSocketAddress(local, 8084), 0);
				campaign.setHttpsConfigurator(tls);
				run(campaign);
			} catch (IOException | GeneralSecurityException e) {
				throw new IllegalStateException("the app servers' stand-in could not start on " + "scores.example's address (ports 443, 80, 8084)", e);
			}
			System.setProperty(RUNNING, "true");
		}
	}

	private static SSLContext sslContext() throws IOException, GeneralSecurityException {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(TLS, "server.p12"))) {
			keyStore.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, PASSWORD.toCharArray());
		// The first TLS provider: under Robolectric that is Conscrypt, which the sandbox puts first,
		// and the JDK's own TLS then no longer works in this JVM.
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	private static void run(HttpServer server) {
		server.createContext("/", AppServers::answer);
		server.setExecutor(Executors.newCachedThreadPool(task -> {
			Thread thread = new Thread(task, "app-servers");
			thread.setDaemon(true);
			return thread;
		}));
		// The server's dispatcher thread takes its daemon flag from the thread that starts it.
		Thread starter = new Thread(server::start);
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static void answer(HttpExchange exchange) throws IOException {
		try {
			Request request = new Request(exchange);
			Response response = null;
			if (request.host.equals("scores.example") || request.host.equals("ranking-api.example")) {
				response = Ranking.answer(request);
			} else if (request.host.equals("deals.example")) {
				response = Deals.answer(request);
			} else if (request.host.equals("contents.example") && request.path.matches("/common_contents/help/game/\\w+\\.html")) {
				// A game's rules page (the help screen's linkStr), with the link that plays its demo.
				String game = request.path.replaceFirst(".*/(\\w+)\\.html", "$1");
				response = Response.html(game, "<h1>" + game + "</h1>\n<p><a href=\"app://playdemo?game=" + game + "\">Demo</a></p>");
			}
			if (response == null) response = file(request.host, request.path);
			byte[] body = response.body;
			exchange.getResponseHeaders().set("Content-Type", response.type);
			exchange.sendResponseHeaders(response.status, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} catch (RuntimeException | JSONException e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	/** The file www/<host>/<path>, or 404. */
	static Response file(String host, String path) throws IOException {
		if (path.endsWith("/")) path += "index.html";
		if (host.isEmpty() || Arrays.asList(path.split("/")).contains("..")) return Response.notFound();
		File file = new File(new File(new File(HOME, "www"), host), path);
		if (!file.isFile()) return Response.notFound();
		String name = file.getName();
		String type = name.endsWith(".json") ? "application/json"
				: name.endsWith(".html") ? "text/html; charset=utf-8"
				: name.endsWith(".png") ? "image/png"
				: "text/plain; charset=utf-8";
		return new Response(200, type, Files.readAllBytes(file.toPath()));
	}

	/** One request: its host (no port), path, and the parameters of its query and body. */
	static final class Request {
		final String host;
		final String path;
		final HashMap<String, String> params = new HashMap<>();
		/** Uploaded files of a multipart body, by parameter name. */
		final HashMap<String, byte[]> files = new HashMap<>();

		Request(HttpExchange exchange) throws IOException {
			String hostHeader = exchange.getRequestHeaders().getFirst("Host");
			host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "").toLowerCase(Locale.US);
			// Repeated slashes count as one, as on the web servers the app talks to. The target is
			// taken as sent, since "//ranking/..." would parse as a host name.
			String target = exchange.getRequestURI().toString().replaceFirst("[?#].*", "");
			path = URI.create(target.replaceAll("/{2,}", "/")).getPath();
			decodeForm(exchange.getRequestURI().getRawQuery());
			byte[] body = exchange.getRequestBody().readAllBytes();
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			if (contentType != null && contentType.startsWith("multipart/form-data")) {
				decodeMultipart(body, contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
			} else if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
				decodeForm(new String(body, StandardCharsets.UTF_8));
			}
		}

		String get(String name) {
			return params.get(name);
		}

		private void decodeForm(String form) {
			if (form == null || form.isEmpty()) return;
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}

		/** Parts are separated by "--boundary" lines; each has its headers, a blank line, then its content. */
		private void decodeMultipart(byte[] body, String boundary) {
			byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
			int at = indexOf(body, delimiter, 0);
			while (at >= 0) {
				int start = at + delimiter.length + 2;
				int next = indexOf(body, delimiter, start);
				int headersEnd = indexOf(body, blankLine, start);
				if (next < 0 || headersEnd < 0 || headersEnd > next) break;
				String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
				String name = headers.replaceFirst("(?s).*\\bname=\"([^\"]*)\".*", "$1");
				if (headers.contains("filename=")) files.put(name, content);
				else params.put(name, new String(content, StandardCharsets.UTF_8));
				at = next;
			}
		}

		private static int indexOf(byte[] data, byte[] part, int from) {
			for (int i = from; i <= data.length - part.length; i++) {
				int j = 0;
				while (j < part.length && data[i + j] == part[j]) j++;
				if (j == part.length) return i;
			}
			return -1;
		}
	}

	static final class Response {
		final int status;
		final String type;
		final byte[] body;

		Response(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Response json(int status, Object json) {
			return new Response(status, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
		}

		static Response html(String title, String body) {
			String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body>\n"
					+ body + "\n</body></html>\n";
			return new Response(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
		}

		static Response notFound() {
			return new Response(404, "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8));
		}
	}
}
