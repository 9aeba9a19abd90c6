package it.zenviro.webapp.telbetix;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FUNUtil {

	private static final Pattern BACKSLASH_PATTERN = Pattern.compile("\\\\");
	private static final Pattern OPEN_PARENTHESIS_PATTERN = Pattern.compile("\\(");
	private static final Pattern CLOSE_PARENTHESIS_PATTERN = Pattern.compile("\\)");

	/**
	 * Sanitizes first, then escapes backslashes before parentheses; reversing the order would
	 * double the backslashes that the parenthesis escapes add.
	 */
	public static final String escape(String s) {

		String sanitizedString = sanitize(s);
		// Matcher.quoteReplacement keeps the backslash in each replacement literal, so "a(b)"
		// becomes "a\(b\)".
		String escaped = CLOSE_PARENTHESIS_PATTERN.matcher(OPEN_PARENTHESIS_PATTERN
				.matcher(BACKSLASH_PATTERN.matcher(sanitizedString).replaceAll(Matcher.quoteReplacement("\\\\")))
				.replaceAll(Matcher.quoteReplacement("\\("))).replaceAll(Matcher.quoteReplacement("\\)"));
		return escaped;
	}

	/**
	 * Drops control characters other than whitespace and replaces some typographic characters
	 * (dashes, right single quote, double quotes, ellipsis) with plain ASCII ones.
	 * 
	 * @param s
	 *            String to be sanitized
	 * @return String cleaned
	 */
	private static String sanitize(String s) {
		StringBuilder sanitized = new StringBuilder();
		for (char c : s.toCharArray()) {
			// Drops control characters such as NUL or ESC but keeps tab, newline and carriage
			// return.
			if (Character.isISOControl(c) && !Character.isWhitespace(c)) {
				continue;
			}
			switch (c) {
				case '\u2013':
				case '\u2014':
				case '\u2015':
					c = '-';
					break;
				case '\u2019':
					c = '\'';
					break;
				case '\u201c':
				case '\u201d':
					c = '"';
					break;
				case '\u2026':
					c = '.';
					break;
			}
			sanitized.append(c);
		}
		return sanitized.toString();
	}
}
