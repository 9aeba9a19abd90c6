package it.zenviro.transformer;

import java.io.Serializable;

/**
 * A provider reply kept as it came.
 */
public class RawData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String data;

	/**
	 * The text is kept unparsed, and null is stored as given.
	 */
	public RawData(String data) {
		this.data = data;
	}

	/**
	 * The reply's XML text.
	 */
	public String getData() {
		return data;
	}
}
