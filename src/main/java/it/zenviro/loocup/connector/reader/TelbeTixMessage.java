package it.zenviro.loocup.connector.reader;

import java.io.Serializable;

/**
 * A message of the provider, or of a client check, with its gravity (INFO, WARNING, ERROR).
 */
public class TelbeTixMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String text;
	private final String gravity;
	private final boolean clientError;

	public TelbeTixMessage(String text, String gravity) {
		// The two-argument form is for provider messages: clientError stays false.
		this(text, gravity, false);
	}

	public TelbeTixMessage(String text, String gravity, boolean clientError) {
		this.text = text;
		this.gravity = gravity;
		this.clientError = clientError;
	}

	public String getText() {
		return text;
	}

	/**
	 * True for a message of a client-side check.
	 */
	public boolean isClientError() {
		return clientError;
	}

	@Override
	public String toString() {
		// Example: "ERROR: text"; the gravity is not checked against the three usual values.
		return gravity + ": " + text;
	}
}
