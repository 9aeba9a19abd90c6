/*
 * Checks SpotLightDAOTelbetix. executeDefault turns typed text into a fun when a search finds
 * nothing. execute returns a fun for what the search finds, or null.
 */
package com.telbetix.comp.spl.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.telbetix.test.TestHost;

import org.junit.jupiter.api.Test;

class SpotLightDAOTelbetixTest {

	@Test
	void aSearchThatFindsNothingFallsBackOnASchedaAFunOrAnObject() {
		SpotLightDAOTelbetix dao = TestHost.bean(SpotLightDAOTelbetix.class);
		// sch followed by a name gives a scheda fun. A fun is trimmed. O with three fields gives
		// an object. O CN ZETA has only two fields and gives null.
		assertEquals("F(EXD;*SCO;) 2(MB;SCP_SCH;ORDINI)", dao.executeDefault("sch ORDINI"));
		assertEquals("F(TRE;LOA12_SE;LIS)", dao.executeDefault(" F(TRE;LOA12_SE;LIS) "));
		assertEquals("F(EXD;*SCO;) 1(CN;COL;ZETA)", dao.executeDefault("O CN COL ZETA"));
		assertNull(dao.executeDefault("O CN ZETA"));
		// A search with no match gives null, and elettr gives the list fun for its category.
		assertNull(dao.execute("F(TRE;LOA17_SE;SRC) INPUT(zeta)"));
		assertEquals("F(TRE;LOA12_SE;LIS) 1(CT;;ELE)", dao.execute("F(TRE;LOA17_SE;SRC) INPUT(elettr)"));
	}
}
