package it.zenviro.comp.scheda.interpreter.expressions;

import it.zenviro.comp.VariableContext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Puts in an expression the values of the variables it names in brackets, [NAME] or
 * [NAME:start:length], as the context finds them.
 */
public class ExpressionEvaluator {

	/**
	 * Group 1 is the text inside one bracket pair that holds no other bracket: in "[A[B]]" only
	 * "[B]" matches.
	 */
	private static final Pattern VARIABLE = Pattern.compile("\\[([^\\[\\]]*)\\]");

	/**
	 * Each innermost [NAME] becomes the value found from the context, "" when none holds it. A "["
	 * that no "]" closes is dropped, so the result holds a "[" only where a value brought one in.
	 */
	public String evaluateExpression(String expression, VariableContext context) {
		Matcher m = VARIABLE.matcher(expression);
		if (!m.find()) {
			return expression.replace("[", "");
		}
		StringBuilder b = new StringBuilder();
		do {
			String value = context.findValue(m.group(1));
			// Quoting is needed because a value holding "$" or "\" would otherwise be read as a
			// group reference.
			m.appendReplacement(b, Matcher.quoteReplacement(null == value ? "" : value));
		} while (m.find());
		return m.appendTail(b).toString();
	}
}
