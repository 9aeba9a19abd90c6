/*
 * Runs an FBK FUN and then a FLU FUN through the same webup. Each must raise the two messages of
 * its reply as message events: an INFO first, then a WARNING.
 */
package com.telbetix.comp.fbk.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telbetix.event.MessageEvent;
import com.telbetix.test.EventLog;
import com.telbetix.test.TestHost;
import com.telbetix.webui.WebupDAO;

import it.zenviro.comp.gui.Webup;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class FBKDAOTelbetixTest {

	@Test
	void fbkAndFluFunsRaiseTheMessagesOfTheirReply() {
		EventLog log = TestHost.bean(EventLog.class);
		Webup wu = TestHost.webup();
		for (String fun : new String[] { "F(FBK;LOA33_SE;CHK)", "F(FLU;LOA33_SE;CHK)" }) {
			// Emptying the log before each load keeps the first FUN's messages out of the second
			// FUN's check.
			log.clear();
			wu.setFun(fun);
			TestHost.bean(WebupDAO.class).load(wu);
			assertEquals(List.of("INFO: Controllo ordini completato", "WARNING: Ordine 1004 con consegna parziale"),
					log.of(MessageEvent.class).stream().map(m -> m.getTelbetixMessage().toString()).collect(Collectors.toList()));
		}
	}
}
