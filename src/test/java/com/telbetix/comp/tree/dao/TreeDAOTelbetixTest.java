/*
 * Checks TreeDAO on a tree built from a fun. Expanding a node fetches its children only then, one
 * level at a time. A new setup on a loaded tree keeps the click item from the loaded reply.
 */
package com.telbetix.comp.tree.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.test.TestHost;

import it.zenviro.comp.tree.Tree;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class TreeDAOTelbetixTest {

	private static List<String> codes(TelbetixTreeNode node) {
		// The codes of a node's direct children, in order.
		return node.getChildren().stream().map(c -> c.getUserObject().getCodice()).collect(Collectors.toList());
	}

	@Test
	void expandingANodeLoadsItsChildrenFromItsFun() {
		TreeDAO dao = TestHost.bean(TreeDAO.class);
		Tree tree = dao.buildComponent("F(TRE;LOA12_SE;LIS)");
		dao.load(tree);
		TelbetixTreeNode ele = tree.getRoot().getChildren().get(0);
		// After load, the first root child has no children yet. They come only from expand.
		assertEquals(0, ele.getChildCount());

		dao.expand(ele, tree);
		assertEquals(List.of("ELE.TV", "ELE.PC"), codes(ele));
		TelbetixTreeNode pc = ele.getChildren().get(1);
		// Fetched children link back to the node that was expanded.
		assertEquals(ele, pc.getParent());
		dao.expand(pc, tree);
		assertEquals(List.of("ELE.PC.NB", "ELE.PC.DK"), codes(pc));
		// pc is marked as fetched, and the root keeps the fun the tree was built from.
		assertTrue(pc.isChildrenRetrieved());
		assertEquals("F(TRE;LOA12_SE;LIS)", tree.getRoot().getFun());
	}

	@Test
	void aNewSetupOfALoadedTreeTakesTheTreeAttributesOfItsRoot() {
		TreeDAO dao = TestHost.bean(TreeDAO.class);
		Tree tree = dao.buildComponent("F(TRE;LOA12_SE;LIS)");
		dao.load(tree);
		tree.setSetup(new Setup());
		// Even with an empty Setup, the click item is 1, which comes from the tree loaded above.
		assertEquals(1, tree.getClickItem());
	}
}
