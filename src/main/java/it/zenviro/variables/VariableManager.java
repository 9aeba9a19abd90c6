package it.zenviro.variables;

import it.zenviro.comp.VariableContext;
import it.zenviro.setup.TelbetixVariables;

/**
 * Evaluates expressions and conditions on variables, and runs assignments in their scopes.
 */
public interface VariableManager {

	/**
	 * The expression with every [NAME] replaced by its value, "" for an empty expression.
	 */
	String evaluateExpression(VariableContext context, String expression);

	/**
	 * Same as the three-argument form, with the stating component also used as the resolution
	 * context where expressions are evaluated.
	 */
	void executeAssignments(VariableContext statingComponent, TelbetixVariables var);

	/**
	 * Runs the assignments in the scopes found from the stating component, their expressions
	 * evaluated in the resolution context.
	 */
	void executeAssignments(VariableContext resolutionContext, VariableContext statingComponent, TelbetixVariables var);

	/**
	 * Evaluates a condition such as "{ (A EQ B) AND (C NE D) }".
	 */
	boolean validateExpression(String expression);
}
