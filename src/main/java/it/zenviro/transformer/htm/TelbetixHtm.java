package it.zenviro.transformer.htm;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;

import java.io.Serializable;
import java.util.List;

/**
 * What an HTM FUN gives: a link to show, or an HTML document; neither when the reply has none.
 */
public class TelbetixHtm implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String link;
	private final String document;
	private final String debugInfo;
	/**
	 * Set after construction; null when the reply has no Messages element.
	 */
	private List<TelbeTixMessage> messages;

	public TelbetixHtm(String link, String document, String debugInfo) {
		this.link = link;
		this.document = document;
		this.debugInfo = debugInfo;
	}

	public boolean isLink() {
		return null != link;
	}

	public boolean isDocument() {
		return null != document;
	}

	/**
	 * The link, else the document.
	 */
	public String getData() {
		// Null only when both are null. An empty Link element still counts as a link, because
		// text() gives "" for it, and it hides the document.
		return isLink() ? link : document;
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
