/*
 * Loads a REP fun into a webup and checks that it raises exactly one file download, for the report
 * path in the reply.
 */
package com.telbetix.comp.rep.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telbetix.event.FileDownloaderEvent;
import com.telbetix.test.EventLog;
import com.telbetix.test.TestHost;
import com.telbetix.webui.WebupDAO;

import it.zenviro.comp.gui.Webup;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class REPDAOTelbetixTest {

	@Test
	void repFunRaisesTheDownloadOfTheReportItsReplyLinks() {
		EventLog log = TestHost.bean(EventLog.class);
		// Cleared so that only this load's downloads are listed.
		log.clear();
		Webup wu = TestHost.webup();
		wu.setFun("F(REP;LOA10_SE;STA) 1(OV;;1004)");
		TestHost.bean(WebupDAO.class).load(wu);
		assertEquals(List.of("stampe/ordini.pdf"), log.of(FileDownloaderEvent.class).stream().map(FileDownloaderEvent::getFileName).collect(Collectors.toList()));
	}
}
