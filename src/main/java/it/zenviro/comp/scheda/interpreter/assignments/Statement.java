package it.zenviro.comp.scheda.interpreter.assignments;

import it.zenviro.comp.VariableContext;

/**
 * A compiled statement, run on a variable context.
 */
public interface Statement {

	/**
	 * Runs against the caller's context; AssignmentList writes its values into it.
	 */
	void execute(VariableContext context);
}
