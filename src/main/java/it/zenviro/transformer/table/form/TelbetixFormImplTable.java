package it.zenviro.transformer.table.form;

import it.zenviro.transformer.smeupobj.input.FormPlaceHolder;
import it.zenviro.transformer.smeupobj.input.InputFieldTelbetixTableImpl;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;

/**
 * The form of a table row: one field per column, editing the row's cells. Until the update
 * service says otherwise it allows nothing.
 */
public class TelbetixFormImplTable extends FormPlaceHolder {

	private static final long serialVersionUID = 1L;

	private final TelbetixTable table;

	/**
	 * The form of the row of that index, from 0.
	 */
	public TelbetixFormImplTable(TelbetixTable table, int rowIndex) {
		// The flags start false rather than null, so nothing is allowed until setAttributes runs.
		super(Boolean.FALSE);
		this.table = table;
		// rowIndex counts from 0; an index out of range throws IndexOutOfBoundsException.
		Row row = table.getRows().get(rowIndex);
		for (Column c : table.getColumns()) {
			// Relies on every column having a cell in the row, which resolveRow gives to rows read
			// by FUNToTelbetixTable.
			getInputFieldList().add(new InputFieldTelbetixTableImpl(c, row.get(c.getCode()), rowIndex));
		}
	}

	@Override
	public String getDebugInfo() {
		return table.getDebugInfo();
	}
}
