/*
 * Stand-in for the ad SDK's ad server (SingleT's URLs and the log, click-track and video-track
 * URLs its inventory names), which can't be had here. A plain server: it serves the runtime
 * configuration and the banner inventory from the data files in stubs/adserver, the placeholder
 * creatives they name, answers every other request 200 with an empty body, and records each hit.
 * stubs/hosts points the ad hosts at ADDRESS, where this listens on port 80.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdServer {
	public static final String ADDRESS = "127.0.0.3";

	private final HttpServer server;
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final List<String> hits = new ArrayList<String>();

	/** Serves the files of the given folder: config.xml, inventory.xml and creatives/. */
	public AdServer(File data) throws IOException {
		put("/www/delivery/79apc.php", Files.readAllBytes(new File(data, "config.xml").toPath()));
		put("/www/delivery/79spcjs.php", Files.readAllBytes(new File(data, "inventory.xml").toPath()));
		for (File creative : new File(data, "creatives").listFiles()) {
			put("/creatives/" + creative.getName(), Files.readAllBytes(creative.toPath()));
		}
		server = HttpServer.create(new InetSocketAddress(ADDRESS, 80), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** Serves the body at the path from now on. */
	public synchronized void put(String path, byte[] body) {
		files.put(path, body);
	}

	/** Each request so far as "host path?query", with the query as it arrived. */
	public synchronized List<String> hits() {
		return new ArrayList<String>(hits);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		String query = exchange.getRequestURI().getRawQuery();
		byte[] body;
		synchronized (this) {
			hits.add(exchange.getRequestHeaders().getFirst("Host").replace(":80", "") + path
					+ (query == null ? "" : "?" + query));
			body = files.containsKey(path) ? files.get(path) : new byte[0];
		}
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
