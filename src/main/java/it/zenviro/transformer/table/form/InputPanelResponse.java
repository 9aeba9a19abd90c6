package it.zenviro.transformer.table.form;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;

import java.io.Serializable;
import java.util.List;

/**
 * The provider's answer to an input panel operation: its XML text and its messages.
 */
public class InputPanelResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String debugInfo;
	private final List<TelbeTixMessage> messages;

	/**
	 * The list is kept as given, not copied. Since getMessages promises never to return null, the
	 * caller must pass a list, empty when there are no messages.
	 */
	public InputPanelResponse(String debugInfo, List<TelbeTixMessage> messages) {
		this.debugInfo = debugInfo;
		this.messages = messages;
	}

	public String getDebugInfo() {
		return debugInfo;
	}

	/**
	 * Never null.
	 */
	public List<TelbeTixMessage> getMessages() {
		return messages;
	}

	@Override
	public String toString() {
		return "InputPanelResponse" + messages;
	}
}
