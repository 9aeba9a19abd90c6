/*
 * Checks preExecuteFun on parsed FUNs: graphic mode and notify ids reach the webup even when the
 * FUN is then refused, and refused text or a diesis object returns false.
 */
package com.telbetix.webui.execution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.event.DebugMessage;
import com.telbetix.test.EventLog;
import com.telbetix.test.TestHost;

import it.zenviro.comp.gui.Webup;
import it.zenviro.sico.fun.parser.FUNParser;

import org.junit.jupiter.api.Test;

class FunPreExecutorTest {

	private static boolean preExecute(String fun) {
		return TestHost.bean(FunPreExecutor.class).preExecuteFun(new FUNParser().parse(fun));
	}

	@Test
	void graphicModeAndNotifyAreSetOnTheWebupBeforeTheFunIsChecked() {
		Webup wu = TestHost.webup();
		wu.setDialogEnabled(false);
		// dlgr in lower case still enables the dialog, and NOTIFY is stored as the ids to notify
		// on close.
		assertTrue(preExecute("F(EXB;LOA10_SE;ELK) G(dlgr) NOTIFY(MAT1)"));
		assertTrue(wu.isDialogEnabled());
		assertEquals("MAT1", wu.getIdsToNotofyOnClose());

		wu.setDialogEnabled(false);
		// NFIR enables the dialog even though the unknown component makes the call return false.
		assertFalse(preExecute("F(NOPE;LOA10_SE;ELK) G(NFIR)"));
		assertTrue(wu.isDialogEnabled());
		wu.setDialogEnabled(false);
		// POPUP leaves the dialog off, and the lowercase tre component is accepted.
		assertTrue(preExecute("F(tre;LOA12_SE;LIS) G(POPUP)"));
		assertFalse(wu.isDialogEnabled());
	}

	@Test
	void textThatIsNoFunIsRefusedAndDiesisStopsTheChainBeforeTheComponentCheck() {
		EventLog log = TestHost.bean(EventLog.class);
		log.clear();
		assertFalse(preExecute("not a FUN"));
		assertFalse(preExecute("F(;LOA10_SE;ELK) 1(CN;COL;#X)"));
		assertEquals(1, log.of(it.zenviro.comp.gui.Diesis.class).size());
		assertFalse(log.of(DebugMessage.class).stream().anyMatch(m -> m.getMessage().startsWith("Componente")));
	}
}
