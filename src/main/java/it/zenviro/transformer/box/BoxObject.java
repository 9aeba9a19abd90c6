package it.zenviro.transformer.box;

import it.zenviro.transformer.table.TelbetixTable;

import java.io.Serializable;

/**
 * A box cell: the value of one column of a table.
 */
public class BoxObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private final TelbetixTable table;
	private String columnName;

	/**
	 * The table is fixed at construction; the column name is null until it is set.
	 */
	public BoxObject(TelbetixTable table) {
		this.table = table;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
}
