package com.telbetix.event;

/**
 * Event payload that tells what the client did and why, for whoever debugs it: a message and its
 * context (the FUN, or what raised it).
 */
public class DebugMessage {

	private String message;
	private String context;

	public DebugMessage() {
	}

	public DebugMessage(final String message) {
		this.message = message;
	}

	public DebugMessage(final String message, final String context) {
		this.message = message;
		this.context = context;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

	public String getContext() {
		return context;
	}

	public void setContext(final String context) {
		this.context = context;
	}

	@Override
	public String toString() {
		// Without a context the message itself is returned, so toString returns null when the
		// message is null as well.
		return null == context ? message : message + " (" + context + ")";
	}
}
