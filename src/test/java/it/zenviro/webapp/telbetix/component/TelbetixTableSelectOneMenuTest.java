/*
 * Checks which rows TelbetixTableSelectOneMenu lists and in what order. The rows come from the
 * facade's combo_obj_list_loa10, with NUMERO as the value and IMPORTO as the label. The blank
 * entry depends on value and showEmpty, and on whether a row is already blank.
 */
package it.zenviro.webapp.telbetix.component;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telbetix.test.TestHost;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.webapp.telbetix.model.facade.GenericTelbetixFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class TelbetixTableSelectOneMenuTest {

	/**
	 * The rows are copied into an ArrayList so that a test can add a row. JUnit builds a new
	 * instance for each test, so an added row does not leak into other tests.
	 */
	private final List<Map<String, TelbetixObject>> orders = new ArrayList<>(TestHost.bean(GenericTelbetixFacade.class).getTelbetixTable("combo_obj_list_loa10").getRows());

	/**
	 * A fresh menu is built on every call. The result lists each item's NUMERO code, and the added
	 * blank entry shows as "".
	 */
	private List<String> options(String orderBy, Object value, Boolean showEmpty) {
		TelbetixTableSelectOneMenu menu = new TelbetixTableSelectOneMenu();
		Map<String, Object> attributes = menu.getAttributes();
		attributes.put("items", orders);
		attributes.put("valueKey", "NUMERO");
		attributes.put("labelKey", "IMPORTO");
		// a page leaves out what it doesn't set
		if (null != orderBy) {
			attributes.put("orderBy", orderBy);
		}
		if (null != value) {
			attributes.put("value", value);
		}
		if (null != showEmpty) {
			attributes.put("showEmpty", showEmpty);
		}
		return menu.getTelbetixItems().stream().map(r -> r.get("NUMERO").getCodice()).collect(Collectors.toList());
	}

	@Test
	void listsTheRowsByCodeOrByLabelWithOneBlankEntry() {
		// CODE sorts by NUMERO. Without orderBy, the items follow their IMPORTO labels. Either way
		// the blank entry comes first.
		assertEquals(List.of("", "1001", "1002", "1003", "1004", "1005"), options("CODE", null, null));
		assertEquals(List.of("", "1005", "1003", "1002", "1001", "1004"), options(null, null, null));
	}

	@Test
	void addsTheBlankEntryWithoutAValueOrWhenAskedAndOnlyIfNoRowIsBlank() {
		TelbetixObject chosen = orders.get(1).get("NUMERO");
		// Once a value is chosen, the blank entry appears only when showEmpty is true: 5 items, or
		// 6 with it.
		assertEquals(5, options("CODE", chosen, null).size());
		assertEquals(5, options("CODE", chosen, false).size());
		assertEquals(6, options("CODE", chosen, true).size());

		Map<String, TelbetixObject> blank = new HashMap<>(orders.get(0));
		blank.put("NUMERO", new TelbetixObject("OV;; "));
		orders.add(blank);
		// The row whose NUMERO is " " counts as blank, so no extra entry is added even with
		// showEmpty true. Under CODE it sorts first.
		assertEquals(List.of(" ", "1001", "1002", "1003", "1004", "1005"), options("CODE", null, true));
	}
}
