/*
 * Builds and loads an order matrix through MatrixDAO, then turns the first child of its default
 * row-object menu into popup nodes and checks their texts, FUN and tooltip.
 */
package it.zenviro.comp.popup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.comp.matrix.dao.MatrixDAO;
import com.telbetix.test.TestHost;

import it.zenviro.comp.matrix.Matrix;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class PopupNodeTest {

	@Test
	void theActionsOnTheRowObjectsClassBecomeTheMenuNodes() {
		MatrixDAO dao = TestHost.bean(MatrixDAO.class);
		Matrix m = dao.buildComponent("F(EXB;LOA10_SE;ELK) 1(CN;COL;ACME)");
		dao.load(m);
		PopupNode menu = new PopupNode();
		// The popup root is the menu's first child, not the menu itself.
		menu.setRoot(m.getDefaultRowObjectMenu().getChildren().get(0));
		List<PopupNode> nodes = menu.getRootAsPopupNode("Ordine");
		assertEquals(List.of("Dettaglio ordine", "Stampa"), nodes.stream().map(PopupNode::getText).collect(Collectors.toList()));
		// The second node's FUN keeps the [K1] placeholder as written.
		assertEquals("F(REP;LOA10_SE;STA) 1(OV;;[K1])", nodes.get(1).getCurrentFun());
		assertEquals("2", nodes.get(1).getTooltipId());
		assertTrue(nodes.get(1).isClickable());
	}
}
