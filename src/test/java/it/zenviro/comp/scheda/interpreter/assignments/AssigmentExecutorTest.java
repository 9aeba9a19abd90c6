/*
 * Checks the assignment parser: NAME(value) pairs with optional spaces between them, spaces and
 * nested parentheses inside values, duplicates kept, names upper-cased in the context, and
 * SyntaxException for malformed or null text.
 */
package it.zenviro.comp.scheda.interpreter.assignments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.scheda.interpreter.SyntaxException;

import java.util.Map;

import org.junit.jupiter.api.Test;

class AssigmentExecutorTest {

	@Test
	void compilesNamesAndValuesKeepingSpacesAndParenthesesInValues() {
		AssignmentList list = AssigmentExecutor.compile(" A(1) B(x y)C(f(1)) B(2)");
		assertEquals(4, list.getAssignments().size());
		// getAssignment gives the first B, keeping its inner space.
		assertEquals("x y", list.getAssignment("B").getVariableValue().getValue());
		assertEquals("f(1)", list.getAssignment("C").getVariableValue().getValue());
		assertEquals(2, list.getAssignmentsByName("B").size());
		assertNull(list.getAssignment("D"));
		// The map keeps the last value of a duplicated name, so B maps to 2.
		assertEquals(Map.of("A", "1", "B", "2", "C", "f(1)"), AssigmentExecutor.compileAsNameValueMap("A(1) B(x y)C(f(1)) B(2)"));
	}

	@Test
	void executingPutsEveryValueInTheContext() {
		Matrix m = new Matrix();
		AssigmentExecutor.executeAssigment("CLI(ACME) anno(2026)", m);
		assertEquals("ACME", m.getValue("CLI"));
		// The lowercase name anno is stored as ANNO.
		assertEquals("2026", m.getValue("ANNO"));
	}

	@Test
	void textOutsideTheSyntaxIsRefused() {
		// An extra closing parenthesis, a missing name, a name without parentheses and null are
		// each refused.
		assertThrows(SyntaxException.class, () -> AssigmentExecutor.compile("A(1))"));
		assertThrows(SyntaxException.class, () -> AssigmentExecutor.compile("(1)"));
		assertThrows(SyntaxException.class, () -> AssigmentExecutor.compile("A"));
		assertThrows(SyntaxException.class, () -> AssigmentExecutor.compile(null));
	}
}
