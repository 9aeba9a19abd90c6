/*
 * Checks the provider connection: FUN calls through ConnectionFactory and ConnectionLoocupServer,
 * login and logout through TelbetixProviderCall, reply charsets, the timer service, the heartbeat
 * of TelbetixProviderCallListener, and how KokosCallHandler maps errors. login() opens a separate
 * session on TestHost with the given password, and connection() wraps that session in a new
 * connection without any factory. The heartbeat test restores its timeout in finally.
 */
package com.telbetix.connection.loocupserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.test.EventLog;
import com.telbetix.test.TestHost;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.ConnectionFactory;
import it.zenviro.loocup.connector.PreparedStatement;

import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.ejb.TimerConfig;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.events.XMLEvent;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.junit.jupiter.api.Test;

class ConnectionTest {

	/**
	 * A fun that reads a customer's orders. The reply holds NUMERO cells.
	 */
	private static final String ORDERS = "F(EXB;LOA10_SE;ELK) 1(CN;COL;ACME)";

	/**
	 * Sets provider, system, user and environment before login, which fills the session code. A
	 * refused password throws.
	 */
	static LoocupSession login(String password) throws Exception {
		LoocupSession ls = new LoocupSession();
		ls.setTelbetixProvider(TestHost.url());
		ls.setAs400("LOCAL");
		ls.setUserAS400("DEMO");
		ls.setEnvAS400("PROD");
		TelbetixProviderCall.login(ls, password);
		return ls;
	}

	private static Connection connection(LoocupSession ls) {
		ConnectionLoocupServer c = new ConnectionLoocupServer();
		c.setLoocupSession(ls);
		return c;
	}

	@Test
	void runsFunOnTheSessionTheProducerLoggedIn() throws Exception {
		EventLog log = TestHost.bean(EventLog.class);
		Connection c = TestHost.bean(ConnectionFactory.class).getConnection();
		// The metadata shows the connection runs on environment PROD.
		assertTrue(c.getMetaData().contains("<Metadata Ambiente=\"PROD\""));

		PreparedStatement statement = c.prepareStatement(ORDERS);
		String xml = statement.executeToXMLString();
		assertTrue(xml.contains("<Cell Cod=\"NUMERO\" Codice=\"1001\"/>"));
		// The debug info equals the reply XML.
		assertEquals(xml, statement.getDebugInfo());
		// The last FunRequest event belongs to this call.
		FunRequest request = log.of(FunRequest.class).get(log.of(FunRequest.class).size() - 1);
		// The connection appends SS( DV(W)) to the fun before sending it.
		assertEquals(ORDERS + " SS( DV(W))", request.getFun());
		assertEquals(xml, request.getXml());
		String code = TestHost.bean(LoocupSession.class, new CurrentSessionAnnotationLiteral()).getSessionCode();
		// The request runs on the code of the current session, the one the producer logged in
		// with.
		assertEquals(code, request.getNumSes());
		assertTrue(TestHost.provider().getCalls(code).contains(ORDERS + " SS( DV(W))"));

		// executeQuery streams the same kind of reply as XML events. Rows are counted by their Row
		// start elements.
		XMLEventReader reader = c.prepareStatement(ORDERS).executeQuery();
		int rows = 0;
		while (reader.hasNext()) {
			XMLEvent e = reader.nextEvent();
			if (e.isStartElement() && "Row".equals(e.asStartElement().getName().getLocalPart())) {
				rows++;
			}
		}
		assertTrue(rows > 0);
	}

	@Test
	void wrongPasswordIsRefused() {
		RuntimeException e = assertThrows(RuntimeException.class, () -> login("sbagliata"));
		// A refused login surfaces the provider status text as the message.
		assertEquals("Unauthorized", e.getMessage());
	}

	@Test
	void loginReplyWithoutSessionCodeOrEncodingIsALoginFailure() {
		LoocupSession ls = new LoocupSession();
		// The logout service answers OK, with no session code and no encoding
		ls.setTelbetixProvider(TestHost.url() + "/DisconnectService?");
		// A reply without a session code fails with ProviderException and leaves the session code
		// null.
		assertThrows(ProviderException.class, () -> TelbetixProviderCall.login(ls, "demo"));
		assertNull(ls.getSessionCode());
	}

	@Test
	void replyInACharsetTheJvmLacksIsAnErrorNotAnEmptyXml() throws Exception {
		LoocupSession ls = login("demo");
		// Decoding with a charset the JVM lacks throws instead of returning empty text.
		ls.setCharset("X-NESSUNO");
		assertThrows(RuntimeException.class, () -> connection(ls).prepareStatement(ORDERS).executeToXMLString());
	}

	@Test
	void timerFiredAtOnceIsNoLongerPending() throws Exception {
		// Runs 20 rounds of ten zero-delay timers to catch a timer still listed after it fired.
		for (int k = 0; k < 20; k++) {
			TelbetixTimerService service = TestHost.bean(TelbetixTimerService.class);
			for (int i = 0; i < 10; i++) {
				service.createSingleActionTimer(0, new TimerConfig(null, false));
			}
			// Waits up to 50 × 10 ms = 500 ms for the list to empty.
			for (int i = 0; i < 50 && !service.getTimers().isEmpty(); i++) {
				Thread.sleep(10);
			}
			assertTrue(service.getTimers().isEmpty());
			// Stops the service before the next round.
			service.stopTimers();
		}
	}

	@Test
	void logoutEndsTheSession() throws Exception {
		LoocupSession ls = login("demo");
		connection(ls).prepareStatement(ORDERS).executeToXMLString();
		// logout returns true. The same session is then refused with its code in the message.
		assertTrue(TelbetixProviderCall.logout(ls));
		ProviderException e = assertThrows(ProviderException.class, () -> connection(ls).prepareStatement(ORDERS).executeToXMLString());
		assertEquals("Sessione " + ls.getSessionCode() + " non valida", e.getMessage());
	}

	@Test
	void heartbeatPingsAfterTheTimeoutAndEachCallRestartsIt() throws Exception {
		TelbetixProviderCallListener listener = TestHost.bean(TelbetixProviderCallListener.class);
		// The timeout is 600 ms. Ten calls 100 ms apart keep restarting it, so no PING comes while
		// the calls go on.
		listener.setTimeout(600);
		LoocupSession ls = login("demo");
		try {
			for (int i = 0; i < 10; i++) {
				connection(ls).prepareStatement(ORDERS).executeToXMLString();
				Thread.sleep(100);
			}
			List<String> calls = TestHost.provider().getCalls(ls.getSessionCode());
			assertFalse(calls.contains("PING"));
			// Then waits up to 50 × 100 ms = 5 s for the ping. The loop rereads the same list
			// object, so it relies on getCalls returning a list that grows.
			for (int i = 0; i < 50 && !calls.contains("PING"); i++) {
				Thread.sleep(100);
			}
			assertTrue(calls.contains("PING"));
		} finally {
			// Restores the 90000 ms timeout and ends the session.
			listener.setTimeout(90000);
			TelbetixProviderCall.logout(ls);
		}
	}

	@Test
	void kokosTurnsUnauthorizedIntoInvalidSessionAndOtherErrorsIntoExceptions() throws Exception {
		EventLog log = TestHost.bean(EventLog.class);
		LoocupSession ls = login("demo");
		URL url = new URL(TestHost.url() + "/fun");

		// The header carries the code S-scaduta. The handler turns the unauthorized reply into an
		// InvalidProviderSession event instead of throwing.
		handle(url, "S-scaduta", ORDERS, ls);
		List<InvalidProviderSession> invalid = log.of(InvalidProviderSession.class);
		assertEquals("Sessione non valida. Eseguire di nuovo il login", invalid.get(invalid.size() - 1).getMessage());

		// A fun for an unknown service makes the handler throw. The provider's message is in the
		// cause.
		RuntimeException e = assertThrows(RuntimeException.class, () -> handle(url, ls.getSessionCode(), "F(EXB;NOSERV;X)", ls));
		assertEquals("Fun F(EXB;NOSERV;X) execution error: Servizio NOSERV non trovato", e.getCause().getMessage());
	}

	/**
	 * Posts the fun as a form field with code as the Authorization header and reads the whole
	 * body. It then hands the client, url, parameters, response and body to a new
	 * KokosCallHandler.
	 */
	private static void handle(URL url, String code, String fun, LoocupSession ls) throws Exception {
		CloseableHttpClient client = HttpClients.createDefault();
		HttpPost post = new HttpPost(url.toURI());
		post.setHeader("Authorization", code);
		post.setEntity(new UrlEncodedFormEntity(List.of(new BasicNameValuePair("fun", fun))));
		CloseableHttpResponse response = client.execute(post);
		byte[] body = EntityUtils.toByteArray(response.getEntity());
		new KokosCallHandler().handleCall(client, url, Map.of("fun", fun), response, ls, body);
	}
}
