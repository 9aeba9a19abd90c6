package it.zenviro.util;

/**
 * Helpers for variable values and style classes.
 */
public final class TelbetixUtils {

	private TelbetixUtils() {
	}

	/**
	 * For a name split as NAME:start[:length], the part of the value from start (1-based) for
	 * length characters, or to its end; the value itself when start is missing or not a number.
	 */
	public static String substringVariable(String[] splits, String value) {
		try {
			// With value "ABCDEF" and splits {"X", "2", "3"}, start is 1 and end is 4, giving
			// "BCD". A start below 1 counts as 1, and one past the end gives "".
			int start = Math.min(Math.max(Integer.parseInt(splits[1].trim()) - 1, 0), value.length());
			// A negative length counts as 0 and gives "".
			int end = splits.length > 2 ? Math.min(start + Math.max(Integer.parseInt(splits[2].trim()), 0), value.length()) : value.length();
			return value.substring(start, end);
		} catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
			return value;
		}
	}

	/**
	 * The text with every character that can't stand in a CSS class name made "-"; "" for null.
	 */
	public static String getSecureTelbetixStyleClass(String styleClass) {
		return null == styleClass ? "" : styleClass.replaceAll("[^A-Za-z0-9_-]", "-");
	}
}
