/*
 * Checks that Setup keeps one attribute map per SetupKey, that returned maps are live so writes
 * show in the setup, and that setAttributes stores the given map itself.
 */
package it.zenviro.loocup.connector.reader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.zenviro.setup.SetupKey;

import java.util.Map;

import org.junit.jupiter.api.Test;

class SetupTest {

	@Test
	void eachSetupKeyHasItsOwnLiveAttributes() {
		Setup setup = new Setup();
		// Reading an empty key's attributes does not make the setup non-empty.
		assertTrue(setup.getAttributes(SetupKey.EXB).isEmpty());
		assertTrue(setup.isEmpty());
		setup.getAttributes(SetupKey.INP).put("UpdSvc", "SVC");
		assertFalse(setup.isEmpty());
		assertEquals("SVC", setup.getAttributes(SetupKey.INP).get("UpdSvc"));
		assertNull(setup.getAttributes(SetupKey.EXU).get("UpdSvc"));
		Map<String, String> shared = setup.getAttributes(SetupKey.TRE);
		setup.setAttributes(SetupKey.ACC, shared);
		shared.put("DynExpand", "Yes");
		assertSame(shared, setup.getAttributes(SetupKey.ACC));
		// A key with no attributes gives no XML.
		assertNull(setup.getSetupAsXML(SetupKey.EXU));
	}
}
