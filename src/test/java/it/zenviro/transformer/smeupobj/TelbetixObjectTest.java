/*
 * Checks TelbetixObject: splitting type;parameter;code text, a canonical form that pads missing
 * parts, equality and hash by class and code ignoring the text, ordering by class then code with
 * numbers by value, and a clone with its own class.
 */
package it.zenviro.transformer.smeupobj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TelbetixObjectTest {

	@Test
	void canonicalFormKeepsEveryPartAndTheCodeKeepsItsSemicolons() {
		TelbetixObject button = new TelbetixObject("J4;BTN;J4;WEBICO;fa-save;Salva");
		assertEquals("J4", button.getTipo());
		assertEquals("BTN", button.getParametro());
		assertEquals("J4;WEBICO;fa-save;Salva", button.getCodice());
		// Missing parts become empty, so a bare type gives NR;; and no text gives ;;.
		assertEquals("NR;;", new TelbetixObject("NR").getCanonicalForm());
		assertEquals(";;", new TelbetixObject().getCanonicalForm());
	}

	@Test
	void equalObjectsHaveTheSameClassAndCodeWhateverTheirText() {
		TelbetixObject a = new TelbetixObject("CN;COL;ACME");
		TelbetixObject b = new TelbetixObject("CN;COL;ACME");
		b.setTesto("Acme");
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
		assertEquals(0, a.compareTo(b));
		assertNotEquals(a, new TelbetixObject("CN;FOR;ACME"));
	}

	@Test
	void comparesByClassThenNumbersByValue() {
		assertTrue(new TelbetixObject("NR;;9").compareTo(new TelbetixObject("NR;;10")) < 0);
		// A non-numeric NR code sorts after a number.
		assertTrue(new TelbetixObject("NR;;---").compareTo(new TelbetixObject("NR;;1000000")) > 0);
		assertTrue(new TelbetixObject("NR;;1.0").compareTo(new TelbetixObject("NR;;1")) != 0);
		assertTrue(new TelbetixObject("D8;;20260105").compareTo(new TelbetixObject("D8;;20251231")) > 0);
		// Class is compared first: type AA sorts before NR whatever the codes.
		assertTrue(new TelbetixObject("AA;;9").compareTo(new TelbetixObject("NR;;1")) < 0);
	}

	@Test
	void cloneHasItsOwnClass() {
		TelbetixObject o = new TelbetixObject("CN;COL;ACME");
		TelbetixObject clone = o.clone();
		// Changing the clone's class and code leaves the original intact, so the class object is
		// copied rather than shared.
		clone.getTelbetixClass().setTipo("XX");
		clone.setCodice("");
		assertEquals("CN;COL;ACME", o.getCanonicalForm());
		assertNotSame(o.getTelbetixClass(), clone.getTelbetixClass());
	}
}
