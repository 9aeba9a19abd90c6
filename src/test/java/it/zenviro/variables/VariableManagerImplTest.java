/*
 * Checks VariableManager, taken from TestHost, on a chain of components built in the constructor.
 * The tests cover substituting [NAME] variables, asking the provider for * variables, evaluating
 * conditions, and sending assignments to the scope each one names.
 */
package it.zenviro.variables;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.test.TestHost;

import it.zenviro.comp.VariableContext.ContextType;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.scheda.Section;
import it.zenviro.setup.TelbetixVariables;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

class VariableManagerImplTest {

	/**
	 * webup > outer scheda (SCH) > section > inner scheda (SEC) > section > matrix (SEC)
	 */
	private final Webup webup = TestHost.webup();
	private final Scheda outer = new Scheda();
	private final Scheda inner = new Scheda();
	private final Matrix matrix = new Matrix();

	/**
	 * Each Section links a component to the one above it: matrix to inner, and inner to outer.
	 * Outer has a webup but no parent, so outer is the SCH scope and inner the SEC scope.
	 */
	VariableManagerImplTest() {
		outer.setWebup(webup);
		Section s1 = new Section();
		s1.setParentComponent(outer);
		inner.setParentComponent(s1);
		inner.setWebup(webup);
		Section s2 = new Section();
		s2.setParentComponent(inner);
		matrix.setParentComponent(s2);
		matrix.setWebup(webup);
	}

	private static VariableManager manager() {
		return TestHost.bean(VariableManager.class);
	}

	@Test
	void expressionsTakeEachVariableFromTheNearestScopeHoldingIt() {
		webup.putValue("ZONA", "WEBUP");
		webup.putValue("DIV", "EUR");
		outer.putValue("ZONA", "NORD");
		matrix.putValue("ANNO", "2026");
		matrix.putValue("NOME", "ZONA");
		assertEquals(ContextType.SCH, outer.getContextType());
		assertEquals(ContextType.SEC, inner.getContextType());
		// ZONA resolves to NORD from outer, not WEBUP from webup, so the search climbs from matrix
		// and stops at the nearest holder. ANNO comes from matrix itself, and DIV only from webup.
		assertEquals("F(EXB;S;M) 1(ZN;;NORD) 2(AN;;2026) 3(DV;;EUR)", manager().evaluateExpression(matrix, "F(EXB;S;M) 1(ZN;;[ZONA]) 2(AN;;[ANNO]) 3(DV;;[DIV])"));
		// The inner [NOME] gives ZONA first, and then [ZONA] gives NORD.
		assertEquals("NORD", manager().evaluateExpression(matrix, "[[NOME]]"));
		// [ANNO:2:2] takes 2 characters from position 2, counted from 1. From "2026" that is "02".
		assertEquals("02", manager().evaluateExpression(matrix, "[ANNO:2:2]"));
		// An unknown variable becomes empty, which leaves two spaces. A "[" that is never closed
		// is dropped.
		assertEquals("x  y", manager().evaluateExpression(matrix, "x [MANCA] y["));
		assertEquals("", manager().evaluateExpression(matrix, null));
	}

	@Test
	void providerVariablesAreAskedToTheProvider() {
		// Names starting with * go to the provider. *NOW answers today's date as yyyyMMdd.
		assertEquals("Utente dimostrativo", manager().evaluateExpression(matrix, "[*USER_DEC]"));
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), manager().evaluateExpression(matrix, "[*NOW]"));
	}

	@Test
	void conditionsCombineComparisonsFromLeftToRight() {
		VariableManager m = manager();
		assertTrue(m.validateExpression("{ (A EQ A) AND (B NE C) }"));
		// Operators and operands compare case-insensitively. The second comparison is false, so
		// AND fails.
		assertFalse(m.validateExpression("{ (a eq a)  and (b ne b) }"));
		assertTrue(m.validateExpression("{ (A EQ B) OR (B GE A) }"));
		// Evaluation runs left to right with no precedence: (true OR true) AND false is false. If
		// AND bound tighter, the result would be true.
		assertFalse(m.validateExpression("{ (A EQ A) OR (B EQ B) AND (C EQ D) }"));
		// The EQ inside SEQUOIA is not taken as an operator, because operators match only as
		// separate words.
		assertFalse(m.validateExpression("{ (SEQUOIA NE SEQUOIA) }"));
		// Parentheses around a comparison are optional.
		assertTrue(m.validateExpression("{ FREQ NE SEQ }"));
		// A comparison with a missing right operand is false.
		assertFalse(m.validateExpression("{ (ACME EQ ) }"));
		// Without braces, and for blank text, the result is false.
		assertFalse(m.validateExpression("(A EQ A)"));
		assertFalse(m.validateExpression(" "));
	}

	@Test
	void assignmentsGoToTheScopeTheyName() {
		TelbetixVariables v = new TelbetixVariables();
		v.getSchExpressions().add("SCH([ANNO])");
		v.getSscExpressions().add("SSC(2)");
		v.getSecExpressions().add("SEC(3) DUE(a b)");
		v.getLooExpressions().add("LOO(4)");
		matrix.putValue("ANNO", "2026");
		// Each line's values are evaluated in matrix, so [ANNO] becomes 2026. SCH and SSC go to
		// outer, SEC to matrix itself and LOO to webup. One line may hold several assignments, and
		// "a b" keeps its space.
		manager().executeAssignments(matrix, v);
		assertEquals("2026", outer.getValue("SCH"));
		assertEquals("2", outer.getValue("SSC"));
		assertEquals("3", matrix.getValue("SEC"));
		assertEquals("a b", matrix.getValue("DUE"));
		assertEquals("4", webup.getValue("LOO"));
		// SEC went to matrix, not to the inner scheda.
		assertNull(inner.getValue("SEC"));
	}
}
