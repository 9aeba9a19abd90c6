package it.zenviro.webapp.telbetix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FUNUtilTest {

	@Test
	void escapesBackslashesBeforeParenthesesAfterSanitizing() {
		assertEquals("1(CN;COL;A\\(1\\))", "1(CN;COL;" + FUNUtil.escape("A(1)") + ")");
		assertEquals("C:\\\\dir\\\\\\(x\\)", FUNUtil.escape("C:\\dir\\(x)"));
		assertEquals("\"Rock\" - l'album...\tok", FUNUtil.escape("\u201cRock\u201d \u2013 l\u2019album\u2026\u2026\u2026\u0000\u001b\tok"));
	}
}
