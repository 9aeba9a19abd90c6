/*
 * Runs an OPN fun on a webup for six objects. Through the EventLog, it checks which open or
 * download event each object raises and that the shown component stays in place.
 */
package com.telbetix.comp.opn.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telbetix.event.FileDownloaderEvent;
import com.telbetix.event.OpenURLEvent;
import com.telbetix.test.EventLog;
import com.telbetix.test.TestHost;
import com.telbetix.webui.WebupDAO;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class OPNDAOTelbetixTest {

	@Test
	void opnFunOpensItsObjectAsALinkAPhoneAMailAMapOrAFile() {
		EventLog log = TestHost.bean(EventLog.class);
		// Clearing first keeps events from earlier loads out of the lists checked below.
		log.clear();
		Webup wu = TestHost.webup();
		TelbetixUIComponent shown = wu.getComponent();
		for (String object : new String[] { "J1;URL;http://www.acme.it", "J1;URL;tel:+39030123", "J1;URL;mailto:info@acme.it", "J1;POS;45.46,9.19", "J7;;listini/listino.pdf",
				"J1;PATHFILE;stampe/ordini.pdf" }) {
			// Each object is passed as parameter 1 of the OPN fun, and the webup is loaded again
			// for it.
			wu.setFun("F(OPN;;) 1(" + object + ")");
			TestHost.bean(WebupDAO.class).load(wu);
		}
		// The http, tel and mailto URL objects and the POS object become OpenURLEvents in this
		// order. The POS event prints null and then its coordinates in brackets.
		assertEquals(List.of("Open LINK: http://www.acme.it", "Open TEL: tel:+39030123", "Open MAIL: mailto:info@acme.it", "Open MAP: null [45.46,9.19]"),
				log.of(OpenURLEvent.class).stream().map(Object::toString).collect(Collectors.toList()));
		// The J7 object and the PATHFILE object each become a download of their path.
		assertEquals(List.of("listini/listino.pdf", "stampe/ordini.pdf"), log.of(FileDownloaderEvent.class).stream().map(FileDownloaderEvent::getFileName).collect(Collectors.toList()));
		// OPN loads leave the shown component as it was.
		assertEquals(shown, wu.getComponent());
	}
}
