package it.zenviro.transformer.table;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.List;
import java.util.Map;

/**
 * Rules on the cells of a table.
 */
public final class TelbetixTableUtils {

	private TelbetixTableUtils() {
	}

	/**
	 * Resolve column values: every column gets a cell in the row, and a cell with no type takes its
	 * column's class.
	 */
	public static void resolveRow(List<Column> columns, Map<String, TelbetixObject> row) {
		for (Column column : columns) {
			TelbetixObject cell = row.get(column.getCode());
			if (null == cell) {
				// Built from the column's class with an empty code, for example "CN;COL;".
				row.put(column.getCode(), new TelbetixObject(column.getCanonicalForm() + ";"));
			} else if (cell.getTipo().isEmpty()) {
				// A cell that has a type keeps its own class, even when it differs from the
				// column's.
				cell.setTelbetixClass(column.getTelbetixClass());
			}
		}
	}
}
