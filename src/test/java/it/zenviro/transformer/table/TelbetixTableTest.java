/*
 * Checks how TelbetixTable sorts, sums, lists visible columns and resolves rows. Every table comes
 * from the table helper, which makes three columns: a hidden ID, CLI of class CNCOL and IMP of
 * class NR.
 */
package it.zenviro.transformer.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class TelbetixTableTest {

	/**
	 * Each row string is "id,cli,imp". split uses limit -1 so that a trailing empty field is kept:
	 * "2,A," gives IMP an empty code and not a short array. ID cells have an empty type and
	 * parameter, so their canonical form is ";;" plus the code.
	 */
	private static TelbetixTable table(String... rows) {
		TelbetixTable t = new TelbetixTable();
		t.setColumns(List.of(new Column("ID", "Id", "", "H", ""), new Column("CLI", "Cliente", "CNCOL", "", ""), new Column("IMP", "Importo", "NR", "", "")));
		for (String r : rows) {
			String[] v = r.split(",", -1);
			t.addRow(Map.of("ID", new TelbetixObject(";;" + v[0]), "CLI", new TelbetixObject("CN;COL;" + v[1]), "IMP", new TelbetixObject("NR;;" + v[2])));
		}
		return t;
	}

	private static List<String> ids(TelbetixTable t) {
		return t.getRows().stream().map(r -> r.get("ID").getCodice()).collect(Collectors.toList());
	}

	@Test
	void sortsOnSeveralColumnsEachInItsOwnDirection() {
		TelbetixTable t = table("1,B,10", "2,A,9", "3,B,100", "4,A,9", "5,A,---");
		// The flag true makes IMP descending, and CLI stays ascending. The A rows come first, then
		// the B rows: 5(---), 2(9), 4(9), then 3(100), 1(10). Rows 2 and 4 tie and keep their
		// order. The non-numeric "---" ranks above every number.
		t.sortBy(new String[] { "CLI", "IMP" }, new boolean[] { false, true });
		assertEquals(List.of("5", "2", "4", "3", "1"), ids(t));
		// Ascending IMP gives 9, 9, 10, 100, then "---" last. This is numeric order, because a
		// text compare would put "10" and "100" before "9".
		t.sortBy(new String[] { "IMP" }, new boolean[] { false });
		assertEquals(List.of("2", "4", "1", "3", "5"), ids(t));
	}

	@Test
	void aggregatesReadOnlyNumbers() {
		TelbetixTable t = table("1,A,10.5", "2,A,", "3,B,-0.5", "4,B,x");
		// The sum is 10.5 + -0.5 = 10. The empty cell and "x" add nothing. count gives 3 for the
		// four rows. avg gives 5, which is that sum over two cells.
		assertEquals("NR;;10", t.sum("IMP").getCanonicalForm());
		assertEquals("3", t.count("IMP").getCodice());
		assertEquals("5", t.avg("IMP").getCodice());
		// An empty table averages to "0" and does not fail.
		assertEquals("0", table().avg("IMP").getCodice());
	}

	@Test
	void visibleColumnsLeaveOutTheHiddenOnes() {
		TelbetixTable t = table();
		// ID is hidden, so visible index 0 is CLI. Only two columns are visible, so index 2 is out
		// of range.
		assertEquals("CLI", t.getVisibleColumnName(0));
		assertThrows(IndexOutOfBoundsException.class, () -> t.getVisibleColumnName(2));
		assertEquals("CLI", t.getPrevColumn("IMP").getCode());
		assertNull(t.getPrevColumn("ID"));
		// The class "CNCOL" splits into type CN and parameter COL. The empty class of ID gives
		// just ";".
		assertEquals("CN;COL", t.getColumnByName("CLI").getCanonicalForm());
		assertEquals(";", t.getColumnByName("ID").getCanonicalForm());
	}

	@Test
	void cellsWithoutTypeTakeTheirColumnClassAndMissingCellsAreAdded() {
		Row row = new Row();
		row.put("CLI", new TelbetixObject(";;ACME"));
		// resolveRow gives the untyped CLI cell its column's CN;COL. It also adds the absent IMP
		// cell, typed NR with an empty code.
		TelbetixTableUtils.resolveRow(table().getColumns(), row);
		assertEquals("CN;COL;ACME", row.get("CLI").getCanonicalForm());
		assertEquals("NR;;", row.get("IMP").getCanonicalForm());
	}
}
