package it.zenviro.sico.fun.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a FUN into its sections KEY(content). A content may hold balanced parentheses and
 * characters escaped with a backslash. It never throws: text it cannot parse gives a FUN that
 * keeps the text and has no sections.
 */
public class FUNParser {

	public FUN parse(String fun) {
		String text = null == fun ? "" : fun;
		List<String[]> sections = new ArrayList<>();
		int n = text.length();
		int i = 0;
		while (true) {
			// start also covers the blanks before the key, so toString can restore them.
			int start = i;
			while (i < n && Character.isWhitespace(text.charAt(i))) {
				i++;
			}
			if (i == n) {
				// Blanks after the last section become the trailing text. Empty or all-blank input
				// gives a FUN without sections.
				return sections.isEmpty() ? new FUN(text, null, null) : new FUN(text, sections, text.substring(start));
			}
			int keyStart = i;
			while (i < n && isKeyChar(text.charAt(i))) {
				i++;
			}
			// A key needs at least one key character followed directly by '(', so "F (x)" does not
			// parse.
			if (i == keyStart || i == n || text.charAt(i) != '(') {
				return new FUN(text, null, null);
			}
			int contentStart = i + 1;
			// depth starts at 0, and the opening '(' met first in the loop raises it to 1.
			int depth = 0;
			for (; i < n; i++) {
				char c = text.charAt(i);
				if (c == '\\') {
					// Skips the escaped character so that "\)" does not close the section. A final
					// backslash moves i past n, and the section then fails as unclosed.
					i++;
				} else if (c == '(') {
					depth++;
				} else if (c == ')' && --depth == 0) {
					break;
				}
			}
			// Unbalanced parentheses: the text is kept and has no sections.
			if (i >= n) {
				return new FUN(text, null, null);
			}
			sections.add(new String[] { text.substring(start, keyStart), text.substring(keyStart, contentStart - 1), text.substring(contentStart, i) });
			i++;
		}
	}

	private static boolean isKeyChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == '*';
	}
}
