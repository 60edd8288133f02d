/*
 * Stand-in for the sign-in service: a plain OAuth2 provider on localhost for trying the console.
 * It trusts whatever name and email are typed. Start it with: java stubs/SignInStandIn.java [port]
 *
 * GET /authorize shows a form for a name and an email, and sends the browser back to redirect_uri
 * with a code and the state; POST /token swaps the code for a bearer token; GET /userinfo answers
 * sub, name and email for that token.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SignInStandIn {

	private static final Map<String, Map<String, String>> PEOPLE_BY_CODE = new ConcurrentHashMap<>();

	private static final Map<String, Map<String, String>> PEOPLE_BY_TOKEN = new ConcurrentHashMap<>();

	public static void main(final String[] args) throws IOException {
		final int port = args.length > 0 ? Integer.parseInt(args[0]) : 9000;
		final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/authorize", SignInStandIn::authorize);
		server.createContext("/token", SignInStandIn::token);
		server.createContext("/userinfo", SignInStandIn::userInfo);
		server.start();
		System.out.println("sign-in stand-in on http://localhost:" + port);
	}

	private static void authorize(final HttpExchange exchange) throws IOException {
		final Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
		if (query.containsKey("name")) {
			final String code = UUID.randomUUID().toString();
			final Map<String, String> person = new HashMap<>();
			person.put("sub", query.get("email"));
			person.put("name", query.get("name"));
			person.put("email", query.get("email"));
			PEOPLE_BY_CODE.put(code, person);
			final String redirect = query.get("redirect_uri");
			exchange.getResponseHeaders().add("Location", redirect + (redirect.contains("?") ? "&" : "?")
					+ "code=" + code + "&state=" + URLEncoder.encode(query.getOrDefault("state", ""), StandardCharsets.UTF_8));
			send(exchange, 302, "text/plain", "");
			return;
		}
		final StringBuilder page = new StringBuilder("<!DOCTYPE html><html><body><h1>Sign in</h1><form method=\"get\">");
		for (final String kept : new String[] { "redirect_uri", "state" }) {
			page.append("<input type=\"hidden\" name=\"").append(kept).append("\" value=\"").append(html(query.getOrDefault(kept, ""))).append("\">");
		}
		page.append("<p><label>Name <input name=\"name\" required></label></p>")
				.append("<p><label>Email <input name=\"email\" type=\"email\" required></label></p>")
				.append("<button type=\"submit\">Sign in</button></form></body></html>");
		send(exchange, 200, "text/html; charset=utf-8", page.toString());
	}

	private static void token(final HttpExchange exchange) throws IOException {
		final Map<String, String> body = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		final Map<String, String> person = PEOPLE_BY_CODE.remove(body.getOrDefault("code", ""));
		if (person == null) {
			send(exchange, 400, "application/json", "{\"error\":\"invalid_grant\"}");
			return;
		}
		final String token = UUID.randomUUID().toString();
		PEOPLE_BY_TOKEN.put(token, person);
		send(exchange, 200, "application/json", "{\"access_token\":\"" + token + "\",\"token_type\":\"Bearer\",\"expires_in\":3600}");
	}

	private static void userInfo(final HttpExchange exchange) throws IOException {
		final String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		final Map<String, String> person = authorization == null ? null : PEOPLE_BY_TOKEN.get(authorization.replaceFirst("^Bearer ", ""));
		if (person == null) {
			send(exchange, 401, "application/json", "{\"error\":\"invalid_token\"}");
			return;
		}
		final StringBuilder json = new StringBuilder("{");
		person.forEach((key, value) -> json.append(json.length() > 1 ? "," : "").append('"').append(key).append("\":\"").append(jsonText(value)).append('"'));
		send(exchange, 200, "application/json", json.append('}').toString());
	}

	private static Map<String, String> form(final String encoded) {
		final Map<String, String> values = new HashMap<>();
		if (encoded != null) {
			for (final String pair : encoded.split("&")) {
				final int equals = pair.indexOf('=');
				if (equals > 0) {
					values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return values;
	}

	private static String html(final String text) {
		return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}

	private static String jsonText(final String text) {
		final StringBuilder escaped = new StringBuilder();
		for (final char c : text.toCharArray()) {
			escaped.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return escaped.toString();
	}

	private static void send(final HttpExchange exchange, final int status, final String contentType, final String body) throws IOException {
		final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

}
