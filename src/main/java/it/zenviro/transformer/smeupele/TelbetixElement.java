/*
 * Immutable holder of three strings, a value and two thresholds, set once and only read back;
 * nothing here parses or checks their format.
 */
package it.zenviro.transformer.smeupele;

import java.io.Serializable;

/**
 * A value and its two thresholds, as numbers in Italian format ("1.234,5").
 */
public class TelbetixElement implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String value;
	private final String threshold1;
	private final String threshold2;

	/**
	 * Arguments are stored as given, null included.
	 */
	public TelbetixElement(String value, String threshold1, String threshold2) {
		this.value = value;
		this.threshold1 = threshold1;
		this.threshold2 = threshold2;
	}

	public String getValue() {
		return value;
	}

	public String getThreshold1() {
		return threshold1;
	}

	public String getThreshold2() {
		return threshold2;
	}
}
