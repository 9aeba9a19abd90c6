/*
 * Part of the provider stand-in: a search. A tree FUN with INPUT(text) gets only the top nodes
 * whose code or text holds the text, in any case; the text may hold balanced parentheses.
 */
package standin.provider;

import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class Search {

	private Search() {
	}

	static void keepFound(Element base, String fun) {
		int start = fun.indexOf("INPUT(");
		NodeList trees = base.getElementsByTagName("Tree");
		if (start < 0 || 0 == trees.getLength()) {
			return;
		}
		int end = start + 5;
		for (int depth = 0; end < fun.length(); end++) {
			if ('(' == fun.charAt(end)) {
				depth++;
			} else if (')' == fun.charAt(end) && 0 == --depth) {
				break;
			}
		}
		String text = fun.substring(start + 6, end).toLowerCase(Locale.ROOT);
		Node tree = trees.item(0);
		for (Node n = tree.getFirstChild(), next; null != n; n = next) {
			next = n.getNextSibling();
			if (n instanceof Element && !holds((Element) n, "Codice", text) && !holds((Element) n, "Testo", text)) {
				tree.removeChild(n);
			}
		}
	}

	private static boolean holds(Element e, String attribute, String text) {
		return e.getAttribute(attribute).toLowerCase(Locale.ROOT).contains(text);
	}
}
