/*
 * Checks FUNParser: the F() head gives component, service and method, numbered sections give
 * objects, SS() holds the setup, G, NOTIFY and CRO have their own sections, *CLOSE and *EXIT are
 * virtual, and unparsable text round-trips unchanged.
 */
package it.zenviro.sico.fun.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import org.junit.jupiter.api.Test;

class FUNParserTest {

	private static FUN parse(String fun) {
		return new FUNParser().parse(fun);
	}

	@Test
	void headGivesComponentServiceAndMessageType() {
		FUN fun = parse("F(EXB;LOA10_SE;ELK) 1(CN;COL;ACME)");
		assertEquals("EXB", fun.getProgramma());
		assertEquals("LOA10_SE", fun.getFunzione());
		assertEquals("FUN", fun.getMessaggio());
		// A leading CMD() section makes the message type CMD instead of FUN.
		assertEquals("CMD", parse("CMD(RUN) F(EXB;X;Y)").getMessaggio());
		assertNull(parse("F(EXB)").getFunzione());
		assertNull(parse("1(CN;COL;A)").getProgramma());
	}

	@Test
	void objectsAreNumberedSectionsInCanonicalForm() {
		// Objects are ordered by section number, not position, and a backslash escapes a
		// parenthesis inside an object.
		FUN fun = parse("F(INP;LOA36_SE;GES.LOD) 2(J4;BTN;K;tip) 1(CF;S-x\\(1\\);)");
		TelbetixObject[] objs = fun.getTelbetixObjs();
		assertEquals(2, objs.length);
		assertEquals("CF;S-x(1);", objs[0].getCanonicalForm());
		// Parts past the third stay in the code with their semicolons.
		assertEquals("K;tip", objs[1].getCodice());
		assertEquals("BTN", fun.getTelbetixObjs(1).getParametro());
		// The index is zero-based, since 1 gave the BTN object, so 2 is past the last of the two
		// objects.
		assertNull(fun.getTelbetixObjs(2));
		assertEquals(0, parse("F(EXB;A;B)").getTelbetixObjs().length);
	}

	@Test
	void setupIsReadAndReplacedKeepingTheRestAsWritten() {
		FUN fun = parse("F(INP;S;M)  SS(Context() CGr(INP) ID({a-1}))\tP(x(y))");
		assertEquals("Context() CGr(INP) ID({a-1})", fun.getSetupSetup());
		fun.setSetupSetup(fun.getSetupSetup() + " DV(W)");
		// Only the SS content changes; the double space and the tab around it are kept.
		assertEquals("F(INP;S;M)  SS(Context() CGr(INP) ID({a-1}) DV(W))\tP(x(y))", fun.toString());

		FUN plain = parse("F(EXB;S;M) ");
		assertEquals("", plain.getSetupSetup());
		plain.setSetupSetup(" DV(P)");
		// Without an SS section one is added, keeping the given value's leading space.
		assertEquals("F(EXB;S;M) SS( DV(P)) ", plain.toString());
	}

	@Test
	void graphicModeNotifyAndCronologyHaveTheirOwnSections() {
		FUN fun = parse("F(EXB;S;M) G(DLG) NOTIFY(MAT1) CRO(1)");
		assertEquals("DLG", fun.getGraphicMode());
		assertEquals("MAT1", fun.getNotify());
		assertEquals("1", fun.getCro());
		assertNull(parse("F(EXB;S;M)").getGraphicMode());
	}

	@Test
	void closeAndExitAreVirtual() {
		assertEquals(FUN.VirtualFUN.CLOSE, parse("F(*CLOSE)").getVirtualFUN());
		// Virtual names match in any case and with or without the asterisk.
		assertTrue(parse("F(exit;;)").isVirtual());
		assertEquals(FUN.VirtualFUN.EXIT, parse("F(*EXIT;;)").getVirtualFUN());
		assertFalse(parse("F(EXB;CLOSE;EXIT)").isVirtual());
	}

	@Test
	void textThatIsNotAFunRoundTripsAndAnswersNothing() {
		for (String text : new String[] { "<Request Operation=\"V\"/>", "F(EXB;A", "F(EXB;A;B) 1(CN;C;\\", "", "PING", "F(EXB;A;B))" }) {
			FUN fun = parse(text);
			// Setting the setup on unparsed text changes nothing, so toString returns the input.
			fun.setSetupSetup("DV(W)");
			assertEquals(text, fun.toString());
			assertNull(fun.getMessaggio());
			assertNull(fun.getProgramma());
			assertEquals(0, fun.getTelbetixObjs().length);
			assertFalse(fun.isVirtual());
		}
		// Null text gives an empty string.
		assertEquals("", parse(null).toString());
	}
}
