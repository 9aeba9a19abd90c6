/*
 * Loads a webup on an EMU FUN and checks the URL the component builds from its name/value data on
 * the page its own setup names. The order's item, amount and reference appear there as query
 * parameters.
 */
package com.telbetix.comp.emu;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telbetix.test.TestHost;
import com.telbetix.webui.WebupDAO;

import it.zenviro.comp.emu.Emu;
import it.zenviro.comp.gui.Webup;

import org.junit.jupiter.api.Test;

class EmuDAOTelbetixTest {

	@Test
	void emuFunLoadsItsNameValueDataIntoThePageOfItsOwnSetup() throws Exception {
		Webup wu = TestHost.webup();
		wu.setFun("F(EMU;LOA34_SE;PAG)");
		TestHost.bean(WebupDAO.class).load(wu);
		Emu emu = (Emu) wu.getComponent();
		assertEquals("http://localhost/emu/pay?cmd=_xclick&item_name=Ordine+1004&amount=4100.00&custom=1004&charset=UTF-8", emu.getURL());
	}
}
