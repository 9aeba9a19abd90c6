/*
 * Part of the provider stand-in: the update service of an input panel. For the records of the
 * service's data file it answers the operations of the input_panel FUN, F(INP;service;operation),
 * by the rules of the service's SERVICE.form.xml: *SETUP, *INIT, *CHECK, *UPDATE or a command,
 * *EXIT. What *UPDATE and a command store changes the records for later calls.
 */
package standin.provider;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

final class InputPanelService {

	private static final String[] RULES = { "Init", "Forbid", "Text" };

	private final Map<String, Optional<Document>> forms = new HashMap<>();

	/**
	 * True for an operation of an update service: an INP FUN naming an operation (*…) or carrying
	 * a request (a command).
	 */
	static boolean isOperation(Fun f) {
		return "INP".equalsIgnoreCase(f.component) && (f.method.startsWith("*") || null != f.xml);
	}

	/**
	 * A layout FUN naming a layout, 1(LY;;name), gets that layout only.
	 */
	static void keepLayout(Element base, String[] object) {
		Element layouts = ProviderStandIn.first(base, "Layouts");
		if (null != layouts && null != object && "LY".equals(object[0])) {
			for (Element layout : ProviderStandIn.elements(layouts, "Layout")) {
				if (!object[2].equals(layout.getAttribute("Name"))) {
					layouts.removeChild(layout);
				}
			}
		}
	}

	/**
	 * Adds to the reply what the operation answers.
	 */
	void answer(Fun f, Document records, Element base) {
		Document doc = base.getOwnerDocument();
		Element rules = form(f.service);
		Element form = doc.createElement("Form");
		if ("*SETUP".equals(f.method) && null != rules) {
			form = (Element) doc.importNode(rules, true);
			for (Element field : ProviderStandIn.elements(form, "Field")) {
				for (String rule : RULES) {
					field.removeAttribute(rule);
				}
			}
		} else if ("*INIT".equals(f.method) && null != rules) {
			for (Element rule : ProviderStandIn.elements(rules, "Field")) {
				if (rule.hasAttribute("Init")) {
					field(form, rule.getAttribute("Name")).setAttribute("Value", rule.getAttribute("Init"));
				}
			}
		} else if (null != f.xml && !"*EXIT".equals(f.method)) {
			Element request = parse(f.xml);
			boolean refused = refuse(rules, request, form);
			if (!refused && !"*CHECK".equals(f.method)) {
				String stored = store(records, request);
				message(base, null == stored ? "INFO" : "ERROR", null == stored ? ("*UPDATE".equals(f.method) ? "Dati salvati" : "Comando " + f.method + " eseguito") : stored);
			}
		}
		base.appendChild(form);
	}

	/**
	 * Adds to the form a message on each changed field whose new value a rule forbids; true when
	 * there is one.
	 */
	private static boolean refuse(Element rules, Element request, Element form) {
		boolean refused = false;
		for (Element changed : ProviderStandIn.elements(ProviderStandIn.first(request, "After"), "Field")) {
			for (Element rule : null == rules ? List.<Element>of() : ProviderStandIn.elements(rules, "Field")) {
				if (rule.getAttribute("Name").equals(changed.getAttribute("Name")) && rule.hasAttribute("Forbid") && changed.getAttribute("Value").matches(rule.getAttribute("Forbid"))) {
					Element message = form.getOwnerDocument().createElement("Message");
					message.setAttribute("Gravity", "ERROR");
					message.setAttribute("Text", rule.getAttribute("Text"));
					field(form, rule.getAttribute("Name")).appendChild(message);
					refused = true;
				}
			}
		}
		return refused;
	}

	/**
	 * Inserts (I), updates (V) or deletes (A) the record the request's key column names; null when
	 * done, else why not.
	 */
	private static String store(Document records, Element request) {
		Map<String, String> before = values(request, "Before");
		Map<String, String> after = values(request, "After");
		Element base = records.getDocumentElement();
		String key = null;
		for (Element c : ProviderStandIn.elements(ProviderStandIn.first(base, "Columns"), "Column")) {
			if ("K01".equals(c.getAttribute("Fill"))) {
				key = c.getAttribute("Cod");
			}
		}
		String operation = request.getAttribute("Operation");
		String code = "I".equals(operation) && after.containsKey(key) ? after.get(key) : before.getOrDefault(key, "");
		Element rows = ProviderStandIn.first(base, "Rows");
		Element row = null;
		for (Element r : ProviderStandIn.elements(rows, "Row")) {
			if (code.equals(cell(r, key).getAttribute("Codice"))) {
				row = r;
			}
		}
		if ("I".equals(operation) == (null != row)) {
			return "Record " + code + ("I".equals(operation) ? " già esistente" : " non trovato");
		}
		if ("A".equals(operation)) {
			rows.removeChild(row);
			return null;
		}
		if (null == row) {
			row = records.createElement("Row");
			rows.appendChild(row);
			for (Element c : ProviderStandIn.elements(ProviderStandIn.first(base, "Columns"), "Column")) {
				cell(row, c.getAttribute("Cod")).setAttribute("Codice", before.getOrDefault(c.getAttribute("Cod"), ""));
			}
		}
		for (Map.Entry<String, String> e : after.entrySet()) {
			cell(row, e.getKey()).setAttribute("Codice", e.getValue());
		}
		return null;
	}

	private static Map<String, String> values(Element request, String list) {
		Map<String, String> values = new HashMap<>();
		for (Element field : ProviderStandIn.elements(ProviderStandIn.first(request, list), "Field")) {
			values.put(field.getAttribute("Name"), field.getAttribute("Value"));
		}
		return values;
	}

	/**
	 * The parent's child of that tag whose attribute has that value, added when absent.
	 */
	private static Element child(Element parent, String tag, String attribute, String value) {
		for (Element c : ProviderStandIn.elements(parent, tag)) {
			if (value.equals(c.getAttribute(attribute))) {
				return c;
			}
		}
		Element c = parent.getOwnerDocument().createElement(tag);
		c.setAttribute(attribute, value);
		parent.appendChild(c);
		return c;
	}

	private static Element cell(Element row, String code) {
		return child(row, "Cell", "Cod", code);
	}

	private static Element field(Element form, String name) {
		return child(form, "Field", "Name", name);
	}

	private static void message(Element base, String gravity, String text) {
		Element messages = base.getOwnerDocument().createElement("Messages");
		Element message = base.getOwnerDocument().createElement("Message");
		message.setAttribute("Gravity", gravity);
		message.setAttribute("Text", text);
		messages.appendChild(message);
		base.appendChild(messages);
	}

	/**
	 * The rules of the service's form (provider/SERVICE.form.xml), null when it has none.
	 */
	private synchronized Element form(String service) {
		return forms.computeIfAbsent(service, s -> {
			try (InputStream in = ProviderStandIn.class.getResourceAsStream("/provider/" + s + ".form.xml")) {
				return Optional.ofNullable(null == in ? null : DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in));
			} catch (Exception e) {
				throw new IllegalStateException("Dati " + s + ".form.xml non leggibili", e);
			}
		}).map(Document::getDocumentElement).orElse(null);
	}

	private static Element parse(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		} catch (Exception e) {
			throw new IllegalStateException("Richiesta non leggibile: " + e.getMessage(), e);
		}
	}
}
