/*
 * Loads a webup on DYN FUNs, which show the component the provider gives for the FUN's object. The
 * first test checks that this component is a tree with its own FUN and nodes, bound to the same
 * webup. The second checks that a semaphore takes the DYN reply's setup, and that a DYN naming an
 * unknown service raises its error as a message event.
 */
package com.telbetix.comp.dyn.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.event.MessageEvent;
import com.telbetix.test.EventLog;
import com.telbetix.test.TestHost;
import com.telbetix.webui.WebupDAO;

import it.zenviro.comp.dyn.Dyn;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.sem.Semaphore;
import it.zenviro.comp.tree.Tree;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class DynDAOTelbetixTest {

	@Test
	void dynFunShowsTheComponentTheProviderGivesForItsObject() {
		Webup wu = TestHost.webup();
		wu.setFun("F(DYN;LOA31_SE;VIS) 1(CT;;ELE)");
		TestHost.bean(WebupDAO.class).load(wu);
		Dyn dyn = (Dyn) wu.getComponent();
		Tree tree = (Tree) dyn.getDelegate();
		// The delegate's FUN carries the DYN's object argument "1(CT;;ELE)", and its root holds
		// the single node "ELE" of that reply.
		assertEquals("F(TRE;LOA12_SE;LIS) 1(CT;;ELE)", tree.getFun());
		assertEquals(List.of("ELE"), tree.getRoot().getChildren().stream().map(c -> c.getUserObject().getCodice()).collect(Collectors.toList()));
		assertTrue(dyn.isLoaded());
		// The delegate refers to the very webup the DYN was loaded in, not to a copy.
		assertSame(wu, tree.getWebup());
	}

	@Test
	void dynSetupGoesToTheComponentShownAndItsMessagesAreRaised() {
		Webup wu = TestHost.webup();
		wu.setFun("F(DYN;LOA31_SE;SEM) 1(CN;COL;ACME)");
		TestHost.bean(WebupDAO.class).load(wu);
		Semaphore sem = (Semaphore) ((Dyn) wu.getComponent()).getDelegate();
		// The red value "850" reaches the semaphore through the setup of the DYN reply.
		assertEquals("850", sem.getRedValue());

		EventLog log = TestHost.bean(EventLog.class);
		// The log is emptied first, so the message list below holds only what the failed load
		// raised.
		log.clear();
		wu.setFun("F(DYN;NOSUCH;VIS)");
		TestHost.bean(WebupDAO.class).load(wu);
		assertEquals(List.of("ERROR: Servizio NOSUCH non trovato"), log.of(MessageEvent.class).stream().map(m -> m.getTelbetixMessage().toString()).collect(Collectors.toList()));
	}
}
