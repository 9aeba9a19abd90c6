/*
 * Mutable pair of a variable name and a value, both null until their setters run.
 * AssignmentList.execute reads the string of each one to store the value in a context, so both
 * must be set first.
 */
package it.zenviro.comp.scheda.interpreter.assignments;

import java.io.Serializable;

/**
 * One assignment name(value).
 */
public class VariableAssignment implements Serializable {

	private static final long serialVersionUID = 1L;

	private VariableName variableName;
	private VariableValue variableValue;

	public VariableName getVariableName() {
		return variableName;
	}

	public void setVariableName(VariableName variableName) {
		this.variableName = variableName;
	}

	public VariableValue getVariableValue() {
		return variableValue;
	}

	public void setVariableValue(VariableValue variableValue) {
		this.variableValue = variableValue;
	}
}
