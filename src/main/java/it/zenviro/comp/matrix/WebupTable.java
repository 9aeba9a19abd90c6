package it.zenviro.comp.matrix;

import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A table as a component shows it: when the setup names its columns, "A|B|C", only those are
 * visible, in that order.
 */
public class WebupTable extends TelbetixTable {

	private static final long serialVersionUID = 1L;

	private String visibleColumns;

	public WebupTable(TelbetixTable table) {
		super(table);
	}

	/**
	 * The visible columns as "A|B|C"; null or blank shows every column that is not hidden.
	 */
	public void setVisibleColumsString(String visibleColumns) {
		this.visibleColumns = visibleColumns;
	}

	@Override
	public List<Column> getVisibleColumns() {
		if (null == visibleColumns || visibleColumns.trim().isEmpty()) {
			return super.getVisibleColumns();
		}
		// Names for which getColumnByName returns null are dropped. Order follows the string and
		// repeats stay, so "C|A|C" lists C, A, C.
		return Arrays.stream(visibleColumns.split("\\|")).map(c -> getColumnByName(c.trim())).filter(c -> null != c).collect(Collectors.toList());
	}
}
