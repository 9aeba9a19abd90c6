/*
 * Checks FUNToTelbetixTreeNode over a TestHost connection. Completing a node runs its FUN and
 * builds its children, and each non-leaf child gets its own FUN that loads its children later.
 * Completing a node again replaces its children instead of adding more.
 */
package it.zenviro.transformer.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.test.TestHost;

import it.zenviro.loocup.connector.ConnectionFactory;
import it.zenviro.setup.SetupKey;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class FUNToTelbetixTreeNodeTest {

	private static List<String> codes(TelbetixTreeNode node) {
		return node.getChildren().stream().map(c -> c.getUserObject().getCodice()).collect(Collectors.toList());
	}

	@Test
	void treeFunGivesNodesWhoseChildrenLoadFromTheirOwnFun() {
		FUNToTelbetixTreeNode transformer = new FUNToTelbetixTreeNode();
		transformer.setConnection(TestHost.bean(ConnectionFactory.class).getConnection());
		TelbetixTreeNode root = new TelbetixTreeNode();
		root.setFun("F(TRE;LOA12_SE;LIS)");
		transformer.complete(root);

		// The three top codes come back in this order. The tree's setup also carries ClickItem=1.
		assertEquals(List.of("ELE", "CAS", "LIB"), codes(root));
		assertEquals("1", root.getSetup().getAttributes(SetupKey.TRE).get("ClickItem"));
		assertTrue(root.isChildrenRetrieved());
		TelbetixTreeNode ele = root.getChildren().get(0);
		// The child's FUN is the root FUN plus object 1 with the child's type and code. The child
		// stays unloaded until complete is called on it.
		assertEquals("F(TRE;LOA12_SE;LIS) 1(CT;;ELE)", ele.getFun());
		assertFalse(ele.isChildrenRetrieved());
		TelbetixTreeNode lib = root.getChildren().get(2);
		// A leaf (Leaf "Yes") gets no FUN, since it has nothing to load.
		assertNull(lib.getFun());
		assertEquals("Yes", lib.getUserObject().getLeaf());

		transformer.complete(ele);
		// Completing ELE yields ELE itself as the only child, and ELE.TV and ELE.PC hang under it.
		assertEquals(List.of("ELE"), codes(ele));
		TelbetixTreeNode self = ele.getChildren().get(0);
		assertEquals(List.of("ELE.TV", "ELE.PC"), codes(self));
		// The grandchild's FUN holds only 1(CT;;ELE.PC). Object 1 replaces the one in ele's FUN
		// instead of being appended after it.
		assertEquals("F(TRE;LOA12_SE;LIS) 1(CT;;ELE.PC)", self.getChildren().get(1).getFun());
	}

	@Test
	void completingAgainReplacesTheChildren() {
		FUNToTelbetixTreeNode transformer = new FUNToTelbetixTreeNode();
		transformer.setConnection(TestHost.bean(ConnectionFactory.class).getConnection());
		TelbetixTreeNode root = new TelbetixTreeNode();
		root.setFun("F(TRE;LOA12_SE;LIS)");
		transformer.complete(root);
		TelbetixTreeNode first = root.getChildren().get(0);
		transformer.complete(root);
		// A second complete leaves 3 children, not 6. The old first child is detached, so its
		// parent is null.
		assertEquals(3, root.getChildCount());
		assertNull(first.getParent());
	}
}
