package it.zenviro.transformer;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.SetupKey;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Runs a FUN on a connection and reads the parts every provider reply may hold: Setup, Variables,
 * Messages and UIPopup (see "Provider replies" in the README).
 */
public abstract class FUNTransformer {

	/**
	 * Must be set before any transform, because executeFun uses it without a check.
	 */
	private Connection connection;

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	protected String executeFun(String fun) {
		return connection.prepareStatement(fun).executeToXMLString();
	}

	/**
	 * The root element of the reply; ConversionException when it is not well-formed XML.
	 */
	protected static Element parse(String xml) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			// With DOCTYPE declarations disallowed, a reply that holds one fails with
			// ConversionException instead of being parsed.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		} catch (Exception e) {
			// Any failure, including a null reply, becomes the unchecked ConversionException.
			throw new ConversionException("Risposta del provider non leggibile: " + e.getMessage(), e);
		}
	}

	protected static List<Element> children(Element parent, String name) {
		List<Element> children = new ArrayList<>();
		// Reads direct children only, not deeper descendants. A null parent gives an empty list,
		// and a null name matches every element.
		for (Node n = null == parent ? null : parent.getFirstChild(); null != n; n = n.getNextSibling()) {
			if (n instanceof Element && (null == name || name.equals(n.getNodeName()))) {
				children.add((Element) n);
			}
		}
		return children;
	}

	protected static Element child(Element parent, String name) {
		List<Element> children = children(parent, name);
		// The first match in document order wins; later elements of the same name are ignored.
		return children.isEmpty() ? null : children.get(0);
	}

	/**
	 * The text of the child element of that name, trimmed; null when there is none.
	 */
	protected static String text(Element parent, String name) {
		Element e = child(parent, name);
		// getTextContent joins all descendant text, so nested markup is flattened into one string.
		return null == e ? null : e.getTextContent().trim();
	}

	/**
	 * The attribute's value, null when absent.
	 */
	protected static String attribute(Element e, String name) {
		// hasAttribute tells an absent attribute from an empty one, since getAttribute gives ""
		// for both.
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	/**
	 * Every attribute of the element by name, in order.
	 */
	protected static Map<String, String> attributes(Element e) {
		Map<String, String> attributes = new LinkedHashMap<>();
		NamedNodeMap all = e.getAttributes();
		for (int i = 0; i < all.getLength(); i++) {
			attributes.put(all.item(i).getNodeName(), all.item(i).getNodeValue());
		}
		return attributes;
	}

	/**
	 * An Object or Cell element: Tipo, Parametro, Codice, Testo, Exec, Leaf, I, Nome.
	 */
	protected static TelbetixObject readObject(Element e) {
		TelbetixObject o = new TelbetixObject();
		// A missing Tipo, Parametro or Codice becomes "", while the other fields stay null.
		o.setTelbetixClass(new TelbetixClass(attribute(e, "Tipo"), attribute(e, "Parametro")));
		o.setCodice(attribute(e, "Codice"));
		o.setTesto(attribute(e, "Testo"));
		o.setExec(attribute(e, "Exec"));
		o.setLeaf(attribute(e, "Leaf"));
		o.setI(attribute(e, "I"));
		o.setNome(attribute(e, "Nome"));
		return o;
	}

	/**
	 * Setup: its Title and one element per SetupKey, whose attributes and XML it keeps; null when
	 * the reply has none.
	 */
	protected static Setup readSetup(Element root) {
		Element element = child(root, "Setup");
		if (null == element) {
			return null;
		}
		Setup setup = new Setup();
		setup.setTitle(attribute(element, "Title"));
		for (Element section : children(element, null)) {
			SetupKey key;
			try {
				// Elements whose name is not exactly a SetupKey constant name, including its case,
				// are skipped.
				key = SetupKey.valueOf(section.getNodeName());
			} catch (IllegalArgumentException e) {
				continue;
			}
			// A repeated key merges attributes into the same map, and later values win.
			setup.getAttributes(key).putAll(attributes(section));
			setup.setSetupAsXML(key, toXML(section));
		}
		return setup;
	}

	/**
	 * Variables: each Var element adds its Sch.Var, Ssc.Var, Sec.Var and Loo.Var to the scopes;
	 * null when the reply has none.
	 */
	protected static TelbetixVariables readVariables(Element root) {
		Element element = child(root, "Variables");
		if (null == element) {
			return null;
		}
		TelbetixVariables variables = new TelbetixVariables();
		for (Element var : children(element, "Var")) {
			// One Var may fill several scopes at once.
			add(variables.getSchExpressions(), attribute(var, "Sch.Var"));
			add(variables.getSscExpressions(), attribute(var, "Ssc.Var"));
			add(variables.getSecExpressions(), attribute(var, "Sec.Var"));
			add(variables.getLooExpressions(), attribute(var, "Loo.Var"));
		}
		return variables;
	}

	private static void add(List<String> expressions, String expression) {
		// Blank values are left out, but kept values are not trimmed.
		if (null != expression && !expression.trim().isEmpty()) {
			expressions.add(expression);
		}
	}

	/**
	 * Messages: Text and Gravity of each Message; null when the reply has none.
	 */
	protected static List<TelbeTixMessage> readMessages(Element root) {
		Element element = child(root, "Messages");
		if (null == element) {
			return null;
		}
		// An empty Messages element gives an empty list, while a missing one gives null.
		List<TelbeTixMessage> messages = new ArrayList<>();
		for (Element m : children(element, "Message")) {
			messages.add(new TelbeTixMessage(attribute(m, "Text"), attribute(m, "Gravity")));
		}
		return messages;
	}

	/**
	 * UIPopup: its Object elements are the entries; null when the reply has none.
	 */
	protected static UIPopup readUIPopup(Element root) {
		Element element = child(root, "UIPopup");
		if (null == element) {
			return null;
		}
		// The root node has no user object; the entries are its direct children, in reply order.
		TelbetixTreeNode node = new TelbetixTreeNode();
		for (Element o : children(element, "Object")) {
			TelbetixTreeNode entry = new TelbetixTreeNode();
			entry.setUserObject(readObject(o));
			node.add(entry);
		}
		return new UIPopup(node);
	}

	private static String toXML(Element element) {
		try {
			StringWriter w = new StringWriter();
			javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
			// Without a declaration, the fragment can be embedded as it is.
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.transform(new DOMSource(element), new StreamResult(w));
			return w.toString();
		} catch (Exception e) {
			throw new ConversionException("Setup non leggibile: " + e.getMessage(), e);
		}
	}
}
