package it.zenviro.comp.scheda.interpreter;

/**
 * An assignment text that does not follow the syntax var(val).
 */
public class SyntaxException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so it passes through callers that do not declare it.
	 */
	public SyntaxException(String message) {
		super(message);
	}
}
