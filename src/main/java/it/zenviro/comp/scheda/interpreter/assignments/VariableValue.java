/*
 * Immutable wrapper of the text that an assignment stores in a variable context, kept exactly as
 * given.
 */
package it.zenviro.comp.scheda.interpreter.assignments;

import java.io.Serializable;

public class VariableValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String value;

	public VariableValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
