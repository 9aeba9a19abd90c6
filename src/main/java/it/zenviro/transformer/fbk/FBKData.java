package it.zenviro.transformer.fbk;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;

import java.io.Serializable;
import java.util.List;

/**
 * The feedback of a FUN: the messages of its reply.
 */
public class FBKData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<TelbeTixMessage> messages;

	/**
	 * Stored as given. Null means the reply had no Messages element; empty means it had one
	 * without any Message.
	 */
	public FBKData(List<TelbeTixMessage> messages) {
		this.messages = messages;
	}

	/**
	 * Null when the reply has none.
	 */
	public List<TelbeTixMessage> getMessages() {
		return messages;
	}
}
