/*
 * Checks where WebupDAO.load puts a component. Funs with the dialog modes NFIR, DLGR and DLG open
 * the dialog and keep a history for BackEvent. Other funs go to the main view. With the system
 * property dialog.support set to false, every component goes to the main view. The tests rely on
 * TestHost.webup() returning the same webup on every call, so each load acts on wu.
 */
package com.telbetix.comp.webup.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.gui.BackEvent;
import com.telbetix.test.TestHost;
import com.telbetix.webui.WebupDAO;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.unknown.UnknownComponent;

import javax.enterprise.inject.spi.BeanManager;

import org.junit.jupiter.api.Test;

class WebupDAOTelbetixTest {

	private static Webup load(String fun) {
		Webup wu = TestHost.webup();
		wu.setFun(fun);
		TestHost.bean(WebupDAO.class).load(wu);
		return wu;
	}

	@Test
	void dialogModesOpenTheDialogAndKeepItsHistoryOtherModesShowTheMainView() {
		Webup wu = load("F(TRE;LOA12_SE;LIS)");
		TelbetixUIComponent main = wu.getComponent();
		// A plain fun opens no dialog.
		assertFalse(wu.isDialogEnabled());

		load("F(EXB;LOA10_SE;ELK) 1(CN;COL;ACME) G(NFIR)");
		TelbetixUIComponent first = wu.getDialog().getComponent();
		// A second dialog fun replaces the dialog content and leaves the main component as it was.
		load("F(EXB;LOA10_SE;ELK) 1(CN;COL;BETA) G(DLGR)");
		assertTrue(wu.isDialogEnabled());
		assertSame(main, wu.getComponent());
		// BackEvent brings back the previous dialog component.
		TestHost.bean(BeanManager.class).fireEvent(new BackEvent());
		assertSame(first, wu.getDialog().getComponent());

		// A fun with no dialog mode closes the dialog, and an unknown function code gives an
		// UnknownComponent.
		load("F(UNK;LOA10_SE;ELK)");
		assertFalse(wu.isDialogEnabled());
		assertNull(wu.getDialog());
		assertTrue(wu.getComponent() instanceof UnknownComponent);
	}

	@Test
	void withoutDialogSupportEveryComponentGoesToTheMainView() {
		// Cleared in finally, so other tests keep dialog support.
		System.setProperty("dialog.support", "false");
		try {
			Webup wu = load("F(EXB;LOA10_SE;ELK) 1(CN;COL;ACME) G(DLG)");
			assertFalse(wu.isDialogEnabled());
			assertNull(wu.getDialog());
			// Even with G(DLG), the matrix lands in the main view.
			assertEquals("MAT", wu.getComponent().getComponentType().name());
		} finally {
			System.clearProperty("dialog.support");
		}
	}
}
