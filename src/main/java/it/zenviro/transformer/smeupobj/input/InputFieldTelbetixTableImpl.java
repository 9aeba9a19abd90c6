package it.zenviro.transformer.smeupobj.input;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;

/**
 * The field of a table cell: its value is the code of the cell's object, so a change shows in the
 * table too.
 */
public class InputFieldTelbetixTableImpl extends InputFieldPlaceHolder {

	private static final long serialVersionUID = 1L;

	private final TelbetixObject telbetixObject;
	private final String oldValue;
	private final int index;

	/**
	 * The field of the column in the row of that index (from 0).
	 */
	public InputFieldTelbetixTableImpl(Column column, TelbetixObject cell, int rowIndex) {
		// The column's IO carries over, so a hidden column gives a hidden field.
		setName(column.getCode());
		setIO(column.getIO());
		telbetixObject = cell;
		// Taken once here; a later setValue changes the cell but not this.
		oldValue = cell.getCodice();
		// Stored from 1: row index 0 gives 1.
		index = rowIndex + 1;
	}

	@Override
	public String getValue() {
		return telbetixObject.getCodice();
	}

	@Override
	public void setValue(String value) {
		// Writes into the cell itself, which the table's row holds, so the table sees the change.
		telbetixObject.setCodice(value);
	}

	@Override
	public String getOldValue() {
		return oldValue;
	}

	/**
	 * An object of a class whose description can be read: not a number nor a date.
	 */
	@Override
	public boolean isFieldDecodeSupported() {
		return telbetixObject.isObject() && !"NR".equals(telbetixObject.getTipo()) && !telbetixObject.isDate();
	}

	@Override
	public TelbetixObject getTelbetixObject() {
		return telbetixObject;
	}

	/**
	 * The number of the field's row, from 1.
	 */
	public int getIndex() {
		return index;
	}
}
