package com.telbetix.connection.loocupserver;

import java.io.Serializable;

/**
 * Event fired when the provider no longer accepts the session token.
 */
public class InvalidProviderSession implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The provider's error messages joined with ". ", and empty when the reply listed none.
	 */
	private final String message;

	public InvalidProviderSession(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
