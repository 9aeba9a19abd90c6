/*
 * Loads a webup on a G53 FUN and checks the two kinds of event it raises. One file download event
 * carries the file name given by the reply, and one message event carries its warning.
 */
package com.telbetix.comp.g53.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telbetix.event.FileDownloaderEvent;
import com.telbetix.event.MessageEvent;
import com.telbetix.test.EventLog;
import com.telbetix.test.TestHost;
import com.telbetix.webui.WebupDAO;

import it.zenviro.comp.gui.Webup;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class G53DAOTelbetixTest {

	@Test
	void g53FunRaisesTheDownloadOfTheFileItsReplyNamesAndItsMessages() {
		EventLog log = TestHost.bean(EventLog.class);
		// The log is emptied first, so each list holds only this load's events; the file name
		// keeps its folder part.
		log.clear();
		Webup wu = TestHost.webup();
		wu.setFun("F(G53;LOA32_SE;LIS)");
		TestHost.bean(WebupDAO.class).load(wu);
		assertEquals(List.of("listini/listino_2026.pdf"), log.of(FileDownloaderEvent.class).stream().map(FileDownloaderEvent::getFileName).collect(Collectors.toList()));
		assertEquals(List.of("WARNING: Listino in vigore dal primo gennaio"), log.of(MessageEvent.class).stream().map(m -> m.getTelbetixMessage().toString()).collect(Collectors.toList()));
	}
}
