/*
 * Stand-in for the provider server, which can't be had here. It speaks the v1 protocol the
 * client speaks, on loopback: /AuthenticateService checks its own users, /XMLService answers PING
 * and every FUN from its own data files (provider/*.xml), /DisconnectService ends the session, and
 * /fun answers a call with an unknown session code with 401 and a JSON body of messages.
 * Run by itself with: mvn -B test-compile exec:java -Dexec.mainClass=standin.provider.ProviderStandIn
 */
package standin.provider;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ProviderStandIn {

	private static final String OK = "<Base><Esito Stato=\"OK\"/></Base>";

	private final HttpServer server;
	private final Properties users = new Properties();
	private final Map<String, String> sessions = new ConcurrentHashMap<>();
	private final Map<String, Document> data = new HashMap<>();
	private final Map<String, List<String>> calls = new ConcurrentHashMap<>();
	private final AtomicInteger counter = new AtomicInteger();
	private final InputPanelService inputPanels = new InputPanelService();

	public ProviderStandIn(int port) throws IOException {
		try (InputStream in = resource("users.properties")) {
			users.load(in);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.createContext("/cgi-bin/webscr", new standin.paypal.PayPalStandIn());
		server.start();
	}

	public static void main(String[] args) throws IOException {
		int port = URI.create(com.telbetix.connection.loocupserver.TelbetixSettings.get("provider.url")).getPort();
		new ProviderStandIn(port);
		System.out.println("Provider stand-in listening on port " + port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * Every FUN received on a session, PING included, in order.
	 */
	public List<String> getCalls(String sessionCode) {
		return calls.getOrDefault(sessionCode, List.of());
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			Map<String, String> params = params(exchange);
			switch (exchange.getRequestURI().getPath()) {
			case "/AuthenticateService":
				authenticate(exchange, params);
				break;
			case "/XMLService":
				xmlService(exchange, params);
				break;
			case "/fun":
				fun(exchange, params);
				break;
			case "/DisconnectService":
				sessions.remove(String.valueOf(params.get("codcon")));
				send(exchange, 200, OK);
				break;
			default:
				send(exchange, 404, "Servizio " + exchange.getRequestURI().getPath() + " non esistente");
			}
		} catch (RuntimeException e) {
			send(exchange, 500, String.valueOf(e.getMessage()));
		} finally {
			exchange.close();
		}
	}

	private void authenticate(HttpExchange exchange, Map<String, String> params) throws IOException {
		String user = params.get("usr");
		if (null == user || !users.containsKey(user) || !users.getProperty(user).equals(params.get("pwd"))) {
			send(exchange, 401, "<Base><Esito Stato=\"KO\"/><Messages><Message Gravity=\"ERROR\" Text=\"Utente o password non validi\"/></Messages></Base>");
			return;
		}
		String code = "S" + counter.incrementAndGet() + Long.toHexString(System.nanoTime());
		sessions.put(code, user);
		SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmss");
		time.setTimeZone(TimeZone.getTimeZone("GMT"));
		send(exchange, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Base><Esito Stato=\"OK\"/><Sessione Codice=\"" + code + "\" ProviderTime=\""
				+ time.format(new Date()) + "\" USER=\"" + user + "\"/></Base>");
	}

	private void xmlService(HttpExchange exchange, Map<String, String> params) throws IOException {
		String code = params.get("codcon");
		if (null == code || !sessions.containsKey(code)) {
			send(exchange, 403, "Sessione " + code + " non valida");
			return;
		}
		String fun = String.valueOf(params.get("fun"));
		log(code, fun);
		send(exchange, 200, "PING".equals(fun) ? OK : reply(new Fun(fun), code));
	}

	/**
	 * The v4 endpoint: errors come as JSON messages.
	 */
	private void fun(HttpExchange exchange, Map<String, String> params) throws IOException {
		String code = exchange.getRequestHeaders().getFirst("Authorization");
		if (null == code || !sessions.containsKey(code)) {
			send(exchange, 401, "{\"messages\":[{\"message\":\"Sessione non valida\"},{\"message\":\"Eseguire di nuovo il login\"}]}");
			return;
		}
		String fun = String.valueOf(params.get("fun"));
		log(code, fun);
		Fun f = new Fun(fun);
		if (null == load(f)) {
			send(exchange, 500, "{\"messages\":[{\"message\":\"Servizio " + f.service + " non trovato\"}]}");
			return;
		}
		send(exchange, 200, reply(f, code));
	}

	private void log(String code, String fun) {
		calls.computeIfAbsent(code, c -> Collections.synchronizedList(new ArrayList<>())).add(fun);
	}

	/**
	 * The reply to a FUN, from the data file of its service; an unknown service gets an error
	 * message.
	 */
	private String reply(Fun f, String code) {
		Document doc = newDocument();
		Element base = doc.createElement("Base");
		doc.appendChild(base);
		Element service = doc.createElement("Service");
		service.setAttribute("IdFun", String.valueOf(counter.incrementAndGet()));
		service.setAttribute("NumSes", code);
		base.appendChild(service);
		Document source = load(f);
		if (null == source) {
			Element messages = doc.createElement("Messages");
			Element message = doc.createElement("Message");
			message.setAttribute("Gravity", "ERROR");
			message.setAttribute("Text", "Servizio " + f.service + " non trovato");
			messages.appendChild(message);
			base.appendChild(messages);
		} else if (InputPanelService.isOperation(f)) {
			synchronized (source) {
				inputPanels.answer(f, source, base);
			}
		} else {
			synchronized (source) {
				for (org.w3c.dom.Node n = source.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
					base.appendChild(doc.importNode(n, true));
				}
			}
			if (!f.objects.isEmpty()) {
				keepRowsOf(base, f.objects.values(), true);
			}
			if (!f.listed.isEmpty()) {
				keepRowsOf(base, f.listed, false);
			}
			stampTimes(base);
			Search.keepFound(base, f.text);
			String[] object = f.objects.get(1);
			Element tree = first(base, "Tree");
			if (null != tree) {
				treeLevel(tree, f, object);
			}
			InputPanelService.keepLayout(base, object);
		}
		return toXML(doc);
	}

	/**
	 * A table FUN naming objects gets the rows holding each of them only (same type, parameter and
	 * code; a cell without type or parameter has its column's); a list FUN the rows holding any.
	 */
	private static void keepRowsOf(Element base, Collection<String[]> objects, boolean each) {
		Map<String, String> oggs = new HashMap<>();
		for (Element c : elements(first(base, "Columns"), "Column")) {
			oggs.put(c.getAttribute("Cod"), c.getAttribute("Ogg"));
		}
		for (Element row : elements(first(base, "Rows"), "Row")) {
			Set<String> held = new HashSet<>();
			for (Element cell : elements(row, "Cell")) {
				String ogg = oggs.getOrDefault(cell.getAttribute("Cod"), "");
				String tipo = cell.hasAttribute("Tipo") ? cell.getAttribute("Tipo") : ogg.substring(0, Math.min(2, ogg.length()));
				String parametro = cell.hasAttribute("Parametro") ? cell.getAttribute("Parametro") : ogg.substring(Math.min(2, ogg.length()));
				held.add(tipo + ";" + parametro + ";" + cell.getAttribute("Codice"));
			}
			Predicate<String[]> inRow = o -> held.contains(String.join(";", o));
			if (each ? !objects.stream().allMatch(inRow) : objects.stream().noneMatch(inRow)) {
				row.getParentNode().removeChild(row);
			}
		}
	}

	/**
	 * A cell with a Now pattern holds the provider's time in that pattern.
	 */
	private static void stampTimes(Element base) {
		for (Element row : elements(first(base, "Rows"), "Row")) {
			for (Element cell : elements(row, "Cell")) {
				if (cell.hasAttribute("Now")) {
					cell.setAttribute("Codice", new SimpleDateFormat(cell.getAttribute("Now")).format(new Date()));
					cell.removeAttribute("Now");
				}
			}
		}
	}

	/**
	 * A tree FUN gets one level: without an object the top nodes; with one, that node holding its
	 * children. A node with children of its own gets the FUN that loads them.
	 */
	private static void treeLevel(Element tree, Fun f, String[] object) {
		List<Element> level = elements(tree, "Object");
		if (null != object) {
			Element node = find(tree, object);
			level.forEach(tree::removeChild);
			level = new ArrayList<>();
			if (null != node) {
				tree.appendChild(node);
				level = elements(node, "Object");
			}
		}
		for (Element node : level) {
			List<Element> children = elements(node, "Object");
			if (!children.isEmpty()) {
				children.forEach(node::removeChild);
				node.setAttribute("Fun", "F(" + f.component + ";" + f.service + ";" + f.method + ") 1(" + node.getAttribute("Tipo") + ";" + node.getAttribute("Parametro") + ";"
						+ node.getAttribute("Codice").replaceAll("([\\\\()])", "\\\\$1") + ")");
			}
		}
	}

	private static Element find(Element parent, String[] object) {
		for (Element e : elements(parent, "Object")) {
			if (object[0].equals(e.getAttribute("Tipo")) && object[1].equals(e.getAttribute("Parametro")) && object[2].equals(e.getAttribute("Codice"))) {
				return e;
			}
			Element found = find(e, object);
			if (null != found) {
				return found;
			}
		}
		return null;
	}

	static Element first(Element parent, String name) {
		List<Element> all = elements(parent, name);
		return all.isEmpty() ? null : all.get(0);
	}

	static List<Element> elements(Element parent, String name) {
		List<Element> all = new ArrayList<>();
		for (org.w3c.dom.Node n = null == parent ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getNodeName())) {
				all.add((Element) n);
			}
		}
		return all;
	}

	/**
	 * The data of the FUN's service and method (provider/SERVICE.METHOD.xml), else of its service
	 * (provider/SERVICE.xml); null when there is none. Loaded once, so updates stay for later
	 * calls.
	 */
	private Document load(Fun f) {
		if (null == f.service) {
			return null;
		}
		synchronized (data) {
			for (String name : new String[] { f.service + "." + f.method + ".xml", f.service + ".xml" }) {
				if (!data.containsKey(name)) {
					try (InputStream in = resource(name)) {
						data.put(name, null == in ? null : DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in));
					} catch (Exception e) {
						throw new IllegalStateException("Dati " + name + " non leggibili", e);
					}
				}
				if (null != data.get(name)) {
					return data.get(name);
				}
			}
		}
		return null;
	}

	private static InputStream resource(String name) {
		return ProviderStandIn.class.getResourceAsStream("/provider/" + name);
	}

	private static Document newDocument() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String toXML(Document doc) {
		try {
			StringWriter w = new StringWriter();
			javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			t.transform(new DOMSource(doc), new StreamResult(w));
			return w.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		exchange.getRequestBody().transferTo(body);
		for (String text : new String[] { query, body.toString(StandardCharsets.UTF_8) }) {
			if (null != text && !text.isEmpty()) {
				for (String pair : text.split("&")) {
					String[] kv = pair.split("=", 2);
					params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
				}
			}
		}
		return params;
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
