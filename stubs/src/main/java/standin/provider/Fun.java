/*
 * Part of the provider stand-in: its own reading of a FUN's head F(component;service;method), of
 * its objects n(tipo;parametro;codice) and of the objects a list FUN names.
 */
package standin.provider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Fun {

	private static final Pattern HEAD = Pattern.compile("^\\s*F\\(([^;()]*);([^;()]*)(?:;([^()]*))?\\)", Pattern.CASE_INSENSITIVE);
	private static final Pattern INPUT = Pattern.compile("INPUT\\(([^()]*)\\)");
	private static final Pattern OBJECT = Pattern.compile("(?:^|\\s)([1-9])\\(([^;()]*)(?:;([^;()]*))?(?:;((?:\\\\.|[^()\\\\])*))?\\)");

	final String text;
	final String component;
	final String service;
	final String method;

	/**
	 * The objects by number, each as {tipo, parametro, codice}.
	 */
	final Map<Integer, String[]> objects = new HashMap<>();

	/**
	 * The objects a list FUN (method *.LIS) names in INPUT(…), each as tipo+parametro on 12 and
	 * codice on 15 characters.
	 */
	final List<String[]> listed = new ArrayList<>();

	/**
	 * The XML the FUN carries (an input panel's request), from its first < to its last >; null
	 * when it carries none.
	 */
	final String xml;

	Fun(String text) {
		this.text = text;
		Matcher head = HEAD.matcher(text);
		boolean found = head.find();
		component = found ? head.group(1).trim() : null;
		service = found ? head.group(2).trim() : null;
		method = found && null != head.group(3) ? head.group(3).trim() : "";
		xml = text.indexOf('<') < 0 ? null : text.substring(text.indexOf('<'), text.lastIndexOf('>') + 1);
		Matcher input = INPUT.matcher(text);
		if (method.endsWith(".LIS") && input.find()) {
			String list = input.group(1);
			for (int i = 0; i + 27 <= list.length(); i += 27) {
				String tp = list.substring(i, i + 12).trim();
				listed.add(new String[] { tp.substring(0, Math.min(2, tp.length())), tp.substring(Math.min(2, tp.length())), list.substring(i + 12, i + 27).trim() });
			}
		}
		Matcher object = OBJECT.matcher(text);
		while (object.find()) {
			objects.put(Integer.valueOf(object.group(1)), new String[] { object.group(2), part(object.group(3)), part(object.group(4)).replaceAll("\\\\(.)", "$1") });
		}
	}

	private static String part(String part) {
		return null == part ? "" : part;
	}
}
