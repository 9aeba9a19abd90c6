package it.zenviro.transformer.g53;

/**
 * The reply of a G53 FUN: the file or link to download.
 */
public class TelbetixG53 {

	private final String data;
	private final String debugInfo;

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
}
