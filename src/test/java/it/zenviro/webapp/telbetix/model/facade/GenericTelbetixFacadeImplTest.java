/*
 * Checks GenericTelbetixFacade: named FUNs filled with parameters that return a table, a tree node
 * or XML, a literal FUN with positional placeholders, and the connection metadata.
 */
package it.zenviro.webapp.telbetix.model.facade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.test.TestHost;

import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import org.junit.jupiter.api.Test;

class GenericTelbetixFacadeImplTest {

	private final GenericTelbetixFacade facade = TestHost.bean(GenericTelbetixFacade.class);

	@Test
	void runsANamedFunFilledWithItsParameters() {
		// The parameter "CN;COL;BETA" fills the named FUN's object. A single row comes back,
		// holding the description in DEC.
		TelbetixTable table = facade.getTelbetixTable("object_description", "CN;COL;BETA");
		assertEquals(1, table.getRowCount());
		assertEquals("Beta S.r.l.", table.getRows().get(0).get("DEC").getCodice());

		// The node for ELE.PC has Computer as its first child, with two children of its own.
		TelbetixTreeNode node = facade.getTelbetixTreeNode("product_categories", "ELE.PC");
		TelbetixTreeNode pc = node.getChildren().get(0);
		assertEquals("Computer", pc.getUserObject().getTesto());
		assertEquals(2, pc.getChildCount());

		assertTrue(facade.getTelbetixXML("object_description", "CT;;ELE").contains("Codice=\"Elettronica\""));
		// The placeholders {0}, {1} and {2} take the arguments in order, which gives
		// 1(CN;COL;ACME).
		assertTrue(facade.getTelbetixXMLByLiteralFUN("F(EXB;LOA13_SE;DEC) 1({0};{1};{2})", "CN", "COL", "ACME").contains("Codice=\"Acme S.p.A.\""));
		assertTrue(facade.getConnectionMetaData().contains("<Metadata"));
	}
}
