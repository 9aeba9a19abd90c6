package com.telbetix.comp.dyn.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.test.TestHost;
import com.telbetix.webui.WebupDAO;

import it.zenviro.comp.dyn.Dyn;
import it.zenviro.comp.gui.Webup;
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
		assertEquals("F(TRE;LOA12_SE;LIS) 1(CT;;ELE)", tree.getFun());
		assertEquals(List.of("ELE"), tree.getRoot().getChildren().stream().map(c -> c.getUserObject().getCodice()).collect(Collectors.toList()));
		assertTrue(dyn.isLoaded());
		assertSame(wu, tree.getWebup());
	}
}
