package it.zenviro.transformer.rep;

/**
 * The reply of a REP FUN: a link to the report, or the report itself.
 */
public class TelbetixREP {

	private final String data;
	private final boolean link;
	private final boolean document;
	private final String debugInfo;

	public TelbetixREP(String data, boolean link, boolean document, String debugInfo) {
		this.data = data;
		this.link = link;
		this.document = document;
		this.debugInfo = debugInfo;
	}

	public String getData() {
		return data;
	}

	/**
	 * True when the data is a link, which may hold variables.
	 */
	public boolean isLink() {
		return link;
	}

	/**
	 * True when the data is the report itself.
	 */
	public boolean isDocument() {
		return document;
	}

	/**
	 * The reply's XML text.
	 */
	public String getDebugInfo() {
		return debugInfo;
	}
}
