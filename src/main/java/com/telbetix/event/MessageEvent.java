/*
 * Plain mutable bean; the message stays null until the setter is called.
 */
package com.telbetix.event;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;

/**
 * Event payload that carries one TelbeTixMessage.
 */
public class MessageEvent {
	private TelbeTixMessage telbetixMessage;

	public TelbeTixMessage getTelbetixMessage() {
		return telbetixMessage;
	}

	public void setTelbetixMessage(final TelbeTixMessage telbetixMessage) {
		this.telbetixMessage = telbetixMessage;
	}

}
