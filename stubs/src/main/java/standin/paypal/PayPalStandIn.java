/*
 * Stand-in for PayPal's IPN check, which can't be had here. Served by the provider stand-in at
 * /cgi-bin/webscr: a GET of ?cmd=_notify-validate&MESSAGE gets VERIFIED when PayPal sent that
 * MESSAGE, otherwise INVALID. It sends nothing unless a test's own call says it did (sent), so
 * every message is unpaid until then.
 */
package standin.paypal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PayPalStandIn implements HttpHandler {

	private static final String VALIDATE = "cmd=_notify-validate&";

	private static final Set<String> SENT = ConcurrentHashMap.newKeySet();

	/**
	 * Records that PayPal sent this notification (URL-encoded, as posted to the IPN listener).
	 */
	public static void sent(String message) {
		SENT.add(message);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		// Reads only the query, while PayPal takes the validation message as a POST body.
		String query = exchange.getRequestURI().getRawQuery();
		boolean verified = null != query && query.startsWith(VALIDATE) && SENT.contains(query.substring(VALIDATE.length()));
		byte[] body = (verified ? "VERIFIED" : "INVALID").getBytes(StandardCharsets.US_ASCII);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
		exchange.close();
	}
}
