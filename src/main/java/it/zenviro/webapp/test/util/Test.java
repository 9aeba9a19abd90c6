package it.zenviro.webapp.test.util;

/**
 * Checks on values that may be missing.
 */
public final class Test {

	private Test() {
	}

	/**
	 * True for null and for a string that is empty or blank.
	 */
	public static boolean isNothing(Object o) {
		// Only strings are tested for blankness; other non-null objects give false.
		return null == o || o instanceof String && ((String) o).trim().isEmpty();
	}
}
