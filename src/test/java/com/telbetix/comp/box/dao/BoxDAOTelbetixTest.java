/*
 * Checks a box started from the FUN typed at the start: its rows, the title of its default layout
 * and the column that each leaf shows. It also checks the static rule that takes a button's icon
 * from an object.
 */
package com.telbetix.comp.box.dao;

import static com.telbetix.comp.inputpanel.dao.InputPanelTelbetixTableDAOImplTest.typedAtStart;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.zenviro.comp.box.Box;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class BoxDAOTelbetixTest {

	@Test
	void boxFunAtTheStartShowsTheRowsInTheLayoutWhoseAreasTakeTheVisibleColumnsInOrder() throws Exception {
		Box box = (Box) typedAtStart("F(BOX;LOA20_SE;GES.LIS)");
		assertTrue(box.getData().getRowCount() >= 2);
		assertEquals("Cliente", box.getDefaultLayout().getAttributes().get("Title"));
		// Each leaf's first content item names one column, so this list is the columns in the
		// order the layout's areas take them.
		assertEquals(List.of("CLIENTE", "RAGSOC", "CITTA", "AGENTE", "FIDO"),
				box.getDefaultLayout().getLeaves().stream().map(l -> l.getContent().get(0).getColumnName()).collect(Collectors.toList()));
	}

	@Test
	void theButtonIconIsTheCodesFirstThreeFieldsOrTheWholeShorterCode() {
		// For the object built on "J1;KEY;J4;WEBICO;fa-save;Salva" the icon is
		// "J4;WEBICO;fa-save", without the trailing "Salva". For the shorter "J1;KEY;J4;ICO" it is
		// "J4;ICO", unchanged.
		assertEquals("J4;WEBICO;fa-save", Box.buttonIcon(new TelbetixObject("J1;KEY;J4;WEBICO;fa-save;Salva")));
		assertEquals("J4;ICO", Box.buttonIcon(new TelbetixObject("J1;KEY;J4;ICO")));
	}
}
