/*
 * Checks how SchedaDAO builds a scheda from the provider reply. It covers sections with their
 * components, dynamisms, layout and variables, which components load at once, how a dynamism from
 * an order row refreshes the detail and the label, and what a reload posts. Each test shows the
 * scheda anew through show(). It finds components by id through ComponentManager and reads matrix
 * rows through numbers().
 */
package com.telbetix.comp.scheda.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.comp.tree.dao.TreeDAO;
import com.telbetix.data.ComponentManager;
import com.telbetix.dynamism.DynamismManager;
import com.telbetix.test.EventLog;
import com.telbetix.test.TestHost;
import com.telbetix.webui.WebupDAO;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.dyn.Dyn;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.label.Label;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.scheda.SchedaDAO;
import it.zenviro.comp.scheda.Section;
import it.zenviro.comp.tree.Tree;
import it.zenviro.comp.unknown.UnknownComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.table.Row;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class SchedaDAOSMEUPTest {

	/**
	 * The customer scheda, shown as the start shows it.
	 */
	private static Scheda show() {
		// Dialog mode is switched off and the dialog cleared, so the scheda lands in the main view
		// and the cast to Scheda holds.
		Webup wu = TestHost.webup();
		wu.setDialogEnabled(false);
		wu.setDialog(null);
		wu.setFun("F(EXD;LOA30_SE;MOS)");
		TestHost.bean(WebupDAO.class).load(wu);
		return (Scheda) wu.getComponent();
	}

	private static TelbetixUIComponent get(Scheda s, String id) {
		// Finds a component by its key within the scheda s.
		return TestHost.bean(ComponentManager.class).getIdentifiableComponentByKey(s, id);
	}

	private static List<String> numbers(Matrix m) {
		// The code of each row's NUMERO cell, in row order.
		return m.getData().getRows().stream().map(r -> r.get("NUMERO").getCodice()).collect(Collectors.toList());
	}

	@Test
	void replyGivesTheSectionsTheirComponentsDynamismsLayoutAndVariables() {
		Scheda s = show();
		List<Section> sections = s.getSections();
		assertEquals(List.of("CLIENTE", "DETTAGLIO", "ALTRO"), sections.stream().map(Section::getOID).collect(Collectors.toList()));
		// The first section is a tab and the second an accordion. The second has the scheda itself
		// as its parent.
		assertTrue(sections.get(0).isTab());
		assertTrue(sections.get(1).isAccordion());
		assertEquals("dettaglio", sections.get(1).getStyleClass());
		assertSame(s, sections.get(1).getParentComponent());
		// CLI is a scheda variable filled from the reply.
		assertEquals("ACME", s.getValue("CLI"));
		assertEquals("80%", s.getLaySetup().get("Height"));
		assertTrue(s.isGeoEnabled());

		// The first component of the first section is the orders matrix. Its parent is that
		// section, not the scheda.
		Matrix ord = (Matrix) sections.get(0).getComponents().get(0);
		assertSame(sections.get(0), ord.getParentComponent());
		assertEquals("Ordini di ACME", ord.getTitle());
		// Rows keep the reply's order and are not sorted.
		assertEquals(List.of("1004", "1001", "1003"), numbers(ord));
		Dynamism d = ord.getDynamisms().get(0);
		assertSame(ord, d.getSource());
		// The dynamism targets DET and LBL and sets NUM from the row's NUMERO cell.
		assertEquals(List.of("DET", "LBL"), d.getTargets());
		assertEquals(List.of("NUM([NUMERO])"), d.getVariables().getSchExpressions());
		assertSame(ord, get(s, "ORD"));

		Dyn vis = (Dyn) get(s, "VIS");
		assertEquals("Vista cliente", vis.getTitle());
		// The Dyn found under VIS wraps a delegate that has its own fun and is owned by the third
		// section.
		assertEquals("F(EXB;LOA10_SE;ELK) 1(CN;COL;ACME)", vis.getDelegate().getFun());
		assertSame(sections.get(2), vis.getDelegate().getParentComponent());
		UnknownComponent map = (UnknownComponent) sections.get(2).getComponents().get(1);
		// A component of an unknown type becomes an UnknownComponent that still keeps its id,
		// title and icon.
		assertEquals(List.of("MAPPA", "Mappa", "J4;ICO;map"), List.of(map.getOid(), map.getTitle(), map.getIco()));

		NodeLayout<Section> layout = s.getLayout();
		assertTrue(layout.isHorizontal());
		assertEquals("60%", layout.getChildren().get(0).getDim());
		// The root splits horizontally, with its first child at 60%. Its leaves, in order, are
		// exactly the sections.
		assertEquals(sections, layout.getLeaves().stream().map(NodeLayout::getContent).collect(Collectors.toList()));
	}

	@Test
	void onlyTheFirstComponentOfASectionLoadsAndATabLoadsWhenShown() {
		Section cliente = show().getSections().get(0);
		// Active index 0 means the first component is the one shown.
		assertEquals("0", cliente.getActiveIndex());
		Tree cat = (Tree) cliente.getComponents().get(1);
		// The second component, a tree, has its title but no data yet.
		assertFalse(cat.isLoaded());
		assertEquals("Categorie", cat.getTitle());

		// Loading it through TreeDAO fills the root with its categories.
		TestHost.bean(TreeDAO.class).load(cat);
		assertTrue(cat.isLoaded());
		assertEquals(List.of("ELE", "CAS", "LIB"), cat.getRoot().getChildren().stream().map(c -> c.getUserObject().getCodice()).collect(Collectors.toList()));
	}

	@Test
	void selectingAnOrderRunsTheDynamismAndTheDetailAndTheLabelShowThatOrder() {
		Scheda s = show();
		Matrix ord = (Matrix) get(s, "ORD");
		Matrix det = (Matrix) get(s, "DET");
		// DET is empty until an order is chosen.
		assertEquals(List.of(), numbers(det));

		// The third row, whose NUMERO is 1003.
		Row row = ord.getData().getRows().get(2);
		for (Dynamism d : ord.getDynamisms(ord.getDefaultEvent())) {
			// implicitVariables binds the row's cells so that NUM([NUMERO]) resolves. Every
			// dynamism of the default event runs.
			TestHost.bean(DynamismManager.class).execute(d.implicitVariables(row));
		}
		// NUM is set on the scheda, and both targets then show order 1003.
		assertEquals("1003", s.getValue("NUM"));
		assertEquals(List.of("1003"), numbers(det));
		assertEquals("Ordine scelto: 1003", ((Label) get(s, "LBL")).getTesto());
	}

	@Test
	void reloadingAnnouncesTheOldChildrenRemovedAndBuildsNewOnes() {
		Scheda s = show();
		// Every descendant component except the scheda itself, as it was before the reload.
		List<Object> old = s.descendantsStream().filter(c -> c != s && c instanceof TelbetixUIComponent).collect(Collectors.toList());
		EventLog log = TestHost.bean(EventLog.class);
		log.clear();
		TestHost.bean(SchedaDAO.class).load(s);
		// The reload posts each old child as an event, in the same order.
		assertEquals(old, log.of(TelbetixUIComponent.class));
		assertEquals(3, s.getSections().size());
		// The new ORD is a different object from the old one.
		assertNotSame(old.get(0), get(s, "ORD"));
	}
}
