package it.zenviro.transformer.g53;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;

import java.util.List;

/**
 * The reply of a G53 FUN: the file or link to download.
 */
public class TelbetixG53 {

	private final String data;
	private final String debugInfo;
	/**
	 * Not final, because the transformer sets it after construction; it is null when the reply has
	 * no Messages element.
	 */
	private List<TelbeTixMessage> messages;

	/**
	 * debugInfo is the entire reply XML as received.
	 */
	public TelbetixG53(String data, String debugInfo) {
		this.data = data;
		this.debugInfo = debugInfo;
	}

	/**
	 * The file or link, null when the reply has none.
	 */
	public String getData() {
		return data;
	}

	/**
	 * The reply's XML text.
	 */
	public String getDebugInfo() {
		return debugInfo;
	}

	public List<TelbeTixMessage> getMessages() {
		return messages;
	}

	public void setMessages(List<TelbeTixMessage> messages) {
		this.messages = messages;
	}
}
