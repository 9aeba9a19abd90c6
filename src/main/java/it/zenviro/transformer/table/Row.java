package it.zenviro.transformer.table;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A row of a table: its cells by column code.
 */
public class Row extends LinkedHashMap<String, TelbetixObject> {

	private static final long serialVersionUID = 1L;

	/**
	 * Insertion order is kept, so the cells stay in the order they were put.
	 */
	public Row() {
	}

	public Row(Map<String, TelbetixObject> cells) {
		super(cells);
	}
}
