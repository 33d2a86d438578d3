/*
 * Stand-in for the app's backend (service.java's Service_Json.aspx at missedcallmail.example),
 * which can't be had here. A small working replacement: it keeps accounts and their verified
 * state, and "sends" mails by writing each one as a file to an outbox folder. stubs/hosts points
 * the backend's hosts at ADDRESS, where this answers the app over HTTPS on port 443, with the
 * key the build makes (pom.xml: the JVM's trust store, which it trusts), and serves the verify
 * link that a mail's reader opens on port 80.
 *
 *   catid=validation_mail&toid&name&mobile&country  registers an address, mails it a verify link
 *   catid=check_valid_email&email                   tells whether an address is verified
 *   catid=mailsend&toid&subject&body                mails the given text
 *   /app/verify?email&token                         the verify link in the verification mail
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
	public static final String ADDRESS = "127.0.0.2";
	public static final String HOST = "missedcallmail.example";

	private final HttpServer server;
	private final HttpsServer app;
	private final File outbox;
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, Boolean> verified = new HashMap<String, Boolean>();
	private int mails;

	public Backend(File outbox) throws IOException {
		this.outbox = outbox;
		outbox.mkdirs();
		server = HttpServer.create(new InetSocketAddress(ADDRESS, 80), 0);
		server.createContext("/app/verify", this::verify);
		server.start();
		app = HttpsServer.create(new InetSocketAddress(ADDRESS, 443), 0);
		app.setHttpsConfigurator(new HttpsConfigurator(tls()));
		app.createContext("/app/Service_Json.aspx", this::service);
		app.start();
	}

	private static SSLContext tls() throws IOException {
		String store = System.getProperty("javax.net.ssl.trustStore");
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		try (FileInputStream in = new FileInputStream(store)) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, password);
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, password);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(factory.getKeyManagers(), null, null);
			return tls;
		} catch (Exception e) {
			throw new IOException("no key for " + HOST + " in " + store, e);
		}
	}

	public void stop() {
		server.stop(0);
		app.stop(0);
	}

	public File outbox() {
		return outbox;
	}

	/** The check_valid_email answer for an address. */
	public synchronized String check(String email) {
		Boolean done = verified.get(email);
		if (done == null) {
			return "No Such Email";
		}
		return done ? "Valid" : "Valid But Email Not Verfied";
	}

	private synchronized String signup(Map<String, String> q) throws IOException {
		String email = q.get("toid");
		if (verified.containsKey(email)) {
			return "Already Email Exists";
		}
		String token = UUID.randomUUID().toString();
		tokens.put(email, token);
		verified.put(email, false);
		mail(email, "Verify your email", "Hello " + q.get("name") + " (" + q.get("mobile") + ", "
				+ q.get("country") + "),\n\nopen this link to verify your email:\nhttp://" + HOST
				+ "/app/verify?email=" + URLEncoder.encode(email, "UTF-8") + "&token=" + token + "\n");
		return "Mail Sent";
	}

	private void service(HttpExchange exchange) throws IOException {
		Map<String, String> q = query(exchange);
		String catid = String.valueOf(q.get("catid"));
		String result;
		if (catid.equals("validation_mail")) {
			result = signup(q);
		} else if (catid.equals("check_valid_email")) {
			result = check(q.get("email"));
		} else if (catid.equals("mailsend")) {
			mail(q.get("toid"), q.get("subject"), q.get("body"));
			result = "Mail Sent";
		} else {
			result = "Unknown Request";
		}
		answer(exchange, "{\"data\":[{\"result\":\"" + result + "\"}]}");
	}

	private void verify(HttpExchange exchange) throws IOException {
		Map<String, String> q = query(exchange);
		String email = q.get("email");
		boolean ok;
		synchronized (this) {
			ok = email != null && q.get("token") != null && q.get("token").equals(tokens.get(email));
			if (ok) {
				verified.put(email, true);
			}
		}
		answer(exchange, ok ? "Your email " + email + " is verified." : "This link is not valid.");
	}

	private synchronized void mail(String to, String subject, String body) throws IOException {
		mails++;
		String text = "To: " + to + "\nSubject: " + subject + "\n\n" + body + "\n";
		Files.write(new File(outbox, String.format("%03d-%s.txt", mails, to)).toPath(),
				text.getBytes(StandardCharsets.UTF_8));
	}

	static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
		Map<String, String> q = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return q;
	}

	static void answer(HttpExchange exchange, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
