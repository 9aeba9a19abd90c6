/*
 * Adds an xml method to Velocity's EscapeTool that rewrites characters in insertion order:
 * ampersand, straight and curly double quotes, curly single quotes, angle brackets.
 */
package com.telbetix.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.velocity.tools.generic.EscapeTool;

public class TelbetixEscapeTool extends EscapeTool {

	// Insertion order matters: "&" must be escaped before the entities that contain it
	private final Map<String, String> chars = new LinkedHashMap<>();
	private Iterator<Map.Entry<String, String>> iteratorChars;

	public TelbetixEscapeTool() {
		chars.put("&", "&amp;");
		chars.put("\"", "&quot;");
		chars.put("\u2018", "'");
		chars.put("\u2019", "'");
		chars.put("\u201c", "&quot;");
		chars.put("\u201d", "&quot;");
		chars.put("<", "&lt;");
		chars.put(">", "&gt;");
	}

	/**
	 * Keys act as regex patterns; current ones match literally. Example: "a<b" becomes "a&lt;b",
	 * its ampersand untouched since "&" ran first.
	 */
	public String xml(final String s) {
		String r = s;
		iteratorChars = chars.entrySet().iterator();
		while (iteratorChars.hasNext()) {
			final Map.Entry<String, String> e = iteratorChars.next();
			r = r.replaceAll(e.getKey(), e.getValue());
		}
		return r;
	}
}
